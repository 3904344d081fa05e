/*
 * Exercises JdbcDatabase against an in-memory H2 database whose item table setUp recreates empty
 * before each test. One test goes through insert, batch, mapped queries, update and delete and
 * checks their return values. Another makes each kind of call fail, then uses H2's session table
 * to check that no connection was left open. The last checks that SqlExecutor turns those
 * SQLExceptions into false or an empty list.
 */
package com.dortenia.mediacenter.common.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortenia.mediacenter.common.persistence.ConnectionHolder;
import com.dortenia.mediacenter.common.persistence.SqlQuery;

import org.junit.Before;
import org.junit.Test;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JdbcDatabaseTest
{
	private final JdbcDatabase db = new JdbcDatabase();

	@Before
	public void setUp() throws Exception
	{
		// Each operation opens its own connection, so the in-memory database must outlive them.
		ConnectionHolder.configure("jdbc:h2:mem:jdbctest;DB_CLOSE_DELAY=-1", "sa", "");
		// The named database survives between tests, so dropping and recreating the table is what
		// gives each test an empty one.
		db.update("DROP TABLE IF EXISTS item");
		db.update("CREATE TABLE item (id INT PRIMARY KEY, title VARCHAR(20))");
	}

	@Test
	public void insertBatchQueryUpdateDelete() throws Exception
	{
		// H2 stores unquoted names in upper case, hence "ITEM" here and the "ID" and "TITLE" keys
		// in the row maps.
		assertTrue(db.tableExists("ITEM"));
		assertTrue(db.insert("INSERT INTO item VALUES (?, ?)", new Object[] { 1, "a" }));
		// The batch returns one update count per parameter row.
		assertArrayEquals(new int[] { 1, 1 }, db.batch("INSERT INTO item VALUES (?, ?)",
				Arrays.asList(new Object[] { 2, "b" }, new Object[] { 3, "c" })));

		List rows = db.query("SELECT id, title FROM item WHERE id > ? ORDER BY id", new Object[] { 1 }, new ResultSetMapper());
		assertEquals(2, rows.size());
		assertEquals(2, ((Map) rows.get(0)).get("ID"));
		assertEquals("c", ((Map) rows.get(1)).get("TITLE"));

		// update returns the affected row count; delete of no row is false.
		assertEquals(2, db.update("UPDATE item SET title = ? WHERE id < ?", new Object[] { "z", 3 }));
		// After the update, ids 1 and 2 read "z" and id 3 keeps "c". This SqlQuery has null
		// parameters and a mapper that reads column 1.
		assertEquals(Arrays.asList("z", "z", "c"),
				db.query(new SqlQuery("SELECT title FROM item ORDER BY id", null, row -> ((java.sql.ResultSet) row).getString(1))));
		assertTrue(db.delete("DELETE FROM item WHERE id = ?", new Object[] { 1 }));
		assertFalse(db.delete("DELETE FROM item WHERE id = ?", new Object[] { 1 }));
		// Three rows were inserted and one deleted, which leaves two.
		assertEquals(2, db.query("SELECT * FROM item").size());
	}

	@Test
	public void failedCallsCloseTheirConnectionAndAFailedBatchLeavesNoRow() throws Exception
	{
		db.insert("INSERT INTO item VALUES (?, ?)", new Object[] { 1, "a" });
		// The second row repeats id 1, so the batch fails. The insert of id 2 at the end succeeds
		// only if the failed batch kept none of its rows.
		assertFails(() -> db.batch("INSERT INTO item VALUES (?, ?)", Arrays.asList(new Object[] { 2, "b" }, new Object[] { 1, "dup" })));
		assertFails(() -> db.query("SELECT * FROM missing"));
		// Here the SQL is valid and the SQLException comes from the mapper, so failure during
		// mapping is covered too.
		assertFails(() -> db.query("SELECT * FROM item WHERE id > ?", new Object[] { 0 }, row -> {
			throw new SQLException("unmapped");
		}));
		assertFails(() -> db.update("UPDATE missing SET a = 1"));
		// the session of this query is the only one open
		assertEquals(1L, ((Map) db.query("SELECT COUNT(*) AS N FROM INFORMATION_SCHEMA.SESSIONS").get(0)).get("N"));
		assertTrue(db.insert("INSERT INTO item VALUES (?, ?)", new Object[] { 2, "b" }));
	}

	/**
	 * Like Runnable, but able to throw checked exceptions, so the database calls fit in lambdas.
	 */
	private interface Call
	{
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws SQLException. Any other exception propagates, including the
	 * AssertionError from fail.
	 */
	private static void assertFails(Call call) throws Exception
	{
		try
		{
			call.run();
			fail("no SQLException");
		}
		catch (SQLException expected)
		{
		}
	}

	@Test
	public void sqlExecutorTurnsSqlExceptionIntoFalseAndEmptyList()
	{
		SqlExecutor executor = new SqlExecutor(db);
		assertFalse(executor.execute("CREATE TABLE"));
		assertFalse(executor.update("UPDATE missing SET a = 1", null));
		assertTrue(executor.query("SELECT * FROM missing").isEmpty());
		assertTrue(executor.query("SELECT * FROM missing", row -> row).isEmpty());
	}
}
