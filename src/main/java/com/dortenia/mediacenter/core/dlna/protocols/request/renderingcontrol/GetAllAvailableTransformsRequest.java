/*
 * Requests the "GetAllAvailableTransforms" action with only the inherited InstanceID argument; the
 * reply is read into an AllAllowedTransformSettings response.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllAllowedTransformSettings;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于获取所有GetAllAvailableTransforms的Request
 * 
 */
public class GetAllAvailableTransformsRequest extends
        BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GetAllAvailableTransformsRequest(Device inDevice)
    {
        // Both name-based constructors repeat the same action string, so a rename must change
        // both.
        super(inDevice, "GetAllAvailableTransforms");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GetAllAvailableTransformsRequest(ActionMessage inMsg)
    {
        // Takes the action name from the received message rather than a fixed string.
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GetAllAvailableTransformsRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GetAllAvailableTransforms");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // The response type here is AllAllowedTransformSettings, whose name does not match the
        // action name.
        return new AllAllowedTransformSettings();
    }
}
