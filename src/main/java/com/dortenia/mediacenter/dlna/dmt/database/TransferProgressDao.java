/*
 * Creates and accesses the SQLite table of per-transfer progress rows, each holding a start,
 * current and end position. The constructor calls ensureTable, which builds the SqlExecutor that
 * every other method uses and, when the table is missing, creates it along with a delete trigger
 * on the transfer table. Inserts and position updates bind their values as parameters, while
 * deletes and lookups by transfer id append the int directly to the SQL. findByTransfer hands each
 * result row to ProgressRowMapper, which calls back into readRow to build a TransferProgress.
 */
package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.SqlExecutor;
import com.dortenia.mediacenter.common.database.SqliteDatabase;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgress;

import java.util.List;

public class TransferProgressDao {
	public static final String TABLE_NAME = "transferprogress";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TRANSFER_ID = "transfer_id";
	public static final String COLUMN_START_POS = "start_pos";
	public static final String COLUMN_CURRENT_POS = "current_pos";
	public static final String COLUMN_END_POS = "end_pos";

	/**
	 * Set only inside ensureTable, so it is usable only after the constructor has run that method.
	 */
	private SqlExecutor database;

	public TransferProgressDao(SqliteDatabase database) {
		this.ensureTable(database);
	}

	/**
	 * Column mapping: id to id, transfer_id to transferId, start_pos to startPos,
	 * current_pos to currentPos, end_pos to endPos.
	 */
	TransferProgress readRow(Cursor row) {
		TransferProgress progress = new TransferProgress();
		progress.setId(row.getInt(row.getColumnIndexOrThrow(COLUMN_ID)));
		progress.setTransferId(row.getInt(row.getColumnIndexOrThrow(COLUMN_TRANSFER_ID)));
		progress.setStartPos(row.getLong(row.getColumnIndexOrThrow(COLUMN_START_POS)));
		progress.setCurrentPos(row.getLong(row.getColumnIndexOrThrow(COLUMN_CURRENT_POS)));
		progress.setEndPos(row.getLong(row.getColumnIndexOrThrow(COLUMN_END_POS)));
		return progress;
	}

	/**
	 * Replaces the executor on each call, so calling it again switches every later query to the
	 * given database. The table and the trigger are created together, only when the table is
	 * absent; an existing table is never checked for the trigger.
	 */
	public void ensureTable(SqliteDatabase database) {
		this.database = new SqlExecutor(database);

		if (!this.database.tableExists(TABLE_NAME)) {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (").append(COLUMN_ID).append(
					" INTEGER PRIMARY KEY AUTOINCREMENT,").append(COLUMN_TRANSFER_ID)
					.append(" INTEGER,").append(COLUMN_START_POS).append(" INTEGER,").append(
							COLUMN_CURRENT_POS).append(" INTEGER,").append(COLUMN_END_POS).append(
							" INTEGER);");
			this.database.execute(sql.toString());

			StringBuffer sqlTrigger = new StringBuffer();
			// Before each row is deleted from the transfer table, this trigger deletes the
			// progress rows whose transfer_id equals that row's id. Deleting a transfer therefore
			// also removes its progress.
			sqlTrigger.append("CREATE TRIGGER FK_TRANSFER_ID BEFORE DELETE ON ").append(
					"transfer").append(" FOR EACH ROW BEGIN ").append(
					" DELETE FROM ").append(TABLE_NAME).append(" WHERE ").append(COLUMN_TRANSFER_ID)
					.append(" = OLD.id; END ");
			this.database.execute(sqlTrigger.toString());
		}
	}

	/**
	 * 删除同一传输任务的进度记录
	 * @param transferId 传输任务唯一标识
	 * @return 删除操作执行结果
	 */
	public boolean deleteByTransfer(int transferId) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(TABLE_NAME).append(" WHERE ").append(COLUMN_TRANSFER_ID)
				.append(" = ").append(transferId);
		// No parameters are passed because the id is already part of the SQL text.
		return this.database.delete(sql.toString(), null);
	}

	/**
	 * Changes only current_pos, for the row whose primary key is id, not its transfer id;
	 * currentPos is bound first to match the order of the placeholders.
	 */
	public boolean updateCurrentPos(int id, long currentPos) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(TABLE_NAME).append(" SET ").append(COLUMN_CURRENT_POS).append(
				" = ? ").append("WHERE ").append(COLUMN_ID).append(" = ? ");
		Object[] params = new Object[] { Long.valueOf(currentPos), Integer.valueOf(id)};

		return this.database.update(sql.toString(), params);
	}

	/**
	 * 保存传输进度
	 */
	public boolean insert(TransferProgress progress) {
		// Keeps the current position at least the start position; example: start 500, current 200
		// stores 500.
		if (progress.getCurrentPos() < progress.getStartPos()) {
			// The caller's object is modified as well, so after the call it holds the value that
			// was stored.
			progress.setCurrentPos(progress.getStartPos());
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(TABLE_NAME).append(" (").append(COLUMN_TRANSFER_ID)
				.append(", ").append(COLUMN_START_POS).append(", ").append(COLUMN_CURRENT_POS)
				.append(", ").append(COLUMN_END_POS).append(") VALUES").append("(?, ?, ?, ?)");

		// transferId is written as transfer_id, currentPos as current_pos and endPos as end_pos; id is
		// assigned by AUTOINCREMENT.
		Object[] params = new Object[] { progress.getTransferId(),
				progress.getStartPos(), progress.getCurrentPos(),
				progress.getEndPos() };

		return this.database.insert(sql.toString(), params);
	}

	/**
	 * Returns every progress row for the transfer, in the order the database gives, and an empty
	 * result if there are none.
	 */
	public List findByTransfer(int transferId) {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE ").append(COLUMN_TRANSFER_ID)
				.append(" = ").append(transferId);
		return this.database.query(sql.toString(), new ProgressRowMapper(this));
	}
}
