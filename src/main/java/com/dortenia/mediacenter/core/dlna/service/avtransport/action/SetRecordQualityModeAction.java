/*
 * Handles SetRecordQualityMode by checking only that the request carries a NewRecordQualityMode
 * argument.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport.action;

import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 设置录制质量
 */
public class SetRecordQualityModeAction extends CommonControlPlayRequest {

    // //////////////////////////////////////
    // constructors
    // //////////////////////////////////////
    public SetRecordQualityModeAction(ActionMessage actionMessage) {
        super(actionMessage);
    }

    @Override
    public boolean canHandle(ControlSession session, DlnaService service) {

        // The argument's value is neither read nor stored, so any value succeeds and a missing
        // argument returns false.
        return hasArgument("NewRecordQualityMode");
    }
}
