/*
 * Reads the CurrentAllowedTransformSettings output argument of a rendering-control action as a raw
 * string. Both methods name that argument, not the class name, and the class has no setter.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;

public class AllowedTransformSettings extends ActionResponse {
    public AllowedTransformSettings() {}        
    public AllowedTransformSettings(ActionRequest actionRequest) { super(actionRequest); }    

    public void resetAllowedTransformSettings() { hasStateVariable("CurrentAllowedTransformSettings"); }

    public String getAllowedTransformSettings() { return getStringArgument("CurrentAllowedTransformSettings");}
}
