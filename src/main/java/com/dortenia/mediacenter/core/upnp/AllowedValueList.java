/*
 * A list of allowed values whose isAllowed compares each one with the given text,
 * case-sensitively, and stops at the first match.
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The values of an allowedValueList.
 */
public class AllowedValueList extends ArrayList<AllowedValue> {

	/**
	 * True when one of the values equals value exactly.
	 */
	public boolean isAllowed(String value) {
		for (AllowedValue allowed : this) {
			if (allowed.getValue().equals(value))
				return true;
		}
		return false;
	}
}
