/*
 * Holds the reply to a CreateObject call. ObjectID and Result are output arguments kept by
 * ActionResponse. setImportUri and setProtocolInfo instead edit attributes of a res element on a
 * ContentObject passed in, while getImportUri parses the Result text as DIDL to read importUri
 * back. The reportError methods set a result code, and all but reportError999 return false.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DidlParser;

public class CreateObjectResponse extends ActionResponse {
    /**
     * Leaves the response unbound to any request; the implicit super() runs ActionResponse's
     * no-arg constructor.
     */
    public CreateObjectResponse() {
    }
    
    public CreateObjectResponse(ActionRequest request) {
        super(request);
    }
    
    public String getObjectId() {
        return getStringArgument("ObjectID");
    }
    
    /**
     * Changes the res element of the given item, not this response; a null item is ignored.
     */
    public void setImportUri(ContentObject item,String importUri) {
        if (item != null){
            item.setPropertyAttribute("res", "importUri", importUri);
        }
    }
    
    public void setObjectId(String objectId) {
        setStringArgument("ObjectID", objectId);
    }
    
    public String getResult() {
        return getStringArgument("Result");
    }
    
    /**
     * Writes the protocolInfo attribute of the item's res element; a null item is ignored.
     */
    public void setProtocolInfo(ContentObject item, String importUri) {
        if (item != null){
            item.setPropertyAttribute("res", "protocolInfo", importUri);
        }
    }
    
    /**
     * Result holds the DIDL text that getImportUri parses, so it must be set before that getter
     * can give a value.
     */
    public void setResult(String result) {
        setStringArgument("Result", result);
    }
    
    /**
     * Parses Result as DIDL and reads importUri from the first object only. A missing Result or an
     * empty object list gives null.
     */
    public String getImportUri() {
        String importUri = null;
        String result = getResult();
        if (result != null) {
            // A new parser is built on every call, so the latest Result is always the one read and
            // nothing is cached.
            DidlParser didlParser = new DidlParser(result);
            if (didlParser.getObjectCount() > 0) {
                ContentObject contentObject = didlParser.getObject(0);
                importUri = contentObject.getChildAttribute("res", "importUri");
            }
        }
        return importUri;
    }

    /**
     * Unlike the other reportError methods, this one returns nothing.
     */
    public void reportError999() {
        setResultCode(999);
    }

    /**
     * Sets the error code and returns false, so a handler can return the call as its own failure
     * value.
     */
    public boolean reportError710() {
        setResultCode(710);
        return false;
    }
    
    /**
     * Same pattern as reportError710, with code 712.
     */
    public boolean reportError712() {
        setResultCode(712);
        return false;
    }
    
    /**
     * Same pattern again, with code 713.
     */
    public boolean reportError713() {
        setResultCode(713);
        return false;
    }
    
}
