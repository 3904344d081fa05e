package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.TrackInfoResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetPositionInfo. Its only argument is InstanceID from the base class, and the reply
 * is read as a TrackInfoResponse.
 */
public class GetPositionInfoRequest extends BaseAVTransportRequest {

	public GetPositionInfoRequest(Device device) {
		super(device, "GetPositionInfo");
	}

	public GetPositionInfoRequest(ActionMessage msg) {
		super(msg);
	}

	public GetPositionInfoRequest(String destAddr) {
		super(destAddr, "GetPositionInfo");
	}

	@Override
	protected ActionResponse createResponse() {
		return new TrackInfoResponse();
	}

}
