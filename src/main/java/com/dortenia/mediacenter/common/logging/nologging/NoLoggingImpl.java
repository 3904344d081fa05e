/*
 * Discards every message, and the class argument is ignored.
 */
package com.dortenia.mediacenter.common.logging.nologging;

import com.dortenia.mediacenter.common.logging.LoggingFacade;

public class NoLoggingImpl implements LoggingFacade
{
	public NoLoggingImpl(Class<?> clazz)
	{
	}

	@Override
	public void error(String message)
	{
	}

	@Override
	public void error(String message, Throwable t)
	{
	}

	@Override
	public boolean isDebugEnabled()
	{
		// Returning false lets callers that check it skip building debug messages altogether.
		return false;
	}

	@Override
	public void debug(String message)
	{
	}

	@Override
	public void warn(String message)
	{
	}

}
