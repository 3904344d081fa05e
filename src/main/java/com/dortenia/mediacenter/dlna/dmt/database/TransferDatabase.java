/*
 * Stores DLNA transfer tasks in a SQLite table and reads them back as TransferItem objects,
 * through a SqlExecutor built over the given SqliteDatabase. The constructor runs init, which
 * creates the transfer table and a one-column sequence table when they are missing; every other
 * method relies on that having run. insert takes its id from the sequence table via nextId rather
 * than from SQLite, and the status and size updates stamp last_modified with the current time.
 * queryAll, queryByType, queryBySourceAndDest and queryUnfinished return rows newest first by
 * create_time, each row turned into an item by a TransferRowMapper that is handed this instance.
 */
package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.SqlExecutor;
import com.dortenia.mediacenter.common.database.SqliteDatabase;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmt.model.TransferType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 传输任务数据库接口
 */
public class TransferDatabase {

    // 数据库表
    public static final String TABLE_TRANSFER = "transfer";

    /**
     * Holds the last id issued by nextId in its one id column; clearAll does not touch it, so ids
     * keep rising after the transfer table is emptied.
     */
    public static final String TABLE_TRANSFER_SEQ = "transferseq";

    // 字段

    /**
     * Transfer id
     */
    public static final String COLUMN_ID = "id";

    /**
     * Transfer title
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * Source uri
     */
    public static final String COLUMN_SOURCE_URI = "source_uri";

    /**
     * Source name
     */
    public static final String COLUMN_SOURCE_NAME = "source_name";

    /**
     * Target uri
     */
    public static final String COLUMN_DEST_URI = "dest_uri";

    /**
     * Target name
     */
    public static final String COLUMN_DEST_NAME = "dest_name";

    /**
     * Mime type
     */
    public static final String COLUMN_MIME_TYPE = "mime_type";

    /**
     * Transfer file size
     */
    public static final String COLUMN_TOTAL_SIZE = "total_size";

    /**
     * Transfered size
     */
    public static final String COLUMN_CURRENT_SIZE = "current_size";

    /**
     * Transfer filename
     */
    public static final String COLUMN_FILENAME = "filename";

    /**
     * Last modified time
     */
    public static final String COLUMN_LAST_MODIFIED = "last_modified";

    /**
     * Transfer status
     */
    public static final String COLUMN_STATUS = "status";

    /**
     * Error code
     */
    public static final String COLUMN_REASON = "reason";

    /**
     * Transfer task type. 1 for download task, 2 for upload task
     */
    public static final String COLUMN_TRANSFER_TYPE = "transfer_type";

    /**
     * Create time
     */
    public static final String COLUMN_CREATE_TIME = "create_time";

    // Transfer Status
    /**
     * TransferStatus.WAITING
     */
    public static final int STATUS_WAITING = 1;

    /**
     * TransferStatus.TRANSFERING
     */
    public static final int STATUS_TRANSFERING = 2;

    /**
     * TransferStatus.CONTINUE
     */
    public static final int STATUS_CONTINUE = 3;

    /**
     * TransferStatus.RENEW
     */
    public static final int STATUS_RENEW = 4;

    // Error codes
    public static final int ERROR_UNKNOWN = 1000;

    public static final int ERROR_FILE_ERROR = 1001;

    public static final int ERROR_UNHANDLED_HTTP = 1002;

    public static final int ERROR_HTTP_DATA = 1004;

    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;

    public static final int ERROR_INSUFFICIENT_SPACE = 1006;

    public static final int ERROR_DEVICE_NOT_FOUND = 1007;

    public static final int ERROR_CANNOT_RESUME = 1008;

    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;

    public static final int ERROR_SOURCE_UNAVAILABLE = 1010;

    // Intent actions
    /**
     * Action sent when a transfer completes
     */
    public static final String ACTION_TRANSFER_COMPLETE = "com.dortenia.mediacenter.action.TRANSFER_COMPLETE";

    /**
     * Action to bring up the transfer list
     */
    public static final String ACTION_VIEW_TRANSFERS = "com.dortenia.mediacenter.action.VIEW_TRANSFERS";

    /**
     * Extra key for the transfer id
     */
    public static final String EXTRA_TRANSFER_ID = "extra_transfer_id";

    /**
     * Set by init, which replaces it on every call; every read and write goes through it.
     */
    private SqlExecutor db;

    public TransferDatabase(SqliteDatabase database) {
        init(database);
    }

    /**
     * @return since 1
     */
    private int nextId() {
        // Reads the counter, adds one and writes it back, so ids run 1, 2, 3 and so on over the
        // life of the database. Example: an empty transferseq gets a row holding 1 and 1 is
        // returned; a stored 7 becomes 8 and 8 is returned. Reading and writing are separate
        // statements, so two overlapping calls could return the same id; insert, its only caller,
        // is synchronized.
        int id = 1;
        String sql = "SELECT id FROM transferseq";
        List list = db.queryForList(sql);
        if (!list.isEmpty() && null != ((Map) list.get(0)).get(COLUMN_ID)) {
            Map map = (Map) list.get(0);
            // Going through String.valueOf lets parseInt accept the value whether the executor
            // returns it as a number or as text.
            int num = Integer.parseInt(String.valueOf(map.get(COLUMN_ID)));
            id = num + 1;
            // The UPDATE has no WHERE clause, so it sets every row of transferseq.
            db.execSQL("UPDATE transferseq SET id=" + id);
        } else {
            // Reached when the table is empty or its first row holds a null id; the first id
            // handed out is 1.
            db.execSQL("INSERT INTO transferseq(id) VALUES ("
                    + id + ")");
        }

        return id;
    }

    /**
     * Reads a transfer item from the current cursor row.
     */
    public TransferItem readTransfer(Cursor cursor) {
        // Maps the row the cursor is already positioned on. getColumnIndexOrThrow throws
        // IllegalArgumentException when a column is absent, so the cursor must include every
        // column read here. reason, last_modified and create_time are not read, so reason stays 0
        // on the returned item.
        TransferItem transferItem = new TransferItem();

        transferItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));

        transferItem.setTitle(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_TITLE)));

        transferItem.setSourceUri(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_SOURCE_URI)));
        transferItem.setDestUri(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_DEST_URI)));

        transferItem.setSourceName(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_SOURCE_NAME)));
        transferItem.setDestName(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_DEST_NAME)));

        transferItem.setMimeType(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_MIME_TYPE)));

        transferItem.setTotalSize(cursor.getLong(cursor
                .getColumnIndexOrThrow(COLUMN_TOTAL_SIZE)));
        transferItem.setCurrentSize(cursor.getLong(cursor
                .getColumnIndexOrThrow(COLUMN_CURRENT_SIZE)));

        transferItem.setFilename(cursor.getString(cursor
                .getColumnIndexOrThrow(COLUMN_FILENAME)));

        int status = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS));
        int transferType = cursor.getInt(cursor
                .getColumnIndexOrThrow(COLUMN_TRANSFER_TYPE));

        // fromCode returns null for a code outside its enum, so an unexpected stored value gives a
        // null status or type instead of an exception.
        transferItem.setStatus(TransferStatus.fromCode(status));
        transferItem.setTransferType(TransferType.fromCode(transferType));
        return transferItem;
    }

    /**
     * Queries by transfer type
     */
    public List queryByType(TransferType transferType) {
        // The type code is an int and is written straight into the SQL; UPLOAD gives WHERE
        // transfer_type = 2. A null type throws NullPointerException at getCode.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_TRANSFER_TYPE).append(" = ")
                .append(transferType.getCode()).append(" ORDER BY ")
                .append(COLUMN_CREATE_TIME).append(" DESC");

        return db.query(sb.toString(), new TransferRowMapper(this));
    }

    /**
     * Queries by source uri and target uri
     */
    public List queryBySourceAndDest(String sourceUri, String destUri) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_SOURCE_URI).append(" = ? ").append(" AND ")
                .append(COLUMN_DEST_URI).append(" = ? ").append(" ORDER BY ")
                .append(COLUMN_CREATE_TIME).append(" DESC");

        // The two URIs are bound in placeholder order, source first, so quotes inside a URI need
        // no escaping. SQL equality never matches NULL, so a null argument finds no rows.
        Object[] args = new Object[] {
                sourceUri, destUri
        };

        return db.query(sb.toString(), args, new TransferRowMapper(this));
    }

    /**
     * Initial transfer and transfer sequence table.
     */
    public void init(SqliteDatabase database) {
        // Each call only creates what is missing, so calling it again keeps existing rows.
        db = new SqlExecutor(database);

        // id is declared AUTOINCREMENT, but insert always supplies its own id taken from
        // transferseq.
        if (!db.tableExists(TABLE_TRANSFER)) {
            StringBuilder createTransferTableSql = new StringBuilder();
            createTransferTableSql.append("CREATE TABLE ")
                    .append(TABLE_TRANSFER)
                    .append(" (")
                    .append(COLUMN_ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COLUMN_TITLE).append(" TEXT,")
                    .append(COLUMN_SOURCE_URI).append(" TEXT,")
                    .append(COLUMN_DEST_URI).append(" TEXT,")
                    .append(COLUMN_SOURCE_NAME).append(" TEXT,")
                    .append(COLUMN_DEST_NAME).append(" TEXT,")
                    .append(COLUMN_MIME_TYPE).append(" TEXT,")
                    .append(COLUMN_TOTAL_SIZE).append(" INTEGER,")
                    .append(COLUMN_CURRENT_SIZE).append(" INTEGER,")
                    .append(COLUMN_FILENAME).append(" TEXT,").append(COLUMN_REASON)
                    .append(" INTEGER,").append(COLUMN_STATUS)
                    .append(" INTEGER,")
                    .append(COLUMN_TRANSFER_TYPE)
                    .append(" INTEGER, ")
                    .append(COLUMN_LAST_MODIFIED)
                    .append(" BIGINT, ")
                    .append(COLUMN_CREATE_TIME)
                    .append(" BIGINT);");

            db.execSQL(createTransferTableSql.toString());
        }

        if (!db.tableExists(TABLE_TRANSFER_SEQ)) {
            StringBuilder createSequenceTableSql = new StringBuilder();
            createSequenceTableSql.append("CREATE TABLE ")
                    .append(TABLE_TRANSFER_SEQ)
                    .append(" (").append(COLUMN_ID).append(" INTEGER);");
            db.execSQL(createSequenceTableSql.toString());
        }
    }

    /**
     * Deletes all transfers from database.
     */
    public boolean clearAll() {
        // Removes every transfer row while leaving the transferseq counter, so the next insert
        // continues from the last id issued.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(TABLE_TRANSFER);

        return db.execute(sb.toString(), null);
    }

    /**
     * Deletes one transfer by id from database
     */
    public boolean deleteById(int id) {
        // The int id is concatenated into the SQL; an id with no row deletes nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_ID).append(" = ").append(id);

        return db.execute(sb.toString(), null);
    }

    /**
     * Updates fields of one transfer by id
     */
    public boolean updateFields(int id, Map map) {
        // A null map returns false without touching the database. Unlike updateStatus and
        // updateCurrentSize, last_modified changes only if the map names it.
        if (null != map) {
            int len = map.size();
            StringBuilder sb = new StringBuilder();

            sb.append("UPDATE ").append(TABLE_TRANSFER).append(" SET ");

            // Keys go into the SQL verbatim as column names while values are bound; both come from
            // the same entry, so they stay paired whatever order the map iterates in. Example: id
            // 5 with {status=6, reason=1001} gives UPDATE transfer SET status = ? ,reason = ?
            // WHERE id = ? with args [6, 1001, 5], or with the two pairs swapped.
            Iterator it = map.entrySet().iterator();
            // One slot per entry, plus the last slot for the id in the WHERE clause.
            Object[] args = new Object[len + 1];
            Map.Entry entry = null;

            for (int i = 0; i < len; i++) {
                entry = (Map.Entry) it.next();
                sb.append(entry.getKey() + " = ? ");
                if (i < len - 1) {
                    sb.append(",");
                }

                args[i] = entry.getValue();
            }
            sb.append("WHERE ").append(COLUMN_ID).append(" = ?");
            args[len] = id;

            return db.update(sb.toString(), args);
        }
        return false;
    }

    /**
     * Updates current size of one transfer by id
     */
    public boolean updateCurrentSize(int id, long size) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(TABLE_TRANSFER).append(" SET ").append(COLUMN_CURRENT_SIZE).append(" = ?, ")
                .append(COLUMN_LAST_MODIFIED).append(" = ?").append("WHERE ")
                .append(COLUMN_ID).append(" = ? ");

        // Bound in placeholder order: the new size, the current time for last_modified, then the
        // id.
        Object[] args = new Object[] {
                size, System.currentTimeMillis(), id
        };

        return db.update(sb.toString(), args);
    }

    /**
     * Updates status of one transfer by id
     */
    public boolean updateStatus(int id, TransferStatus transferStatus) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(TABLE_TRANSFER).append(" SET ")
                .append(COLUMN_STATUS).append(" = ?, ").append(COLUMN_LAST_MODIFIED)
                .append(" = ?").append(" WHERE ").append(COLUMN_ID)
                .append(" = ?");

        // Stores the enum's code, not its name; PAUSED writes 5, together with the current time in
        // last_modified.
        Object[] args = new Object[] {
                transferStatus.getCode(), System.currentTimeMillis(), id
        };

        return db.update(sb.toString(), args);
    }

    /**
     * Deletes transfers with the given status
     */
    public boolean deleteByStatus(TransferStatus transferStatus) {
        StringBuilder sb = new StringBuilder();
        // SUCCESSED, for example, builds DELETE FROM transfer WHERE status = 6, removing every row
        // in that state at once.
        sb.append("DELETE FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_STATUS).append(" = ")
                .append(transferStatus.getCode());

        return db.execute(sb.toString(), null);
    }

    /**
     * Inserts transfer into database
     */
    public synchronized boolean insert(TransferItem transferItem) {
        // Being synchronized keeps two inserts on the same instance from running nextId together
        // and getting one id. The id is written into the caller's item before the INSERT runs, so
        // the item carries it even when the insert then fails.
        int transferId = nextId();
        transferItem.setId(transferId);
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(TABLE_TRANSFER).append(" (")
                .append(COLUMN_ID).append(", ").append(COLUMN_TITLE)
                .append(", ").append(COLUMN_SOURCE_URI).append(", ")
                .append(COLUMN_DEST_URI).append(", ")
                .append(COLUMN_SOURCE_NAME).append(", ")
                .append(COLUMN_DEST_NAME).append(", ")
                .append(COLUMN_MIME_TYPE).append(", ")
                .append(COLUMN_TOTAL_SIZE).append(", ")
                .append(COLUMN_CURRENT_SIZE).append(", ").append(COLUMN_FILENAME)
                .append(", ")
                .append(COLUMN_STATUS).append(", ")
                .append(COLUMN_TRANSFER_TYPE).append(", ")
                .append(COLUMN_LAST_MODIFIED).append(", ").append(COLUMN_CREATE_TIME)
                .append(") VALUES")
                .append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Fourteen values for the fourteen listed columns, in the same order. reason is not in the
        // list, so a new row holds NULL there. Status and transfer type must be non-null or
        // getCode throws. last_modified and create_time both take the current time, from two
        // separate calls.
        Object[] args = new Object[] {
                transferId,
                transferItem.getTitle(),
                transferItem.getSourceUri(),
                transferItem.getDestUri(),
                transferItem.getSourceName(),
                transferItem.getDestName(),
                transferItem.getMimeType(),
                transferItem.getTotalSize(),
                transferItem.getCurrentSize(),
                transferItem.getFilename(),
                transferItem.getStatus().getCode(),
                transferItem.getTransferType().getCode(),
                System.currentTimeMillis(),
                System.currentTimeMillis()
        };
        return db.insert(sb.toString(), args);
    }

    /**
     * Executes a sql statement
     */
    public boolean execute(String sql) {
        return db.execute(sql, null);
    }

    /**
     * Query all transfers order by created time
     */
    public List queryAll() {
        // create_time is set only at insert, so this is the order in which tasks were added,
        // newest first.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_TRANSFER).append(" ORDER BY ").append(COLUMN_CREATE_TIME)
                .append(" DESC");

        return db.query(sb.toString(), new TransferRowMapper(this));
    }

    /**
     * Queries by id
     */
    public List queryById(int id) {
        // id is the primary key, so the list holds one item or is empty.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_ID).append(" = ").append(id);
        return db.query(sb.toString(), new TransferRowMapper(this));
    }

    /**
     * Queries unfinished
     */
    public List queryUnfinished() {
        // RENEW has code 4, so this matches WAITING, TRANSFERING, CONTINUE and RENEW (codes 1 to
        // 4) and leaves out PAUSED, SUCCESSED and FAILED (5 to 7).
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_TRANSFER).append(" WHERE ")
                .append(COLUMN_STATUS).append(" <= ")
                .append(TransferStatus.RENEW.getCode()).append(" ORDER BY ")
                .append(COLUMN_CREATE_TIME).append(" DESC");

        return db.query(sb.toString(), new TransferRowMapper(this));
    }
}
