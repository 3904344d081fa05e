/*
 * Adapts the facade to java.util.logging, mapping error to SEVERE, warn to WARNING and debug to
 * FINE, on a logger named by the class's full name so that package-level configuration applies.
 */
package com.dortenia.mediacenter.common.logging.jdk14;

import com.dortenia.mediacenter.common.logging.LoggingFacade;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Jdk14LoggingImpl implements LoggingFacade
{
	private java.util.logging.Logger logger;
	
	public Jdk14LoggingImpl(Class<?> clazz)
	{
		logger = java.util.logging.Logger.getLogger(clazz.getName());
	}

	@Override
	public void error(String message)
	{
		logger.log(Level.SEVERE, message);
	}

	@Override
	public void error(String message, Throwable t)
	{
		logger.log(Level.SEVERE, message, t);
	}

	@Override
	public boolean isDebugEnabled()
	{
		// FINE is the level debug writes at, so callers can use this to skip building debug text.
		return logger.isLoggable(Level.FINE);
	}

	@Override
	public void debug(String message)
	{
		logger.log(Level.FINE, message);
	}

	@Override
	public void warn(String message)
	{
		logger.log(Level.WARNING, message);
	}

}
