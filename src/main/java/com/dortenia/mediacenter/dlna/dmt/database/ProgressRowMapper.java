/*
 * Adapts the untyped CursorMapper callback to TransferProgressDao.readRow: the Object overload
 * casts its argument to a Cursor and delegates, so any other argument type throws
 * ClassCastException.
 */
package com.dortenia.mediacenter.dlna.dmt.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.CursorMapper;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgress;

class ProgressRowMapper implements CursorMapper {
	final TransferProgressDao dao;

	ProgressRowMapper(TransferProgressDao dao) {
		this.dao = dao;
	}

	public TransferProgress mapRow(Cursor row) {
		return dao.readRow(row);
	}

	@Override
	public Object mapRow(Object row) {
		return mapRow((Cursor) row);
	}
}
