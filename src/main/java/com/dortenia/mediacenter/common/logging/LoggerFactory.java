/*
 * Chooses a LoggingFacade implementation on each call and instantiates it by reflection through
 * its one-argument Class constructor. Because the choice is recomputed every time, setting the
 * system property affects only loggers created afterwards.
 */
package com.dortenia.mediacenter.common.logging;

import com.dortenia.mediacenter.common.logging.android.AndroidLogImpl;
import com.dortenia.mediacenter.common.logging.jdk14.Jdk14LoggingImpl;
import com.dortenia.mediacenter.common.logging.log4j.Log4jImpl;
import com.dortenia.mediacenter.common.logging.nologging.NoLoggingImpl;

/**
 * Hands out one logger per class. The implementation is the class named by the system property
 * IMPLEMENTATION_PROPERTY if set, else Android's log on Dalvik/ART, else log4j when
 * it is on the class path, else java.util.logging. A logger that cannot be made is a
 * NoLoggingImpl, so this never throws and never returns null.
 */
public final class LoggerFactory
{
	public static final String IMPLEMENTATION_PROPERTY = "com.dortenia.mediacenter.logging";

	private LoggerFactory()
	{
	}

	public static LoggingFacade getLogger(Class<?> clazz)
	{
		try
		{
			// An implementation must have a public constructor taking a Class. If it lacks one, or
			// the constructor throws, the result is NoLoggingImpl.
			return (LoggingFacade) chooseImplementation().getConstructor(Class.class).newInstance(clazz);
		}
		catch (Throwable t)
		{
			return new NoLoggingImpl(clazz);
		}
	}

	private static Class<?> chooseImplementation()
	{
		String configured = System.getProperty(IMPLEMENTATION_PROPERTY);
		if (configured != null)
		{
			try
			{
				Class<?> clazz = Class.forName(configured);
				// A configured class that does not implement LoggingFacade is ignored, the same as
				// a class that cannot be found.
				if (LoggingFacade.class.isAssignableFrom(clazz))
				{
					return clazz;
				}
			}
			catch (ClassNotFoundException e)
			{
				// fall back to the automatic choice
			}
		}
		if ("Dalvik".equals(System.getProperty("java.vm.name")))
		{
			return AndroidLogImpl.class;
		}
		try
		{
			// Probing by name keeps log4j optional: its classes are used only when this lookup
			// succeeds.
			Class.forName("org.apache.log4j.Logger");
			return Log4jImpl.class;
		}
		catch (Throwable t)
		{
			return Jdk14LoggingImpl.class;
		}
	}
}
