/*
 * Builds the "Press" key action with a KeyCode integer and a LongPress flag, and pairs it with a
 * PressResponse; the flag is kept as text and converted back on read.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.remotecontrol.PressResponse;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 按键Request
 * 
 */
public class PressRequest extends ActionRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public PressRequest(Device inDevice)
    {
        super(inDevice, "Press");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public PressRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public PressRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "Press");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new PressResponse();
    }
    
    /**
     * 设置Arg的KeyCode
     * 
     * @param inKeyCode
     */
    public void setKeyCode(int inKeyCode)
    {
        // Passed on as-is through the integer helper; no range or key table is checked here.
        setIntArgument("KeyCode", inKeyCode);
    }
    
    /**
     * 设置Arg的LongPress
     * 
     * @param inLongPress
     */
    public void setLongPress(boolean inLongPress)
    {
        // String.valueOf gives "true" or "false", which isLongPress reads back.
        setStringArgument("LongPress", String.valueOf(inLongPress));
    }
    
    /**
     * 获取Arg的KeyCode
     * 
     * @return Arg的KeyCode
     */
    public int getKeyCode()
    {
        return getIntArgument("KeyCode");
    }
    
    /**
     * 获取Arg的LongPress
     * 
     * @return Arg的LongPress
     */
    public boolean isLongPress()
    {
        // Boolean.valueOf yields true only for "true" in any letter case; any other text,
        // including null, reads as false.
        return Boolean.valueOf(getStringArgument("LongPress"));
    }
}
