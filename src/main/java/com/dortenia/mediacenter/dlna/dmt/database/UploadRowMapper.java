package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.CursorMapper;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * Maps an upload row through TransferDatabase.readTransfer; other row objects fail the Cursor
 * cast.
 */
class UploadRowMapper implements CursorMapper {
	final TransferDatabase dao;

	UploadRowMapper(TransferDatabase dao) {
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
