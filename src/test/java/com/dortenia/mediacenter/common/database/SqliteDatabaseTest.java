/*
 * Runs SqlExecutor over an SqliteDatabase file in the Robolectric application's context. The first
 * test goes through create, insert, map and mapper queries, update, delete and a raw batch, and
 * checks each result along the way. The second shows that bad SQL yields false or an empty list
 * instead of an exception.
 */
package com.dortenia.mediacenter.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest
{
	private final SqliteDatabase sqlite = new SqliteDatabase(RuntimeEnvironment.getApplication(), "test.db");

	private final SqlExecutor db = new SqlExecutor(sqlite);

	@Test
	public void createInsertQueryUpdateDeleteThroughSqlExecutor()
	{
		assertFalse(db.tableExists("item"));
		assertTrue(db.execute("CREATE TABLE item (id INTEGER PRIMARY KEY, title TEXT, size INTEGER)"));
		// A name padded with spaces is still found.
		assertTrue(db.tableExists(" item "));
		assertTrue(db.insert("INSERT INTO item VALUES (?, ?, ?)", new Object[] { 1, "a", 10L }));
		// A null title and an int size are bound as well as the Long above.
		assertTrue(db.insert("INSERT INTO item VALUES (?, ?, ?)", new Object[] { 2, null, 20 }));

		// Rows as maps: INTEGER as Long, TEXT as String, NULL as null, keyed by column name.
		List rows = db.queryForList("SELECT id, title FROM item ORDER BY id");
		assertEquals(2, rows.size());
		assertEquals(Long.valueOf(1), ((Map) rows.get(0)).get("id"));
		assertEquals("a", ((Map) rows.get(0)).get("title"));
		assertNull(((Map) rows.get(1)).get("title"));

		CursorMapper size = row -> ((Cursor) row).getLong(0);
		assertTrue(db.update("UPDATE item SET size = ? WHERE id = ?", new Object[] { 30, 2 }));
		assertEquals(Arrays.asList(10L, 30L), db.query("SELECT size FROM item ORDER BY id", size));
		// Of the sizes 10 and 30, only 30 is greater than 15.
		assertEquals(Arrays.asList(30L), db.query("SELECT size FROM item WHERE size > ?", new Object[] { 15 }, size));

		assertTrue(db.delete("DELETE FROM item WHERE id = ?", new Object[] { 1 }));
		// Rows 1 and 2 less the deleted row 1 leave one.
		assertEquals(1, db.query("SELECT * FROM item").size());

		// This calls SqliteDatabase directly. The duplicate id 3 reports 0 for its row instead of
		// throwing, and the first row is kept, so 1 + 1 = 2 rows remain.
		int[] batch = sqlite.batch("INSERT INTO item VALUES (?, ?, ?)",
				Arrays.asList(new Object[] { 3, "c", 1 }, new Object[] { 3, "duplicate", 1 }));
		assertEquals("[1, 0]", Arrays.toString(batch));
		assertEquals(2, db.query("SELECT * FROM item").size());
	}

	@Test
	public void badSqlGivesFalseAndEmptyList()
	{
		assertFalse(db.execute("CREATE TABLE"));
		assertFalse(db.insert("INSERT INTO missing VALUES (?)", new Object[] { 1 }));
		assertFalse(db.update("UPDATE missing SET a = 1", null));
		assertTrue(db.query("SELECT * FROM missing").isEmpty());
		// An empty table name gives false.
		assertFalse(db.tableExists(""));
	}
}
