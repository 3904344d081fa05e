/*
 * Builds a SetAVTransportURI request. Besides the InstanceID inherited from
 * BaseAVTransportRequest, it stores the media URI and its metadata as string arguments under
 * CurrentURI and CurrentURIMetaData, and reads replies as a SetMediaResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.SetMediaResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

public class SetAVTransportURIRequest extends BaseAVTransportRequest {
	
	public SetAVTransportURIRequest(Device device) {
		super(device, "SetAVTransportURI");
	}

	public SetAVTransportURIRequest(ActionMessage msg) {
		super(msg);
	}

	public SetAVTransportURIRequest(String destAddr) {
		super(destAddr, "SetAVTransportURI");
	}

	@Override
	protected ActionResponse createResponse() {
		return new SetMediaResponse();
	}
	
	public void setCurrentUri(String currentUri) {
		setStringArgument("CurrentURI", currentUri);
	}
	
	/**
	 * The metadata is stored as one string, exactly as given; this class neither builds nor checks
	 * it.
	 */
	public void setCurrentUriMetaData(String currentUriMetaData) {
		setStringArgument("CurrentURIMetaData", currentUriMetaData);
	}
	
	public String getCurrentUri() {
		return getStringArgument("CurrentURI");
	}
	
	public String getCurrentUriMetaData() {
		return getStringArgument("CurrentURIMetaData");
	}
	
}
