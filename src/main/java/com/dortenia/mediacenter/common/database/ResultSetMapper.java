/*
 * The JDBC counterpart of the Cursor row mapper: it builds one HashMap per row from the result
 * set's metadata.
 */
package com.dortenia.mediacenter.common.database;

import com.dortenia.mediacenter.common.persistence.RowMapper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the current ResultSet row to a Map of column label to getObject's value.
 */
public class ResultSetMapper implements RowMapper
{
	public Object map(Object row) throws SQLException
	{
		ResultSet resultSet = (ResultSet) row;
		ResultSetMetaData meta = resultSet.getMetaData();
		Map result = new HashMap();
		// JDBC columns count from 1.
		for (int i = 1; i <= meta.getColumnCount(); i++)
		{
			// Labels reflect SQL aliases. When a label repeats, only the last column's value is
			// kept.
			result.put(meta.getColumnLabel(i), resultSet.getObject(i));
		}
		return result;
	}
}
