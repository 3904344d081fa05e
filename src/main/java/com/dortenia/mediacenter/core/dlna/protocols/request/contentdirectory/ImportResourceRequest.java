/*
 * The three constructors build the ImportResource action from a device, a received message or a
 * destination address. The URI pair is kept as plain string arguments in the base ActionRequest.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ImportResourceResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for ImportResource. It carries a source URI and a destination URI, and the reply is
 * parsed into an ImportResourceResponse.
 */
public class ImportResourceRequest extends ActionRequest {

	public ImportResourceRequest(Device device) {
		super(device, "ImportResource");
	}

	public ImportResourceRequest(ActionMessage msg) {
		super(msg);
	}

	public ImportResourceRequest(String destAddr) {
		super(destAddr, "ImportResource");
	}

	@Override
	protected ActionResponse createResponse() {
		return new ImportResourceResponse();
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
