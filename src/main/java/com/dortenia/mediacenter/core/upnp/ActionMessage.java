/*
 * Carries one call of a SCPD action: the arguments read from its action element, the service it
 * belongs to and a UpnpStatus for the outcome. All values live in Argument objects, and getOutArgs
 * and the copy constructor hand out those same objects, so writes through them land here.
 * isInvoked sends the call through a ControlSession and copies the returned values back by name.
 * setFault and setResult record each outcome in the status.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.upnp.control.ActionOutput;
import com.dortenia.mediacenter.core.upnp.control.ActionResult;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.xml.XmlElement;

/**
 * One invocation of an action of a service: its arguments with their values and the status of
 * the last result. A device fills the out arguments of a received message; a control point fills
 * the in arguments and sends it with isInvoked or a ControlSession.
 */
public class ActionMessage {

	private final Service service;

	private final String name;

	private final ArgumentList argumentList;

	private final UpnpStatus status;

	private int retryCount = 1;

	ActionMessage(Service service, XmlElement actionNode) {
		this.service = service;
		name = actionNode.getChildValue("name");
		argumentList = new ArgumentList();
		XmlElement arguments = actionNode.getChild("argumentList");
		// Only children named "argument" become arguments, in document order; a missing
		// argumentList element leaves the list empty.
		for (int i = 0; arguments != null && i < arguments.getChildCount(); i++) {
			if ("argument".equals(arguments.getChild(i).getName()))
				argumentList.add(new Argument(arguments.getChild(i)));
		}
		// Each parsed message gets its own status, shared only with copies made by the copy
		// constructor.
		status = new UpnpStatus();
	}

	/**
	 * Shares the service, the arguments and the status of other, so values written through
	 * either object are seen by both.
	 */
	public ActionMessage(ActionMessage other) {
		service = other.service;
		name = other.name;
		argumentList = other.argumentList;
		status = other.status;
		retryCount = other.retryCount;
	}

	public Service getService() {
		return service;
	}

	public String getActionName() {
		return name;
	}

	public ArgumentList getArgumentList() {
		return argumentList;
	}

	/**
	 * The out arguments themselves, in order.
	 */
	public ArgumentList getOutArgs() {
		// A new list, but of the same Argument objects, so setting a value on one of them sets it
		// in this message too.
		ArgumentList out = new ArgumentList();
		for (Argument argument : argumentList) {
			if (argument.isOutDirection())
				out.add(argument);
		}
		return out;
	}

	/**
	 * The state variables of the service as arguments named after them; their values are those of
	 * the variables.
	 */
	public ArgumentList getStateTable() {
		ArgumentList table = new ArgumentList();
		// Each Argument wraps its StateVariable, so a value set on it is written to the variable
		// of the service.
		for (StateVariable variable : service.getStateTable())
			table.add(new Argument(variable));
		return table;
	}

	/**
	 * Also fills an argument of that name from its relatedStateVariable, as the responses of a
	 * device ask for their out arguments this way.
	 */
	public boolean hasStateVariable(String name) {
		// Short-circuits: when the argument is filled, the variable is not looked up again;
		// otherwise the answer only says whether the service has such a variable.
		return setArgumentFromStateVariable(name) || service.findStateVariable(name) != null;
	}

	/**
	 * Null when the action has no argument of that name.
	 */
	public Argument getArgument(String name) {
		return argumentList.findArgument(name);
	}

	public boolean hasArgument(String name) {
		return getArgument(name) != null;
	}

	/**
	 * Null when the argument is missing or has no value.
	 */
	public String getArgumentValue(String name) {
		Argument argument = getArgument(name);
		return argument == null ? null : argument.getValue();
	}

	/**
	 * 0 when the argument is missing or its value is not a number.
	 */
	public int getArgumentIntegerValue(String name) {
		try {
			// A missing argument, or one without a value, passes null, which parseInt also rejects
			// with NumberFormatException, so the result is 0.
			return Integer.parseInt(getArgumentValue(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Does nothing when the action has no argument of that name.
	 */
	public void setArgumentValue(String name, String value) {
		Argument argument = getArgument(name);
		if (argument != null)
			argument.setValue(value);
	}

	public void setArgumentIntegerValue(String name, int value) {
		setArgumentValue(name, Integer.toString(value));
	}

	/**
	 * Copies the value of the argument's relatedStateVariable into it; false when the argument or
	 * the variable is missing.
	 */
	public boolean setArgumentFromStateVariable(String name) {
		Argument argument = getArgument(name);
		if (argument == null || argument.getRelatedStateVariable() == null)
			return false;
		StateVariable variable = service.findStateVariable(argument.getRelatedStateVariable());
		if (variable == null)
			return false;
		argument.setValue(variable.getValue());
		return true;
	}

	/**
	 * Gives the argument an empty value when it has none, so it is answered as "" and not read
	 * back as null.
	 */
	public void prepareArgument(String name) {
		Argument argument = getArgument(name);
		if (argument != null && argument.getValue() == null)
			argument.setValue("");
	}

	public void clearArgument(String name) {
		setArgumentValue(name, "");
	}

	/**
	 * The UPnP error a device answers when its listener refuses the action.
	 */
	public void setFault(int code, String description) {
		status.setCode(code);
		status.setMessage(description);
	}

	public void setResponseCode(int code) {
		status.setCode(code);
	}

	/**
	 * Takes the code and description of a ControlSession result as the status.
	 */
	public void setResult(ActionResult result) {
		setFault(result.getCode(), result.getDescription());
	}

	public UpnpStatus getStatus() {
		return status;
	}

	/**
	 * How many times isInvoked tries the call; at least once.
	 */
	public void setRetryCount(int count) {
		retryCount = count;
	}

	/**
	 * Sends the action to the service's control URL on a new connection, trying up to the retry
	 * count. On success the returned out values are in the arguments; the status holds the HTTP
	 * status, or the code and description of the fault.
	 */
	public boolean isInvoked() {
		ControlSession session = new ControlSession();
		try {
			// Math.max turns a count of 0 or below into one try; with a count of 3, a failing call
			// is sent three times.
			for (int i = 0; i < Math.max(retryCount, 1); i++) {
				// The session is prepared again for each try, and the in values and the out
				// argument list are set afresh.
				session.prepare();
				session.setArguments(this, getOutArgs());
				session.setHeader("User-Agent", UpnpFactory.getUserAgent());
				ActionResult result = session.send(false);
				// The status is overwritten on every try, so after all tries fail it holds the
				// result of the last one.
				setResult(result);
				if (result.isSuccess()) {
					// The returned values are copied into the arguments of the same name, so
					// readers of this message and of its copies see them.
					argumentList.copyFrom(result.getOutArgs());
					return true;
				}
			}
			return false;
		} finally {
			// Released in finally, also when a try throws, and only after the last try.
			session.release();
		}
	}

	public ActionOutput getOutput() {
		return new ActionOutput(getOutArgs());
	}

	/**
	 * The value of the named argument as a message body.
	 */
	public UpnpMessage getServiceMessage(String name) {
		return new UpnpMessage(getArgumentValue(name));
	}
}
