/*
 * Declares the error, warning and debug calls that the Android, JDK, log4j and no-op backends
 * implement.
 */
package com.dortenia.mediacenter.common.logging;

public interface LoggingFacade
{
	void error(String message);
	
	void error(String message, Throwable t);
	
	boolean isDebugEnabled();
	
	void debug(String message);
	
	void warn(String message);
}
