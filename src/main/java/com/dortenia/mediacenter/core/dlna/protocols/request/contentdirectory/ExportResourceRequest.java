/*
 * The three constructors build the ExportResource action from a device, a received message or a
 * destination address. The URI pair is kept as plain string arguments in the base ActionRequest.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ExportResourceResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for ExportResource. It carries a source URI and a destination URI, and the reply is
 * parsed into an ExportResourceResponse.
 */
public class ExportResourceRequest extends ActionRequest {

	public ExportResourceRequest(Device device) {
		super(device, "ExportResource");
	}

	public ExportResourceRequest(ActionMessage msg) {
		super(msg);
	}

	public ExportResourceRequest(String destAddr) {
		super(destAddr, "ExportResource");
	}

	@Override
	protected ActionResponse createResponse() {
		return new ExportResourceResponse();
	}
	
	/**
	 * Stored as given, with no URI syntax check. SourceURI and DestinationURI are set
	 * independently, so either one may be left unset.
	 */
	public void setSourceUri(String sourceUri) {
		setStringArgument("SourceURI", sourceUri);
	}
	
	public void setDestinationUri(String destUri) {
		setStringArgument("DestinationURI", destUri);
	}
	
	public String getSourceUri() {
		return getStringArgument("SourceURI");
	}
	
	public String getDestinationUri() {
		return getStringArgument("DestinationURI");
	}

}
