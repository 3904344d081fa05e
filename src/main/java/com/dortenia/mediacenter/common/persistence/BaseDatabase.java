/*
 * Abstract contract that each backend fulfils. SqlExecutor uses the forms that take a String and
 * an Object array, while the SqlQuery forms carry the SQL, arguments and mapper as one object.
 */
package com.dortenia.mediacenter.common.persistence;

import java.sql.SQLException;
import java.util.List;

/**
 * SQL access shared by the Android SQLite and the JDBC databases. Arguments are bound to the
 * SQL's placeholders in order; a query maps each row through a RowMapper.
 */
public abstract class BaseDatabase
{
	public abstract List query(SqlQuery query) throws SQLException;

	public abstract List query(String sql) throws SQLException;

	public abstract List query(String sql, RowMapper mapper) throws SQLException;

	public abstract List query(String sql, Object[] args) throws SQLException;

	public abstract List query(String sql, Object[] args, RowMapper mapper) throws SQLException;

	/**
	 * Runs sql once per element of list, each element an Object[] of arguments.
	 */
	public abstract int[] batch(String sql, List list) throws SQLException;

	/**
	 * Runs a list of SqlQuery as one batch.
	 */
	public abstract int[] batch(List list) throws SQLException;

	/**
	 * update reports an int, and SqlExecutor turns a result of 0 into false. execute, insert and
	 * delete report a boolean directly.
	 */
	public abstract int update(String sql) throws SQLException;

	public abstract int update(String sql, Object[] args) throws SQLException;

	public abstract boolean execute(SqlQuery query) throws SQLException;

	public abstract boolean execute(String sql, Object[] args) throws SQLException;

	public abstract boolean insert(SqlQuery query) throws SQLException;

	public abstract boolean insert(String sql, Object[] args) throws SQLException;

	public abstract boolean delete(SqlQuery query) throws SQLException;

	public abstract boolean delete(String sql, Object[] args) throws SQLException;

	/**
	 * Every method declares SQLException, which SqlExecutor catches, logs and replaces with false
	 * or an empty list.
	 */
	public abstract boolean tableExists(String tableName) throws SQLException;
}
