/*
 * Gives the SetTransforms action a response type of its own; it adds nothing to ActionResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response for an action that returns no output arguments of its own.
 */
public class SetTransformsResponse extends ActionResponse {
    public SetTransformsResponse() {}
    
    /**
     * Binds the response to the request it answers.
     */
    public SetTransformsResponse(ActionRequest actionRequest) {
        super(actionRequest);
    }
}
