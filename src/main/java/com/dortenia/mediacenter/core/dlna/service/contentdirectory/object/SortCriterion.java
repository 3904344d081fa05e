/*
 * Compares two objects case-insensitively by the text of one property.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

/**
 * Orders content objects by the text of one property; a missing property sorts first.
 */
public class SortCriterion {

	private String propertyName;

	public SortCriterion(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Negative, zero or positive as the property of a comes before, with or after that of b.
	 */
	public int compare(ContentObject a, ContentObject b) {
		String va = a.getPropertyValue(propertyName);
		String vb = b.getPropertyValue(propertyName);
		// Null sorts before any text, and two nulls compare equal; null against "a" gives -1.
		if (va == null) {
			return vb == null ? 0 : -1;
		}
		if (vb == null) {
			return 1;
		}
		return va.compareToIgnoreCase(vb);
	}
}
