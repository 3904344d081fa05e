/*
 * Null-aware string tests plus a character-set trim. isNumber uses isNotEmpty and then a length
 * limit and a digit scan, and calls Long.parseLong only once the text is known to be at most ten
 * digits.
 */
package com.dortenia.mediacenter.common.util;

public final class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * True for null and for a value whose text is empty.
	 */
	public static boolean isEmpty(Object value)
	{
		// Uses the value's text, so an empty StringBuilder counts as empty, and so does any object
		// whose toString returns "".
		return value == null || value.toString().length() == 0;
	}

	public static boolean isNotEmpty(String value)
	{
		return value != null && value.length() > 0;
	}

	/**
	 * True when the value holds at least one character that is not white space.
	 */
	public static boolean hasText(String value)
	{
		return value != null && value.trim().length() > 0;
	}

	/**
	 * True for a non-empty run of ASCII digits that fits in an int, so Integer.parseInt accepts it.
	 */
	public static boolean isNumber(String value)
	{
		// Ten digits are the most an int can have. A longer run is rejected even when leading
		// zeros keep its value small, as in "00000000001".
		if (!isNotEmpty(value) || value.length() > 10)
		{
			return false;
		}
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		// Ten digits always fit in a long, so this parse cannot throw. For example, "2147483648"
		// parses and then fails the comparison.
		return Long.parseLong(value) <= Integer.MAX_VALUE;
	}

	/**
	 * Strips every leading and trailing character that occurs in chars: trim("\"abc\"", "\"")
	 * gives abc. Null gives null.
	 */
	public static String trim(String value, String chars)
	{
		if (value == null)
		{
			return null;
		}
		int start = 0;
		int end = value.length();
		// When every character is in chars, start reaches end and the result is "", as with
		// trim("\"\"", "\"").
		while (start < end && chars.indexOf(value.charAt(start)) >= 0)
		{
			start++;
		}
		while (end > start && chars.indexOf(value.charAt(end - 1)) >= 0)
		{
			end--;
		}
		return value.substring(start, end);
	}
}
