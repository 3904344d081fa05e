/*
 * Holds the reply to an ExportResource call. TransferID is an output argument, while TransferIDs
 * and SystemUpdateID go into state values through putStringValue and putIntValue, and the setters
 * pass their boolean results back.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.ExportResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class ExportResourceResponse extends ActionResponse {
    public ExportResourceResponse() {
    }
    
    /**
     * Only an ExportResourceRequest can bind this response, unlike the sibling responses that take
     * any ActionRequest.
     */
    public ExportResourceResponse(ExportResourceRequest request) {
        super(request);
    }
    
    /**
     * Written as an int but read back as a string.
     */
    public String getTransferId() {
        return getStringArgument("TransferID");
    }
    
    public void setTransferId(int value) {
        setIntArgument("TransferID", value);
    }
    
    /**
     * TransferIDs is kept as a state value, not an output argument; the result of putStringValue
     * is passed back.
     */
    public boolean setTransferIds(String str) {
        return putStringValue("TransferIDs", str);
    }
    
    /**
     * Reads the same TransferIDs value that setTransferIds writes.
     */
    public String getTransferIds() {
        return getStateValue("TransferIDs");
    }
    
    /**
     * SystemUpdateID is also a state value rather than an argument.
     */
    public boolean setSystemUpdateId(int value) {
        return putIntValue("SystemUpdateID", value);
    }
    
}
