/*
 * Wraps each BaseDatabase call in a try/catch, so DAO code deals in booleans and lists instead of
 * SQLException. Every method delegates once and, on failure, logs the SQL together with the
 * exception. A caller cannot tell a failure from a genuine false or empty result; only the log
 * records it. Queries given a CursorMapper pass it through MapperAdapter, because the database
 * accepts only the persistence RowMapper.
 */
package com.dortenia.mediacenter.common.database;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.persistence.BaseDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO helper over a BaseDatabase. A SQLException is logged and gives false or an empty list;
 * lists are never null. Rows of query(String) and queryForList are Maps of column name to value.
 */
public class SqlExecutor
{
	/**
	 * The factory never throws, so creating this logger cannot make the class fail to load.
	 */
	private static final LoggingFacade log = LoggerFactory.getLogger(SqlExecutor.class);

	private final BaseDatabase database;

	public SqlExecutor(BaseDatabase database)
	{
		this.database = database;
	}

	public boolean tableExists(String tableName)
	{
		try
		{
			return database.tableExists(tableName);
		}
		catch (SQLException e)
		{
			log.error("tableExists failed: " + tableName, e);
			// False both when the table is missing and when the check itself failed.
			return false;
		}
	}

	public boolean execute(String sql)
	{
		return execute(sql, null);
	}

	/**
	 * @param args null when the SQL has no placeholders
	 */
	public boolean execute(String sql, Object[] args)
	{
		try
		{
			return database.execute(sql, args);
		}
		catch (SQLException e)
		{
			log.error("execute failed: " + sql, e);
			return false;
		}
	}

	public void execSQL(String sql)
	{
		// Same as execute(sql) with the result dropped, so a failure shows only in the log.
		execute(sql);
	}

	public boolean insert(String sql, Object[] args)
	{
		try
		{
			return database.insert(sql, args);
		}
		catch (SQLException e)
		{
			log.error("insert failed: " + sql, e);
			return false;
		}
	}

	/**
	 * True when the database reports a result other than 0.
	 */
	public boolean update(String sql, Object[] args)
	{
		try
		{
			// A result of 0 and a caught failure both give false.
			return database.update(sql, args) != 0;
		}
		catch (SQLException e)
		{
			log.error("update failed: " + sql, e);
			return false;
		}
	}

	public boolean delete(String sql, Object[] args)
	{
		try
		{
			return database.delete(sql, args);
		}
		catch (SQLException e)
		{
			log.error("delete failed: " + sql, e);
			return false;
		}
	}

	public List query(String sql)
	{
		try
		{
			return database.query(sql);
		}
		catch (SQLException e)
		{
			log.error("query failed: " + sql, e);
			// A fresh, modifiable list on each failure, so callers may add to it.
			return new ArrayList();
		}
	}

	public List queryForList(String sql)
	{
		// Alias of query(sql).
		return query(sql);
	}

	public List query(String sql, CursorMapper mapper)
	{
		try
		{
			return database.query(sql, new MapperAdapter(mapper));
		}
		catch (SQLException e)
		{
			log.error("query failed: " + sql, e);
			return new ArrayList();
		}
	}

	public List query(String sql, Object[] args, CursorMapper mapper)
	{
		try
		{
			return database.query(sql, args, new MapperAdapter(mapper));
		}
		catch (SQLException e)
		{
			log.error("query failed: " + sql, e);
			return new ArrayList();
		}
	}

	/**
	 * Lets a mapRow mapper serve where the database expects a persistence mapper.
	 */
	private static class MapperAdapter implements com.dortenia.mediacenter.common.persistence.RowMapper
	{
		private final CursorMapper mapper;

		MapperAdapter(CursorMapper mapper)
		{
			this.mapper = mapper;
		}

		/**
		 * The adapter adds nothing: each row the database hands it goes straight to mapRow, and
		 * its result is returned unchanged.
		 */
		public Object map(Object row)
		{
			return mapper.mapRow(row);
		}
	}
}
