/*
 * Builds the "SetTransforms" action, whose DesiredTransformValues argument is the text form of a
 * TransformSettings. Each setter funnels into putTransforms, which wraps one Transform in a fresh
 * TransformSettings and stores its toString() result. So the argument only ever reflects the most
 * recent setter call; values from earlier calls are not kept.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetTransformsResponse;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.Transform;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformSettings;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * 用于设置Transforms的Request
 * 
 */
public class SetTransformsRequest extends BaseRenderingControlRequest
{
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public SetTransformsRequest(Device inDevice)
    {
        super(inDevice, "SetTransforms");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public SetTransformsRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public SetTransformsRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "SetTransforms");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new SetTransformsResponse();
    }
    
    /**
     * 将Transform放入TransformSettings并设置为DesiredTransformValues参数
     * 
     */
    private void putTransforms(Transform inTransform)
    {
        // A new TransformSettings is made on every call, so setTransform("A", 1) followed by
        // setTransform("B", 2) leaves only B in the argument.
        TransformSettings transforms = new TransformSettings();
        transforms.addTransform(inTransform);
        // The argument holds whatever text TransformSettings.toString() produces for the single
        // transform.
        setStringArgument("DesiredTransformValues", transforms.toString());
    }
    
    /**
     * 设置Transforms
     * 
     * @param inTransform Transform
     */
    public void setTransforms(Transform inTransform)
    {
        // Takes a Transform the caller has already built; the two setTransform overloads below
        // build one from a name and a value.
        putTransforms(inTransform);
    }
    
    /**
     * 设置为Integer类型的Transforms
     * 
     * @param inName Transform的名称
     * @param inValue Transform的值
     */
    public void setTransform(String inName, int inValue)
    {
        // The integer and string overloads differ only in which Transform.setValue they call.
        Transform transform = new Transform(inName);
        transform.setValue(inValue);
        putTransforms(transform);
    }
    
    /**
     * 设置为String类型的Transforms
     * 
     * @param inName Transform的名称
     * @param inValue Transform的值
     */
    public void setTransform(String inName, String inValue)
    {
        Transform transform = new Transform(inName);
        transform.setValue(inValue);
        putTransforms(transform);
    }
    
    /**
     * 获得DesiredTransformValues参数
     * 
     * @return Transform的值
     */
    public String getDesiredTransformValues()
    {
        // Returns the stored serialized text; nothing here parses it back into Transform objects.
        return getStringArgument("DesiredTransformValues");
    }
}
