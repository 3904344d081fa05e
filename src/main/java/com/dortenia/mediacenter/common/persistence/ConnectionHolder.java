/*
 * Opens a JDBC connection in its constructor from static settings shared by all holders, and
 * close() releases it once.
 */
package com.dortenia.mediacenter.common.persistence;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds one JDBC connection for one database operation. The connection is opened from the URL,
 * user and password set by configure.
 */
public class ConnectionHolder
{
	/**
	 * The settings are volatile, so values written by configure on one thread are seen by holders
	 * created on another.
	 */
	private static volatile String url;

	private static volatile String user;

	private static volatile String password;

	private Connection connection;

	public ConnectionHolder() throws SQLException
	{
		// configure must have run first. The connection is opened here, so constructing a holder
		// can throw SQLException.
		connection = DriverManager.getConnection(url, user, password);
	}

	/**
	 * Sets the JDBC URL, user and password that holders created afterwards connect with.
	 */
	public static void configure(String jdbcUrl, String jdbcUser, String jdbcPassword)
	{
		url = jdbcUrl;
		user = jdbcUser;
		password = jdbcPassword;
	}

	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * Closes the connection; a second call does nothing.
	 */
	public void close() throws SQLException
	{
		if (connection != null)
		{
			Connection c = connection;
			// The field is cleared before closing, so even if close throws, a later call does
			// nothing.
			connection = null;
			c.close();
		}
	}
}
