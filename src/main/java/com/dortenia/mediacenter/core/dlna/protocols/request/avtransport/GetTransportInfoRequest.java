/*
 * Builds a GetTransportInfo action from a device, a received message or a destination address, and
 * each form passes the same action name to the base class.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TransportStatusResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetTransportInfo. Its only argument is InstanceID, and the reply is read as a
 * TransportStatusResponse.
 */
public class GetTransportInfoRequest extends BaseAVTransportRequest {

	public GetTransportInfoRequest(Device device) {
		super(device, "GetTransportInfo");
	}

	public GetTransportInfoRequest(ActionMessage msg) {
		super(msg);
	}

	public GetTransportInfoRequest(String destAddr) {
		super(destAddr, "GetTransportInfo");
	}

	@Override
	protected ActionResponse createResponse() {
		// A new TransportStatusResponse on each call, so no reply state is shared between calls.
		return new TransportStatusResponse();
	}

}
