/*
 * Carries the result that ControlSession builds in readResult or post; a failed exchange arrives
 * as code 500 with an "exchange failed" description and empty arguments.
 */
package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.core.upnp.ArgumentList;

/**
 * What ControlSession.send got back: the HTTP status, or the UPnP error of a fault, and the out
 * arguments of a successful call.
 */
public class ActionResult {

	private final int code;

	private final String description;

	/**
	 * Lists the out arguments in the order the caller passed them, with null where the reply had
	 * no value.
	 */
	private final ArgumentList outArgs;

	ActionResult(int code, String description, ArgumentList outArgs) {
		this.code = code;
		this.description = description;
		this.outArgs = outArgs;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * True for a 200 response; a fault or a failed exchange is not a success.
	 */
	public boolean isSuccess() {
		return code == 200;
	}

	/**
	 * The returned values by argument name; empty unless the call succeeded.
	 */
	public ArgumentList getOutArgs() {
		return outArgs;
	}
}
