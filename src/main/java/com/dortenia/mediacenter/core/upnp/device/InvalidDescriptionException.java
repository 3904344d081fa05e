/*
 * Checked exception for unusable descriptions; the two-argument form keeps the underlying failure
 * as its cause.
 */
package com.dortenia.mediacenter.core.upnp.device;

/**
 * A device or service description that cannot be read or lacks a required element.
 */
public class InvalidDescriptionException extends Exception {

	public InvalidDescriptionException(String message) {
		super(message);
	}

	public InvalidDescriptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
