/*
 * Requests the "GetMute" action for one channel: on top of the inherited InstanceID it holds a
 * Channel argument, and it pairs the request with a Mute response.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.Mute;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于获取Mute的Request
 * 
 */
public class GetMuteRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GetMuteRequest(Device inDevice)
    {
        super(inDevice, "GetMute");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GetMuteRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GetMuteRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GetMute");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        // The response object is a Mute, not a type named after the request.
        return new Mute();
    }
    
    /**
     * 设置Channel参数
     * 
     * @param inChannel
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
