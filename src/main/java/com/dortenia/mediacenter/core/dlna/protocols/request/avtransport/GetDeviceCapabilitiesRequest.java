package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.MediaModesResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetDeviceCapabilities. Its only argument is InstanceID from the base class, and the
 * reply is parsed into a MediaModesResponse.
 */
public class GetDeviceCapabilitiesRequest extends BaseAVTransportRequest {

	public GetDeviceCapabilitiesRequest(Device device) {
		super(device, "GetDeviceCapabilities");
	}

	public GetDeviceCapabilitiesRequest(ActionMessage msg) {
		super(msg);
	}

	public GetDeviceCapabilitiesRequest(String destAddr) {
		super(destAddr, "GetDeviceCapabilities");
	}

	@Override
	protected ActionResponse createResponse() {
		return new MediaModesResponse();
	}

}
