package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * One request class for several play-control actions: the caller names the action, then fills
 * Speed, Unit or Target as that action takes them.
 */
public class CommonControlPlayRequest extends BaseAVTransportRequest {

	/**
	 * Unlike the other requests, this takes the action definition from the device through
	 * findAction and wraps it, rather than passing the name up. Without a device it has no
	 * action, and invoke() returns a failed response like the other requests.
	 */
	public CommonControlPlayRequest(Device device, String actionName) {
		super(device == null ? null : device.findAction(actionName));
	}

	public CommonControlPlayRequest(ActionMessage msg) {
		super(msg);
	}

	@Override
	protected ActionResponse createResponse() {
		// Replies to every action built here are parsed into a TransportResponse.
		return new TransportResponse();
	}
	
	public void setSpeed(String speed) {
		setStringArgument("Speed", speed);
	}
	
	public void setUnit(String unit) {
		setStringArgument("Unit", unit);
	}
	
	public void setTarget(String target) {
		setStringArgument("Target", target);
	}
	
	public String getSpeed() {
		return getStringArgument("Speed");
	}
	
	public String getUnit() {
		return getStringArgument("Unit");
	}
	
	public String getTarget() {
		return getStringArgument("Target");
	}
	
}
