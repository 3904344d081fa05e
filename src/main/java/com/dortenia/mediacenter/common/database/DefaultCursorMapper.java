/*
 * Turns a Cursor row into a raw HashMap. It dispatches on each column's storage type, so values
 * keep their SQLite type instead of all being read as text.
 */
package com.dortenia.mediacenter.common.database;

import android.database.Cursor;

import com.dortenia.mediacenter.common.persistence.RowMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the current Cursor row to a Map of column name to value: String for TEXT, Long for
 * INTEGER, Double for FLOAT, byte[] for BLOB and null for NULL.
 */
public class DefaultCursorMapper implements RowMapper
{
	public Object map(Object row)
	{
		Cursor cursor = (Cursor) row;
		Map result = new HashMap();
		// Column names are the map keys, so when two columns share a name, as a join can produce,
		// only the later column's value is kept.
		for (int i = 0; i < cursor.getColumnCount(); i++)
		{
			Object value;
			switch (cursor.getType(i))
			{
				case Cursor.FIELD_TYPE_INTEGER:
					value = Long.valueOf(cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					value = Double.valueOf(cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					value = cursor.getBlob(i);
					break;
				case Cursor.FIELD_TYPE_STRING:
					value = cursor.getString(i);
					break;
				default:
					value = null;
					break;
			}
			result.put(cursor.getColumnName(i), value);
		}
		return result;
	}
}
