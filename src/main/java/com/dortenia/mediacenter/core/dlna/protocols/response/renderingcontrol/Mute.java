/*
 * Stores the rendering-control CurrentMute argument as an integer flag, writing true as 1 and
 * false as 0.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class Mute extends ActionResponse {
    public Mute() {
    }

    public Mute(ActionRequest actionRequest) {
        super(actionRequest);
    }
    
    public void setMute(boolean mute) {
        setIntArgument("CurrentMute", mute ? 1 : 0);
    }
    
    public boolean getMute() {
        // Only an exact 1 reads as muted; any other stored integer, such as 2 or -1, returns
        // false.
        return getIntArgument("CurrentMute") == 1 ? true : false;
    }
}
