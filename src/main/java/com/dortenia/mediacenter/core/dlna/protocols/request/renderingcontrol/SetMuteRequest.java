/*
 * Builds the "SetMute" action, which holds a Channel text argument and a DesiredMute flag on top
 * of the inherited InstanceID. The flag is sent as the integer 1 or 0, and it is mapped back to a
 * boolean on read; the request pairs with a SetMuteResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetMuteResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于设置Mute的Request
 * 
 */
public class SetMuteRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public SetMuteRequest(Device inDevice)
    {
        super(inDevice, "SetMute");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public SetMuteRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public SetMuteRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "SetMute");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new SetMuteResponse();
    }
    
    /**
     * 设置Channel参数
     * 
     * @param inChannel channel
     */
    public void setChannel(String inChannel)
    {
        setStringArgument("Channel", inChannel);
    }
    
    /**
     * 设置DesiredMute参数
     * 
     * @param inDesiredMute desiredMute
     */
    public void setDesiredMute(boolean inDesiredMute)
    {
        // Encodes the flag as an integer: true becomes 1 and false becomes 0.
        setIntArgument("DesiredMute", (inDesiredMute ? 1 : 0));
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
    
    /**
     * 获取DesiredMute参数
     * 
     * @return desiredMute
     */
    public boolean isDesiredMute()
    {
        // Only exactly 1 reads as true; 0, 2 or any other stored integer reads as false.
        return (getIntArgument("DesiredMute") == 1 ? true : false);
    }
}
