/*
 * A Vector of raw sort entries such as "+dc:title"; getSortCriterion returns one as written, sign
 * included.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import java.util.Vector;

/**
 * The entries of a SortCriteria string, each with its optional '+' or '-'.
 */
public class SortCriterionList extends Vector<String> {

	private static final long serialVersionUID = 1L;

	public String getSortCriterion(int index) {
		return get(index);
	}
}
