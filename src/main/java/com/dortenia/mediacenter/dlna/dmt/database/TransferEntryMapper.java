package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.CursorMapper;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * Maps a transfer row through TransferDatabase.readTransfer; other row objects fail the Cursor
 * cast.
 */
class TransferEntryMapper implements CursorMapper {
	final TransferDatabase dao;

	TransferEntryMapper(TransferDatabase dao) {
		this.dao = dao;
	}

	public TransferItem mapRow(Cursor cursor) {
		return dao.readTransfer(cursor);
	}

	@Override
	public Object mapRow(Object cursor) {
		return mapRow((Cursor) cursor);
	}
}
