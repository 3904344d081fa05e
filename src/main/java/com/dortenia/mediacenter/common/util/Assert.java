/*
 * Both checks return normally when their condition holds, so callers put them first and the
 * exception ends the method before any state is touched.
 */
package com.dortenia.mediacenter.common.util;

/**
 * Argument checks that throw IllegalArgumentException with the caller's message.
 */
public final class Assert
{
	private Assert()
	{
	}

	public static void notNull(Object object, String message)
	{
		if (object == null)
		{
			throw new IllegalArgumentException(message);
		}
	}

	public static void isTrue(boolean expression, String message)
	{
		if (!expression)
		{
			throw new IllegalArgumentException(message);
		}
	}
}
