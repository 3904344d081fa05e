/*
 * Passes each facade call straight to the log4j Logger for the given class, so log4j's own
 * configuration decides what is written.
 */
package com.dortenia.mediacenter.common.logging.log4j;

import com.dortenia.mediacenter.common.logging.LoggingFacade;

import org.apache.log4j.Logger;

public class Log4jImpl implements LoggingFacade
{
	private Logger logger;
	
	public Log4jImpl(Class<?> clazz)
	{
		logger = Logger.getLogger(clazz);
	}

	@Override
	public void error(String message)
	{
		logger.error(message);
	}

	@Override
	public void error(String message, Throwable t)
	{
		logger.error(message, t);
	}

	@Override
	public boolean isDebugEnabled()
	{
		// Lets callers skip building debug text that log4j would drop.
		return logger.isDebugEnabled();
	}

	@Override
	public void debug(String message)
	{
		logger.debug(message);
	}

	@Override
	public void warn(String message)
	{
		logger.warn(message);
	}

}
