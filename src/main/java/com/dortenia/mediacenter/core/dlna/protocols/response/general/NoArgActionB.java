package com.dortenia.mediacenter.core.dlna.protocols.response.general;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response for an action that returns no output arguments of its own; only ActionResponse
 * behaviour applies.
 */
public class NoArgActionB extends ActionResponse {
    public NoArgActionB() {}
    
    /**
     * Binds the response to the request it answers.
     */
    public NoArgActionB(ActionRequest actionRequest) {
        super(actionRequest);
    }
}
