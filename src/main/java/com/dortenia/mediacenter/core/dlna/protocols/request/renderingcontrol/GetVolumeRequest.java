/*
 * Requests the "GetVolume" action for one channel: it adds a Channel text argument to the
 * inherited InstanceID, and pairs the request with a Volume response.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Volume;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于获取Volume的Request
 * 
 */
public class GetVolumeRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GetVolumeRequest(Device inDevice)
    {
        super(inDevice, "GetVolume");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GetVolumeRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GetVolumeRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GetVolume");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // The response object for this action is a Volume.
        return new Volume();
    }
    
    /**
     * 设置Channel参数
     * 
     * @param inChannel channel
     */
    public void setChannel(String inChannel)
    {
        // Channel is stored as free text; no list of allowed channel names is checked here.
        setStringArgument("Channel", inChannel);
    }
    
    /**
     * 获取Channel参数
     * 
     * @return channel
     */
    public String getChannel()
    {
        return getStringArgument("Channel");
    }
}
