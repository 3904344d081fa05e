package com.dortenia.mediacenter.core.dlna.protocols;

import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ActionOutput;

/**
 * Common base of action responses.
 */
public abstract class ActionResponse extends ActionBase {
	/**
	 * Defaults to false, so a response whose result is never set reports failure.
	 */
	private boolean succeeded;

	private ActionOutput output;

	/**
	 * Constructor of action.
	 */
	public ActionResponse() {
	}

	/**
	 * Constructor of action.
	 */
	public ActionResponse(ActionRequest request) {
		super();
		// Shares the request's action, so values written through this response go into that same
		// action message.
		setAction(request.getAction());
	}

	/**
	 * Constructor of action.
	 */
	public ActionResponse(ActionMessage actionMessage) {
		super();
		setAction(actionMessage);
	}

	/**
	 * Sets the output arguments to the response.
	 * 
	 * @param data
	 *            Output arguments.
	 */
	public void setOutput(ActionOutput data) {
		this.output = data;
	}

	/**
	 * Sets the service action to the response.
	 * 
	 * @param action
	 *            Upnp service action.
	 */
	public void setActionMessage(ActionMessage action) {
		// invoke() calls this after construction, which replaces any action taken from the
		// constructor.
		setAction(action);
	}

	/**
	 * Sets the flag of succeeded response of the action.
	 * 
	 * @param success
	 *            Succeeded or not.
	 */
	public void setSucceeded(boolean success) {
		this.succeeded = success;
	}

	/**
	 * Gets the flag of succeeded response of the action.
	 * 
	 * @return Succeeded or not.
	 */
	public boolean isSucceeded() {
		return this.succeeded;
	}

	/**
	 * Gets the output arguments from the action.
	 * 
	 * @return Output arguments.
	 */
	public ActionOutput getOutput() {
		return this.output;
	}

	public int getStatusCode() {
		ActionMessage action = getAction();
		// -1 and an empty message mark a response with no action.
		return (action == null) ? -1 : action.getStatus().getCode();
	}

	public String getStatusMessage() {
		ActionMessage action = getAction();
		return (action == null) ? "" : action.getStatus().getMessage();
	}
}
