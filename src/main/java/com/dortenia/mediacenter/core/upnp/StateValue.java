/*
 * Wraps one string read from a state variable; the value never changes afterwards.
 */
package com.dortenia.mediacenter.core.upnp;

/**
 * The value a state variable had when it was read.
 */
public class StateValue {

	private final String value;

	StateValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
