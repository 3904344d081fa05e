package com.dortenia.mediacenter.core.dlna.protocols.response.general;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

/**
 * Response for an action that returns no output arguments of its own; only ActionResponse
 * behaviour applies.
 */
public class NoArgActionD extends ActionResponse {
    public NoArgActionD() {}
    
    /**
     * Binds the response to the request it answers.
     */
    public NoArgActionD(ActionRequest actionRequest) {
        super(actionRequest);
    }
}
