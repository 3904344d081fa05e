/*
 * Wraps SQLiteOpenHelper at version 1, and both of its callbacks are empty. A new database file
 * gets no tables, and raising VERSION would run onUpgrade without changing the schema.
 */
package com.dortenia.mediacenter.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named SQLite database. It creates no tables: callers create theirs when
 * tableExists says they are missing.
 */
class DatabaseHelper extends SQLiteOpenHelper
{
	private static final int VERSION = 1;

	DatabaseHelper(Context context, String name)
	{
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
