/*
 * Builds a ContentDirectory GetTransferProgress request whose only argument, TransferID, is kept
 * as a string, and reads the reply as a TransferProgress object.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

public class GetTransferProgressRequest extends ActionRequest {

	public GetTransferProgressRequest(Device device) {
		super(device, "GetTransferProgress");
	}

	public GetTransferProgressRequest(ActionMessage msg) {
		super(msg);
	}

	public GetTransferProgressRequest(String destAddr) {
		super(destAddr, "GetTransferProgress");
	}

	@Override
	protected ActionResponse createResponse() {
		return new TransferProgress();
	}
	
	/**
	 * Takes the ID as a string and stores it unchanged, so a numeric ID has to be converted by the
	 * caller first.
	 */
	public void setTransferId(String transferId) {
		setStringArgument("TransferID", transferId);
	}
	
	public String getTransferId() {
		return getStringArgument("TransferID");
	}

}
