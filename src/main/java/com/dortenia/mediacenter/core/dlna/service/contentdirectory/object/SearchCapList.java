/*
 * Parses a comma-separated capability string into trimmed, non-empty names; "dc:title, upnp:class"
 * gives two entries, and isSearchable is an exact, case-sensitive match.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import java.util.Vector;

/**
 * The property names a Search may test.
 */
public class SearchCapList extends Vector<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * @param caps comma-separated property names, as in SearchCapabilities
	 */
	public SearchCapList(String caps) {
		for (String cap : caps.split(",")) {
			if (cap.trim().length() > 0) {
				add(cap.trim());
			}
		}
	}

	public boolean isSearchable(String propertyName) {
		return contains(propertyName);
	}
}
