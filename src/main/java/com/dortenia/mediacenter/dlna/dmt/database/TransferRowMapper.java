/*
 * Adapts the untyped CursorMapper callback to TransferDatabase.readTransfer by casting the Object
 * argument to a Cursor and delegating.
 */
package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.CursorMapper;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

class TransferRowMapper implements CursorMapper {
	final TransferDatabase dao;

	TransferRowMapper(TransferDatabase dao) {
		this.dao = dao;
	}

	public TransferItem mapRow(Cursor row) {
		return dao.readTransfer(row);
	}

	@Override
	public Object mapRow(Object row) {
		return mapRow((Cursor) row);
	}
}
