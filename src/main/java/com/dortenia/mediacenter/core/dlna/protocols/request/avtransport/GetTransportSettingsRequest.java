package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.PlayModeResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetTransportSettings. Its only argument is InstanceID from the base class, and the
 * reply is read as a PlayModeResponse.
 */
public class GetTransportSettingsRequest extends BaseAVTransportRequest {

	public GetTransportSettingsRequest(Device device) {
		super(device, "GetTransportSettings");
	}

	public GetTransportSettingsRequest(ActionMessage msg) {
		super(msg);
	}

	public GetTransportSettingsRequest(String destAddr) {
		super(destAddr, "GetTransportSettings");
	}

	@Override
	protected ActionResponse createResponse() {
		return new PlayModeResponse();
	}

}
