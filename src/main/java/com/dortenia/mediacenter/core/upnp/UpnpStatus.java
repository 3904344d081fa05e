/*
 * Holds an action's code and message, starting as 0 and an empty string; only this package's code
 * can set them.
 */
package com.dortenia.mediacenter.core.upnp;

/**
 * The outcome of an action: the HTTP status, or the UPnP error code and description of a fault.
 */
public class UpnpStatus {

	private int code = 0;

	private String message = "";

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	void setCode(int code) {
		this.code = code;
	}

	void setMessage(String message) {
		this.message = message;
	}
}
