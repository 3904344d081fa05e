/*
 * Sends facade calls to android.util.Log under a tag taken from the class's simple name, filtering
 * every call by one level that all instances share.
 */
package com.dortenia.mediacenter.common.logging.android;

import android.util.Log;

import com.dortenia.mediacenter.common.logging.LoggingFacade;

public class AndroidLogImpl implements LoggingFacade
{
	/**
	 * Static, so setLevel changes every logger at once; the default is Log.DEBUG.
	 */
	private static int logLevel = Log.DEBUG;
	private String tag = "";
	
	public AndroidLogImpl(Class<?> clazz)
	{
		tag = clazz.getSimpleName();
	}

	@Override
	public void error(String message)
	{
		// Android log priorities grow with severity, so with logLevel at Log.WARN errors and
		// warnings pass while debug output is dropped.
		if (logLevel <= Log.ERROR)
		{
			Log.e(tag, message);
		}
	}

	@Override
	public void error(String message, Throwable t)
	{
		if (logLevel <= Log.ERROR)
		{
			Log.e(tag, message, t);
		}
	}
	
	public static void setLevel(int level)
	{
		logLevel = level;
	}

	@Override
	public boolean isDebugEnabled()
	{
		return logLevel <= Log.DEBUG;
	}

	@Override
	public void debug(String message)
	{
		if (logLevel <= Log.DEBUG)
		{
			Log.d(tag, message);
		}
	}

	@Override
	public void warn(String message)
	{
		if (logLevel <= Log.WARN)
		{
			Log.w(tag, message);
		}
	}

}
