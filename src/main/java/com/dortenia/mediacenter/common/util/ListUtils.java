/*
 * A single emptiness check that takes a raw Collection, so a collection of any element type can be
 * passed.
 */
package com.dortenia.mediacenter.common.util;

import java.util.Collection;

public final class ListUtils
{
	private ListUtils()
	{
	}

	/**
	 * True for null as well as for an empty collection.
	 */
	public static boolean isEmpty(Collection collection)
	{
		return collection == null || collection.isEmpty();
	}
}
