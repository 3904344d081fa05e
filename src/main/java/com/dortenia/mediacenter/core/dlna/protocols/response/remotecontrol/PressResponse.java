/*
 * Gives the Press action a response type of its own, created either unbound or bound to its
 * request.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.remotecontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response for an action that returns no output arguments of its own; only ActionResponse
 * behaviour applies.
 */
public class PressResponse extends ActionResponse {
    /**
     * Builds an unbound response; the other constructor ties it to its action.
     */
    public PressResponse() {}
    
    /**
     * Binds the response to the request it answers.
     */
    public PressResponse(ActionRequest actionRequest) {
        super(actionRequest);
    }
}
