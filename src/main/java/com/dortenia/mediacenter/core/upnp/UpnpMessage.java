/*
 * Carries one text body, set once by this package and only read afterwards.
 */
package com.dortenia.mediacenter.core.upnp;

/**
 * A text payload taken from an action, such as a DIDL-Lite result.
 */
public class UpnpMessage {

	private final String body;

	UpnpMessage(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
