/*
 * Declares a remote-control service with no state variables and no actions: invokeAction returns
 * false for every request, so nothing is handled.
 */
package com.dortenia.mediacenter.core.dlna.service.remotecontrol;

import com.dortenia.mediacenter.core.dlna.service.AbstractService;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

public class RemoteControl  extends AbstractService{
    
    @Override
    public void initStateVariables() {
    }
    
    @Override
    public boolean invokeAction(ControlSession controlSession, ActionMessage message) {
        return false;
    }

}
