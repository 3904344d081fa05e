/*
 * Wraps the reply to a transport-status query on an ActionResponse. Three getters read the
 * CurrentTransportState, CurrentTransportStatus and CurrentSpeed output arguments by name, and
 * three request methods check that the state variable of the same name exists. The getters and the
 * request methods share only these names; neither changes what the other sees.
 */
package com.dortenia.mediacenter.core.dlna.protocols.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response giving access to the current transport state, status and speed.
 */
public class TransportStatusResponse extends ActionResponse {

	/**
	 * Constructor with no args.
	 */
	public TransportStatusResponse() {
		super();
	}

	/**
	 * Constructor with a given request.
	 * 
	 * @param request
	 *            Request of action.
	 */
	public TransportStatusResponse(ActionRequest request) {
		super(request);
	}

	/**
	 * The name must match the action's output argument exactly, because the lookup is by string.
	 */
	public String getCurrentTransportState() {
		// These getters read action arguments and return null when no action is set.
		return this.getStringArgument("CurrentTransportState");
	}

	public String getCurrentTransportStatus() {
		return this.getStringArgument("CurrentTransportStatus");
	}

	public String getCurrentSpeed() {
		return this.getStringArgument("CurrentSpeed");
	}

	/**
	 * Checks the CurrentTransportState state variable.
	 */
	public void requestCurrentTransportState() {
		// Request methods only call hasStateVariable. Nothing on this object changes, and without
		// an action the check is false.
		this.hasStateVariable("CurrentTransportState");
	}

	/**
	 * Checks the CurrentTransportStatus state variable.
	 */
	public void requestCurrentTransportStatus() {
		this.hasStateVariable("CurrentTransportStatus");
	}

	/**
	 * Same check as the two methods above, for CurrentSpeed.
	 */
	public void requestCurrentSpeed() {
		this.hasStateVariable("CurrentSpeed");
	}
}
