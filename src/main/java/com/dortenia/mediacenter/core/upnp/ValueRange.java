/*
 * Reads and writes the minimum, maximum and step children of one allowedValueRange element.
 * getElement hands that element out live, so changes made here show in the element the caller
 * holds.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * An allowedValueRange element: minimum, maximum and step as text.
 */
public class ValueRange {

	private static final String ELEMENT = "allowedValueRange";

	private final XmlElement element;

	public ValueRange() {
		// A new range starts as an empty element named allowedValueRange.
		this(new XmlElement(ELEMENT));
	}

	public ValueRange(XmlElement element) {
		this.element = element;
	}

	public XmlElement getElement() {
		return element;
	}

	/**
	 * Null when the range has no minimum.
	 */
	public String getMinimum() {
		return element.getChildValue("minimum");
	}

	public void setMinimum(String value) {
		element.setChildValue("minimum", value);
	}

	public String getMaximum() {
		return element.getChildValue("maximum");
	}

	public void setMaximum(String value) {
		element.setChildValue("maximum", value);
	}

	public void setStep(String value) {
		element.setChildValue("step", value);
	}

	public static boolean isAllowedValueRange(XmlElement element) {
		// Matches only the exact, case-sensitive element name.
		return ELEMENT.equals(element.getName());
	}
}
