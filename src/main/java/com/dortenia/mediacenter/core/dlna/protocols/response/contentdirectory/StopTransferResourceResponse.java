/*
 * Holds the reply to a StopTransferResource call. It has no output arguments of its own, only a
 * read of the TransferIDs state value and one error helper.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class StopTransferResourceResponse extends ActionResponse {
    public StopTransferResourceResponse() {
    }
    
    /**
     * Binds the response to the request it answers through ActionResponse.
     */
    public StopTransferResourceResponse(ActionRequest request) {
        super(request);
    }
    
    /**
     * Read from the TransferIDs state value, not from an output argument.
     */
    public String getTransferIds() {
        return getStateValue("TransferIDs");
    }

    /**
     * Sets the error code and returns false, so a handler can return the call directly.
     */
    public boolean reportError711() {
        setResultCode(711);
        return false;
    }
    
}
