/*
 * Requests the "GetAllowedTransforms" action with only the inherited InstanceID argument, and
 * pairs it with an AllowedTransformSettings response.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.AllowedTransformSettings;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于获取所有GetAllowedTransforms的Request
 * 
 */
public class GetAllowedTransformsRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GetAllowedTransformsRequest(Device inDevice)
    {
        // Both name-based constructors repeat this action string, so a rename must change both.
        super(inDevice, "GetAllowedTransforms");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GetAllowedTransformsRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GetAllowedTransformsRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GetAllowedTransforms");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // The response object for this action is an AllowedTransformSettings.
        return new AllowedTransformSettings();
    }
}
