/*
 * Builds a SetNextAVTransportURI request. Besides the inherited InstanceID, it stores the next
 * media URI and its metadata as string arguments under NextURI and NextURIMetaData, and reads
 * replies as a NextUriResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.avtransport.NextUriResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

public class SetNextAVTransportURIRequest extends BaseAVTransportRequest {

	public SetNextAVTransportURIRequest(Device device) {
		super(device, "SetNextAVTransportURI");
	}

	public SetNextAVTransportURIRequest(ActionMessage msg) {
		super(msg);
	}

	public SetNextAVTransportURIRequest(String destAddr) {
		super(destAddr, "SetNextAVTransportURI");
	}

	@Override
	protected ActionResponse createResponse() {
		return new NextUriResponse();
	}
	
	/**
	 * Only NextURI and NextURIMetaData are written here; InstanceID has to be set through the base
	 * class setters.
	 */
	public void setNextUri(String nextUri) {
		setStringArgument("NextURI", nextUri);
	}
	
	public void setNextUriMetaData(String nextUriMetaData) {
		setStringArgument("NextURIMetaData", nextUriMetaData);
	}
	
	public String getNextUri() {
		return getStringArgument("NextURI");
	}
	
	public String getNextUriMetaData() {
		return getStringArgument("NextURIMetaData");
	}
	
}
