/*
 * Holds the reply to an ImportResource call. TransferID is an output argument, set as an int and
 * read back as text. TransferIDs and SystemUpdateID are state values whose setters return the put
 * result, and the reportError methods mark the call as failed.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class ImportResourceResponse extends ActionResponse {
    public ImportResourceResponse() {
    }
    
    public ImportResourceResponse(ActionRequest request) {
        super(request);
    }
    
    /**
     * Written as an int by setTransferId but read back as a string.
     */
    public String getTransferId() {
        return getStringArgument("TransferID");
    }

    public void setTransferId(int value) {
        setIntArgument("TransferID", value);
    }

    /**
     * TransferIDs and SystemUpdateID live in state values, not in the action's output arguments.
     */
    public boolean setTransferIds(String str) {
        return putStringValue("TransferIDs", str);
    }
    
    /**
     * Reads back what setTransferIds stored under TransferIDs.
     */
    public String getTransferIds() {
        return getStateValue("TransferIDs");
    }

    /**
     * The int goes into the state value through putIntValue, and its boolean result is returned
     * unchanged.
     */
    public boolean setSystemUpdateId(int value) {
        return putIntValue("SystemUpdateID", value);
    }
    
    /**
     * Each reportError method sets that UPnP error code and returns false, so a handler can return
     * the call directly as its failure result.
     */
    public boolean reportError714() {
        setResultCode(714);
        return false;
    }
    
    /**
     * Same pattern as reportError714, with code 715.
     */
    public boolean reportError715() {
        setResultCode(715);
        return false;
    }
    
    /**
     * Same pattern, with code 718.
     */
    public boolean reportError718() {
        setResultCode(718);
        return false;
    }
    
    public boolean reportError719() {
        setResultCode(719);
        return false;
    }
    
}
