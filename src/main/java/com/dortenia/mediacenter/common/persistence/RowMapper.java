/*
 * The row is typed Object, so one mapper interface serves both the Cursor and the ResultSet
 * backends.
 */
package com.dortenia.mediacenter.common.persistence;

import java.sql.SQLException;

/**
 * Maps the current row of a query result (an android Cursor or a java.sql.ResultSet) to an
 * object. It must not move the cursor.
 */
public interface RowMapper
{
	Object map(Object row) throws SQLException;
}
