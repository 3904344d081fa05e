/*
 * Checked exception for any XmlParser failure, with the original kept as its cause.
 */
package com.dortenia.mediacenter.core.xml;

/**
 * XML input that could not be read or parsed.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}

	public ParserException(Throwable cause) {
		super(cause);
	}
}
