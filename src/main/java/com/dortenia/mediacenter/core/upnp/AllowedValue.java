/*
 * Wraps an allowedValue XML element. The String constructor builds a new element holding that
 * text, the other constructor wraps a parsed one, and getValue reads the element's text.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * An allowedValue element of a state variable or a transform.
 */
public class AllowedValue {

	private static final String ELEMENT = "allowedValue";

	private final XmlElement element;

	public AllowedValue(String value) {
		element = new XmlElement(ELEMENT);
		element.setValue(value);
	}

	public AllowedValue(XmlElement element) {
		this.element = element;
	}

	public XmlElement getElement() {
		return element;
	}

	public String getValue() {
		return element.getValue();
	}

	public static boolean isAllowedValue(XmlElement element) {
		return ELEMENT.equals(element.getName());
	}
}
