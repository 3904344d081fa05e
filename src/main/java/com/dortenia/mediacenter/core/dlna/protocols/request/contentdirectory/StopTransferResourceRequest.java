/*
 * Builds StopTransferResource from a device, a received message or a destination address. It uses
 * the same TransferID argument name and string type as GetTransferProgressRequest.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.StopTransferResourceResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Request for StopTransferResource. Its one argument is TransferID, kept as a string, and the
 * reply is parsed into a StopTransferResourceResponse.
 */
public class StopTransferResourceRequest extends ActionRequest {

	public StopTransferResourceRequest(Device device) {
		super(device, "StopTransferResource");
	}

	public StopTransferResourceRequest(ActionMessage msg) {
		super(msg);
	}

	public StopTransferResourceRequest(String destAddr) {
		super(destAddr, "StopTransferResource");
	}

	@Override
	protected ActionResponse createResponse() {
		// A new response object on each call.
		return new StopTransferResourceResponse();
	}
	
	/**
	 * Stores the ID as given, with no format check.
	 */
	public void setTransferId(String transferId) {
		setStringArgument("TransferID", transferId);
	}
	
	public String getTransferId() {
		return getStringArgument("TransferID");
	}

}
