/*
 * Reads and writes the rendering-control CurrentVolume output argument as an int through the
 * inherited argument helpers. This class applies no range check of its own.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class Volume extends ActionResponse {
    public Volume() {
    }

    public Volume(ActionRequest actionRequest) {
        super(actionRequest);
    }

    public int getVolume() {
        return getIntArgument("CurrentVolume");
    }

    public void setVolume(int volume) {
        setIntArgument("CurrentVolume", volume);
    }
}
