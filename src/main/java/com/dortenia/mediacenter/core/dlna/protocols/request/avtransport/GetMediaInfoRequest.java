package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.MediaInfoResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for GetMediaInfo. Its only argument is InstanceID from the base class, and the reply is
 * read as a MediaInfoResponse.
 */
public class GetMediaInfoRequest extends BaseAVTransportRequest {

	public GetMediaInfoRequest(Device device) {
		super(device, "GetMediaInfo");
	}

	public GetMediaInfoRequest(ActionMessage msg) {
		super(msg);
	}

	public GetMediaInfoRequest(String destAddr) {
		super(destAddr, "GetMediaInfo");
	}

	@Override
	protected ActionResponse createResponse() {
		return new MediaInfoResponse();
	}

}
