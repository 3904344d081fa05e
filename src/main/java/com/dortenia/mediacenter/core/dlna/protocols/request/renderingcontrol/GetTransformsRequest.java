/*
 * Requests the "GetTransforms" action with only the inherited InstanceID argument, and pairs it
 * with a TransformValues response.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.TransformValues;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于获取所有GetTransforms的Request
 * 
 */
public class GetTransformsRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GetTransformsRequest(Device inDevice)
    {
        // Both name-based constructors repeat this action string, so a rename must change both.
        super(inDevice, "GetTransforms");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GetTransformsRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GetTransformsRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GetTransforms");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // The response object for this action is a TransformValues.
        return new TransformValues();
    }
}
