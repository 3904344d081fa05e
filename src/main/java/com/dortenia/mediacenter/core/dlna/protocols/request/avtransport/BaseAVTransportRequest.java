/*
 * Shared base for AVTransport action requests: it forwards the three ways of building a request to
 * ActionRequest, leaves the response type to each subclass, and gives them all read and write
 * access to the InstanceID argument.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

public abstract class BaseAVTransportRequest extends ActionRequest {

	public BaseAVTransportRequest(Device device, String actionName) {
		super(device, actionName);
	}

	public BaseAVTransportRequest(ActionMessage msg) {
		super(msg);
	}

	public BaseAVTransportRequest(String destAddr, String actionName) {
		super(destAddr, actionName);
	}

	@Override
	protected abstract ActionResponse createResponse();

	public void setInstanceId(String instanceId) {
		setStringArgument("InstanceID", instanceId);
	}
	
	/**
	 * Sets InstanceID to the string "0" rather than removing the argument.
	 */
	public void resetInstanceId() {
		setStringArgument("InstanceID", "0");
	}

	public String getInstanceId() {
		return getStringArgument("InstanceID");
	}
	
}
