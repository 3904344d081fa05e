/*
 * Common parent for the rendering-control requests, adding the InstanceID argument that each of
 * its actions carries. It passes all three constructor forms to ActionRequest unchanged and stores
 * InstanceID as plain text.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 针对RenderingControl服务,所有Action都必须有InstanceIdArg，该类用于提取公共参数
 * 
 */
public abstract class BaseRenderingControlRequest extends ActionRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice <Device>
     * @param inActionName Action的名称
     */
    public BaseRenderingControlRequest(Device inDevice, String inActionName)
    {
        super(inDevice, inActionName);
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg <ActionMessage>
     */
    public BaseRenderingControlRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN <String>
     * @param inActionName <String>
     */
    public BaseRenderingControlRequest(String inDeviceUDN, String inActionName)
    {
        super(inDeviceUDN, inActionName);
    }
    
    /**
     * 设置InstanceID
     * 
     * @param inInstanceID InstanceID的值
     */
    public void setInstanceId(String inInstanceID)
    {
        // Stored without checks; the value is whatever text the caller gives.
        setStringArgument("InstanceID", inInstanceID);
    }
    
    /**
     * 将InstanceID设置为0
     * 
     */
    public void resetInstanceId()
    {
        // Shortcut that writes the text "0", the same as calling setInstanceId("0").
        setStringArgument("InstanceID", "0");
    }
    
    /**
     * 获得InstanceID
     * 
     * @return instanceID
     */
    public String getInstanceId()
    {
        // Returns the stored text, so a caller that needs a number must parse it.
        return getStringArgument("InstanceID");
    }
}
