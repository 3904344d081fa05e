package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.ActionsResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetCurrentTransportActions. Its only argument is InstanceID from the base class, and
 * the reply is parsed into an ActionsResponse.
 */
public class GetCurrentTransportActionsRequest extends BaseAVTransportRequest {

	public GetCurrentTransportActionsRequest(Device device) {
		super(device, "GetCurrentTransportActions");
	}

	public GetCurrentTransportActionsRequest(ActionMessage msg) {
		super(msg);
	}

	public GetCurrentTransportActionsRequest(String destAddr) {
		super(destAddr, "GetCurrentTransportActions");
	}

	@Override
	protected ActionResponse createResponse() {
		return new ActionsResponse();
	}

}
