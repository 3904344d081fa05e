/*
 * Checks how LoggerFactory chooses its implementation off device. It returns Log4jImpl by default,
 * and the class named in IMPLEMENTATION_PROPERTY when that class is a logger. When the named class
 * is not a logger or does not exist, it falls back to Log4jImpl.
 */
package com.dortenia.mediacenter.common.logging;

import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.common.logging.log4j.Log4jImpl;
import com.dortenia.mediacenter.common.logging.nologging.NoLoggingImpl;

import org.junit.After;
import org.junit.Test;

public class LoggerFactoryTest
{
	@After
	public void clearSetting()
	{
		// The system property is shared by the whole JVM, so it is cleared to keep later tests on
		// the default.
		System.clearProperty(LoggerFactory.IMPLEMENTATION_PROPERTY);
	}

	@Test
	public void offDevicePicksLog4jAndHonoursTheSetting()
	{
		assertTrue(LoggerFactory.getLogger(LoggerFactoryTest.class) instanceof Log4jImpl);

		System.setProperty(LoggerFactory.IMPLEMENTATION_PROPERTY, NoLoggingImpl.class.getName());
		assertTrue(LoggerFactory.getLogger(LoggerFactoryTest.class) instanceof NoLoggingImpl);
	}

	@Test
	public void settingThatNamesNoLoggerFallsBack()
	{
		System.setProperty(LoggerFactory.IMPLEMENTATION_PROPERTY, String.class.getName());
		assertTrue(LoggerFactory.getLogger(LoggerFactoryTest.class) instanceof Log4jImpl);

		System.setProperty(LoggerFactory.IMPLEMENTATION_PROPERTY, "no.such.Logger");
		assertTrue(LoggerFactory.getLogger(LoggerFactoryTest.class) instanceof Log4jImpl);
	}
}
