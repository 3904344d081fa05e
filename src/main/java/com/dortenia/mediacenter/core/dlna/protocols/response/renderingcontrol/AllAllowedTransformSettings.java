/*
 * Exposes the AllAllowedTransformSettings output argument of a rendering-control action as a raw
 * string, read through the inherited argument helper. The class has no setter of its own.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class AllAllowedTransformSettings extends ActionResponse {
    public AllAllowedTransformSettings() {
    }

    public AllAllowedTransformSettings(ActionRequest actionRequest) {
        super(actionRequest);
    }

    public void resetAllAllowedTransformSettings() {
        hasStateVariable("AllAllowedTransformSettings");
    }

    public String getAllAllowedTransformSettings() {
        return getStringArgument("AllAllowedTransformSettings");
    }
}
