/*
 * Bundles the SQL, its arguments and the row mapper for the BaseDatabase methods that take a
 * SqlQuery.
 */
package com.dortenia.mediacenter.common.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SQL statement with its arguments, in placeholder order, and the mapper for its rows.
 */
public class SqlQuery
{
	private final String sql;

	private final List args;

	private final RowMapper mapper;

	/**
	 * @param args null when the SQL has no placeholders
	 * @param mapper null when the query is never passed to query(SqlQuery)
	 */
	public SqlQuery(String sql, Object[] args, RowMapper mapper)
	{
		this.sql = sql;
		// The array is copied into a new list, so later changes to the caller's array do not reach
		// the query. A null array becomes an empty list.
		this.args = args == null ? new ArrayList() : new ArrayList(Arrays.asList(args));
		this.mapper = mapper;
	}

	public String getSql()
	{
		return sql;
	}

	/**
	 * Never null.
	 */
	public List getArgs()
	{
		return args;
	}

	public RowMapper getMapper()
	{
		return mapper;
	}
}
