/*
 * Holds one parsed relation, filled through its setters, and tests it against the text of an
 * object's property; SearchCriteriaList chains relations through getOperator.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

/**
 * One relation of a SearchCriteria string, e.g. dc:title contains "abc", with the logical
 * operator ("and", "or" or "") that joins it to the next one.
 */
public class SearchCriteria {

	private String propertyName;

	private String qualifier;

	private String value;

	private String operator;

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	/**
	 * Whether the object's property meets the relation. A property outside the search
	 * capabilities never matches.
	 */
	public boolean matches(ContentObject object, SearchCapList caps) {
		if (!caps.isSearchable(propertyName)) {
			return false;
		}
		String actual = object.getPropertyValue(propertyName);
		if ("exists".equals(qualifier)) {
			// For "exists", presence is compared with the value: "true" requires the property, any
			// other value requires its absence.
			return (actual != null) == "true".equalsIgnoreCase(value);
		}
		// Every other qualifier fails on a missing property, including "!=" and "doesNotContain".
		if (actual == null) {
			return false;
		}
		if ("=".equals(qualifier)) {
			return actual.equalsIgnoreCase(value);
		} else if ("!=".equals(qualifier)) {
			return !actual.equalsIgnoreCase(value);
		} else if ("contains".equals(qualifier)) {
			// Case-insensitive substring test; "Abbey Road" contains "road".
			return actual.toLowerCase().contains(value.toLowerCase());
		} else if ("doesNotContain".equals(qualifier)) {
			return !actual.toLowerCase().contains(value.toLowerCase());
		} else if ("derivedfrom".equals(qualifier)) {
			// Case-sensitive prefix test; "object.item.audioItem" derives from "object.item".
			return actual.startsWith(value);
		} else if ("<".equals(qualifier)) {
			// Ordering compares text lexicographically, so "10" sorts before "9".
			return actual.compareTo(value) < 0;
		} else if ("<=".equals(qualifier)) {
			return actual.compareTo(value) <= 0;
		} else if (">".equals(qualifier)) {
			return actual.compareTo(value) > 0;
		} else if (">=".equals(qualifier)) {
			return actual.compareTo(value) >= 0;
		}
		// An unknown qualifier never matches.
		return false;
	}
}
