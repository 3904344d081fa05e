/*
 * Combines relations strictly left to right with no precedence between "and" and "or", and
 * evaluates every relation without short-circuiting.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import java.util.Vector;

/**
 * The relations of a SearchCriteria string in order; an empty list matches everything.
 */
public class SearchCriteriaList extends Vector<SearchCriteria> {

	private static final long serialVersionUID = 1L;

	/**
	 * Evaluates the relations left to right, each joined to the result so far by the operator of
	 * the relation before it ("or"; anything else is "and").
	 */
	public boolean matches(ContentObject object, SearchCapList caps) {
		if (isEmpty()) {
			return true;
		}
		// With operators "or" then "and" on results true, false, false: true or false gives true,
		// then true and false gives false.
		boolean result = get(0).matches(object, caps);
		for (int i = 1; i < size(); i++) {
			boolean next = get(i).matches(object, caps);
			if ("or".equalsIgnoreCase(get(i - 1).getOperator())) {
				result = result || next;
			} else {
				result = result && next;
			}
		}
		return result;
	}
}
