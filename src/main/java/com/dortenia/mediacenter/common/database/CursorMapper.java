/*
 * Whatever mapRow returns becomes one element of the query's result list.
 */
package com.dortenia.mediacenter.common.database;

/**
 * Maps the current row of an android Cursor to an object. Used with SqlExecutor's queries.
 */
public interface CursorMapper
{
	Object mapRow(Object row);
}
