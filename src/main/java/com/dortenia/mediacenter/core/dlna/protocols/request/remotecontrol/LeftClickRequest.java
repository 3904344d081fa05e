/*
 * Defines the "LeftClick" action, which carries no arguments of its own: the class only fixes the
 * action name in two constructors and pairs the request with a LeftClickResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.remotecontrol.LeftClickResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 左键点击Request
 * 
 */
public class LeftClickRequest extends ActionRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public LeftClickRequest(Device inDevice)
    {
        super(inDevice, "LeftClick");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public LeftClickRequest(ActionMessage inMsg)
    {
        // Takes its action name and arguments from the received message instead of a fixed name.
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public LeftClickRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "LeftClick");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // Supplies the response object for this action.
        return new LeftClickResponse();
    }
}
