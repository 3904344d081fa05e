/*
 * An AVTransport response with a single probe that asks the inherited hasStateVariable about
 * Actions and throws the answer away.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response checking the Actions state variable.
 */
public class ActionsResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public ActionsResponse() {
		super();
	}

	/**
	 * Passes the request to the ActionResponse constructor; this class adds no state of its own.
	 */
	public ActionsResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * Checks the Actions state variable.
	 */
	public void requestActions() {
		// Only calls hasStateVariable. Nothing on this object changes, and without an action the
		// check is false.
		this.hasStateVariable("Actions");
	}
}
