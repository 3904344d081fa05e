/*
 * Holds the argument list given at construction and returns that same list, not a copy.
 */
package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.core.upnp.ArgumentList;

/**
 * The out arguments of an invoked action.
 */
public class ActionOutput {

	private final ArgumentList arguments;

	public ActionOutput(ArgumentList arguments) {
		this.arguments = arguments;
	}

	public ArgumentList getArgumentList() {
		return arguments;
	}
}
