/*
 * Treats a separated string as a list of ints. It appends by concatenation and removes or finds
 * items by splitting on the literal separator and comparing each trimmed element to the item's
 * decimal text.
 */
package com.dortenia.mediacenter.common.util;

/**
 * Edits a list of integers kept in one string, such as the transfer ids "3,7,9".
 */
public final class StringListUtils
{
	private StringListUtils()
	{
	}

	public static String appendItem(String list, int item, String separator)
	{
		// A null or empty list starts fresh, so appendItem(null, 5, ",") gives "5".
		if (!StringUtils.isNotEmpty(list))
		{
			return String.valueOf(item);
		}
		// Duplicates are not checked, so appendItem("3,7", 7, ",") gives "3,7,7".
		return list + separator + item;
	}

	/**
	 * Removes every element equal to item; "" when nothing remains.
	 */
	public static String removeItem(String list, int item, String separator)
	{
		if (!StringUtils.isNotEmpty(list))
		{
			return "";
		}
		StringBuilder result = new StringBuilder();
		// Pattern.quote makes the separator literal, so a regex character such as "|" splits as
		// itself.
		for (String element : list.split(java.util.regex.Pattern.quote(separator)))
		{
			if (!element.trim().equals(String.valueOf(item)))
			{
				if (result.length() > 0)
				{
					result.append(separator);
				}
				// Kept elements keep their original spacing. Only the comparison trims, so
				// removeItem("3, 7, 9", 7, ",") gives "3, 9".
				result.append(element);
			}
		}
		return result.toString();
	}

	/**
	 * Compares whole elements, so "17" does not contain 7.
	 */
	public static boolean containsItem(String list, int item, String separator)
	{
		if (!StringUtils.isNotEmpty(list))
		{
			return false;
		}
		for (String element : list.split(java.util.regex.Pattern.quote(separator)))
		{
			if (element.trim().equals(String.valueOf(item)))
			{
				return true;
			}
		}
		return false;
	}
}
