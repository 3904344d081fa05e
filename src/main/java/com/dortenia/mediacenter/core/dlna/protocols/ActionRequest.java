package com.dortenia.mediacenter.core.dlna.protocols;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.dlna.ResultCallback;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.ArgumentList;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ActionResult;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * Base implementation of service action.
 * <p>
 * Implements a request of service action and processes the response and
 * errors. The user of the service doesn't have to take care of the direct
 * communication with a device.
 * </p>
 * <p>
 * This class implements {@link Runnable}, enabling asynchronous invocation.
 * </p>
 */
public abstract class ActionRequest extends ActionBase implements Runnable {

	/**
	 * Logger.
	 */
	private static LoggingFacade LOG;
	/**
	 * Identifier passed back to the listener with the response.
	 */
	private int requestId;
	/**
	 * Whether the action is sent through the control session.
	 */
	private boolean executeRemotely;
	/**
	 * Handles a result of the request.
	 * <p>
	 * {@link #listener} could be reset to <code>null</code> and the action
	 * works properly in that case.
	 * </p>
	 */
	private ResultCallback listener;
	/**
	 * Client of the service.
	 */
	private ControlSession session;
	/**
	 * Upnp action.
	 */
	private ActionMessage actionMessage;

	/**
	 * Default constructor.
	 * <p>
	 * Finds an upnp action by its name.
	 * </p>
	 * 
	 * @param device
	 *            Device whose service has this action.
	 * @param action
	 *            Name of the requesting action. If it is <code>null</code>,
	 *            the class name without the "Request" suffix is used.
	 */
	public ActionRequest(Device device, String action) {
		// With no name given, the subclass name must end in "Request": the last seven characters
		// are cut without checking, e.g. "PlayRequest" gives "Play", and a simple name shorter
		// than seven characters throws StringIndexOutOfBoundsException.
		if (action == null) {
			String actionName = this.getClass().getSimpleName();
			action = actionName.substring(0, actionName.length()
					- "Request".length());
		}

		if (device != null) {
			this.actionMessage = device.findAction(action);
		} else {
			// actionMessage stays null here, so setAction logs a second error and invoke() returns a
			// failed response.
			LOG.error("Device can not be found.");
		}

		setAction(this.actionMessage);
	}

	/**
	 * Constructor with a given an upnp action.
	 * 
	 * @param actionMessage
	 *            Upnp action.
	 */
	public ActionRequest(ActionMessage actionMessage) {
		this.actionMessage = actionMessage;

		setAction(this.actionMessage);
	}

	/**
	 * Constructor with udn and action name.
	 * <p>
	 * Uses {@link DeviceRepository} to find an upnp device by udn.
	 * </p>
	 * 
	 * @param udn
	 *            Device identifier.
	 * @param actionName
	 *            Name of the requesting action. If it is <code>null</code>,
	 *            the class name without the "Request" suffix is used.
	 */
	public ActionRequest(String udn, String actionName) {
		// If the registry yields no device for udn, the null-device path of the main constructor
		// applies.
		this(DeviceRepository.getInstance().getDevice(udn), actionName);
	}

	/**
	 * Implemented in derived classes to create response of the action.
	 * 
	 * @return Response of the action.
	 */
	protected abstract ActionResponse createResponse();

	/**
	 * Sets the request identifier.
	 * 
	 * @param requestId
	 *            Request identifier.
	 */
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	/**
	 * Sets a action listener.
	 * 
	 * @param listener
	 *            Action listener.
	 */
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	/**
	 * Sets the control session used to send the action.
	 * 
	 * @param session
	 *            Control session for the service.
	 */
	public void setSession(ControlSession session) {
		this.session = session;
	}

	/**
	 * Sets whether the action is sent through the control session.
	 * 
	 * @param executeRemotely
	 *            <code>true</code> if the action should be processed via
	 *            upnp.
	 */
	public void setExecuteRemotely(boolean executeRemotely) {
		this.executeRemotely = executeRemotely;
	}

	/**
	 * Checks if the implementation of {@link ActionRequest} can handle the
	 * action itself. The base implementation never can.
	 * 
	 * @param session
	 *            Control session for the service.
	 * @param caller
	 *            The caller that invoked action.
	 * @return <code>true</code> if the implementation can handle the action.
	 */
	public boolean canHandle(ControlSession session, DlnaService caller) {
		return false;
	}

	/**
	 * Initiates sending service action request to a remote service.
	 * <p>
	 * Sets the specified action and its arguments and then send it to the
	 * service. Set output arguments and status into upnp action.
	 * </p>
	 * 
	 * @param actionMessage
	 *            Service action.
	 * @return <code>true</code> if the action is invoked successfully.
	 */
	public boolean sendAction(ActionMessage actionMessage) {
		boolean isInvoked = false;

		// Requires a non-null session, and invoke() only calls this when the session is set. The
		// session is prepared before arguments and headers are written to it.
		session.prepare();

		ArgumentList args = actionMessage.getArgumentList();

		ArgumentList outArgs = actionMessage.getOutArgs();

		/* Sets the arguments to the action. */
		session.setArguments(actionMessage, outArgs);

		/* Sets the user agent header. */
		session.setHeader("User-Agent", UpnpFactory.getUserAgent());

		/* Invokes this action to the upnp service. */
		ActionResult result = session.send(true);

		/* Sets action result to upnp action. */
		actionMessage.setResult(result);

		/* Sets response code to upnp action. */
		actionMessage.setResponseCode(result.getCode());

		// On failure the action's arguments are emptied so stale values are not read back as
		// results.
		if (result.isSuccess() == false) {
			/* Clears the arguments when the invocation failed. */
			args.clear();
		} else {
			/* Copies the returned arguments when the invocation succeeded. */
			ArgumentList receivedArgs = result.getOutArgs();
			try {
				args.copyFrom(receivedArgs);
				isInvoked = true;
			} catch (IllegalArgumentException ex) {
				// The fault goes to this object's action, which may differ from actionMessage, and
				// the method still returns false.
				setError(402,
						"Action succesfully delivered but invalid arguments returned.");
			}
		}

		return isInvoked;
	}

	/**
	 * Executes the action and wraps the result in a response.
	 * 
	 * @return Response of the action.
	 */
	public ActionResponse invoke() {
		ActionResponse response = null;

		if (this.actionMessage != null) {
			boolean isInvoked = false;

			/* Sets retry count to the action. */
			this.actionMessage.setRetryCount(this.getRetryCount());

			// Local execution or a missing session sends nothing, and the success flag then comes
			// from actionMessage's own isInvoked state.
			if (this.executeRemotely && this.session != null) {
				isInvoked = sendAction(this.actionMessage);
			} else {
				isInvoked = this.actionMessage.isInvoked();
			}

			/* Creates the response of this action. */
			response = createResponse();

			/* Sets the output arguments to the response. */
			response.setOutput(this.actionMessage.getOutput());

			/* Sets the service action to the response. */
			response.setActionMessage(this.actionMessage);

			/* Sets the result to the response. */
			response.setSucceeded(isInvoked);
		} else {
			// Without an action a response is still returned, with succeeded false and no output.
			response = createResponse();
			response.setSucceeded(false);
		}

		return response;
	}

	/**
	 * Gets the retry count to invoke the action.
	 * 
	 * @return Retry count to invoke the action.
	 */
	protected int getRetryCount() {
		// Subclasses override this to change the retry count given to actionMessage. The base value is
		// 1.
		return 1;
	}

	/**
	 * Gets whether the action is sent through the control session.
	 * 
	 * @return <code>true</code> if the action is processed via upnp.
	 */
	public boolean isExecuteRemotely() {
		return this.executeRemotely;
	}

	@Override
	public void run() {
		// Without a listener the response is dropped. requestId is 0 unless set.
		ActionResponse response = invoke();
		if (this.listener != null) {
			this.listener.onResult(response, this.requestId);
		}
	}

	static {
		LOG = LoggerFactory.getLogger(ActionRequest.class);
	}
}
