/*
 * Immutable name/value pair; XmlElement swaps in a new Attribute to change a value.
 */
package com.dortenia.mediacenter.core.xml;

/**
 * Name/value pair of an XML attribute.
 */
public class Attribute {

	private String name;

	private String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
