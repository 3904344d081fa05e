/*
 * Builds the "SetVolume" action, which holds a Channel text argument and an integer DesiredVolume
 * on top of the inherited InstanceID, and pairs the request with a SetVolumeResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetVolumeResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于设置Volume的Request
 * 
 */
public class SetVolumeRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public SetVolumeRequest(Device inDevice)
    {
        super(inDevice, "SetVolume");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public SetVolumeRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public SetVolumeRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "SetVolume");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new SetVolumeResponse();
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
     * 设置DesiredVolume参数
     * 
     * @param inDesiredVolume desiredVolume
     */
    public void setDesiredVolume(int inDesiredVolume)
    {
        // Passed on as given; no range check is made, so negative or very large values reach the
        // argument unchanged.
        setIntArgument("DesiredVolume", inDesiredVolume);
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
     * 获取DesiredVolume参数
     * 
     * @return desiredVolume
     */
    public int getDesiredVolume()
    {
        // Reads the value back through the integer helper.
        return getIntArgument("DesiredVolume");
    }
}
