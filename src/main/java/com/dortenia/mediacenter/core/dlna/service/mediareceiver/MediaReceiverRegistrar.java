/*
 * Implements the MediaReceiverRegistrar service. During init it loads the service description from
 * a template. It answers every authorization and validation query with a result of 1. It serves no
 * state variables, and start and stop only report success, so the service holds no state between
 * calls.
 */
package com.dortenia.mediacenter.core.dlna.service.mediareceiver;

import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.template.TemplateRenderer;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.StateVariable;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;

public class MediaReceiverRegistrar implements DlnaService{

    private boolean handleIsValidated(ActionMessage action) {
        action.getArgument("Result").setValue("1");
        return true;
    }

    private boolean handleIsAuthorized(ActionMessage action) {
        action.getArgument("Result").setValue("1");
        return true;
    }

    @Override
    public void init(Service service) throws InvalidDescriptionException {
        // The template is rendered without a data model before it is loaded into the service.
        String description = TemplateRenderer.render(
                "com/dortenia/mediacenter/core/config/serviceDescription-MediaReceiverRegistrar.ftl", null);
        service.loadDescription(description);
    }

    @Override
    public boolean invokeAction(ControlSession controlSession, ActionMessage action) {
        // Matches by substring, so longer names that contain IsAuthorized or IsValidated reach the
        // same handlers. IsAuthorized is tested first, and any other action returns false.
        if (action.getActionName().contains("IsAuthorized") ) {
            return handleIsAuthorized(action);
        } else if (action.getActionName().contains("IsValidated") ) {
            return handleIsValidated(action);
        }
        return false;
    }

    @Override
    public boolean queryStateVariable(StateVariable variable) {
        return false;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

}
