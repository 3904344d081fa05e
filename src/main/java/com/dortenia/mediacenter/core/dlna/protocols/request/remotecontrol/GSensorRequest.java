/*
 * Builds the "GSensor" action, which carries motion-sensor readings: three axis values GX, GY and
 * GZ, plus an Accuracy, a TimeStamp and a SensorType, each stored as a named argument through the
 * ActionRequest helpers. The axis floats are kept as text and parsed back on read, while the other
 * fields use the typed integer and long helpers. invoke() does not send anything in this class. It
 * feeds the action and its argument list into a ControlSession kept on this object, marks that
 * session active and returns a succeeded response. stopControl() deactivates the session, and a
 * later invoke() makes it active again.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.remotecontrol.GSensorResponse;
import com.dortenia.mediacenter.core.upnp.ArgumentList;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 体感控制Request
 * 
 */
public class GSensorRequest extends ActionRequest
{
    /**
     * Created on the first invoke() and then kept for the life of this request, so every later
     * invoke() updates the same session.
     */
    private ControlSession control;
    
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public GSensorRequest(Device inDevice)
    {
        // Binds the fixed action name "GSensor" to the given device; the UDN constructor below
        // does the same from a device identifier string.
        super(inDevice, "GSensor");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public GSensorRequest(ActionMessage inMsg)
    {
        // Passes no action name; the base class builds the request from the received message
        // alone.
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public GSensorRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "GSensor");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new GSensorResponse();
    }
    
    /**
     * 设置Arg的GX
     * 
     * @param inGX
     */
    public void setGX(float inGX)
    {
        // Stored as text via Float.toString, so 0.5f becomes "0.5"; getGX parses it back.
        setStringArgument("GX", Float.toString(inGX));
    }
    
    /**
     * 设置Arg的TimeStamp
     * 
     * @param inTimeStamp
     */
    public void setTimeStamp(long inTimeStamp)
    {
        setLongArgument("TimeStamp", inTimeStamp);
    }
    
    @Override
    public ActionResponse invoke()
    {
        ActionResponse response = null;
        
        response = createResponse();
        
        // The session is made and initialised with "CTRL" only once per object; no argument value
        // forces a fresh one here.
        if (control == null)
        {
            control = new ControlSession();
            control.init("CTRL");
        }
        
        ArgumentList argumentList = getAction().getArgumentList();
        
        // Hands the action and its current arguments to the session, so the setters must be called
        // before invoke() for new readings to reach it.
        control.update(this.getAction(), argumentList);
        
        control.setActive(true);
        
        // The response is marked succeeded without checking anything from the session.
        response.setSucceeded(true);
        
        return response;
    }
    
    /**
     * 设置Arg的GY
     * 
     * @param inGY
     */
    public void setGY(float inGY)
    {
        setStringArgument("GY", Float.toString(inGY));
    }
    
    /**
     * 设置Arg的Accuracy
     * 
     * @param inAccuracy
     */
    public void setAccuracy(int inAccuracy)
    {
        setIntArgument("Accuracy", inAccuracy);
    }
    
    /**
     * 设置Arg的SensorType
     * 
     * @param inSensorType
     */
    public void setSensorType(long inSensorType)
    {
        setLongArgument("SensorType", inSensorType);
    }
    
    /**
     * 设置Arg的GZ
     * 
     * @param inGZ
     */
    public void setGZ(float inGZ)
    {
        setStringArgument("GZ", Float.toString(inGZ));
    }
    
    /**
     * 停止控制
     * 
     */
    public void stopControl()
    {
        if (control != null)
        {
            // Only deactivates the session and keeps the object, so the next invoke() reuses and
            // reactivates it; before the first invoke() this does nothing.
            control.setActive(false);
        }
    }
    
    /**
     * 获取Arg的GX
     * 
     * @return Arg的GX
     */
    public float getGX()
    {
        // Parses the stored text; text that is not a float makes Float.parseFloat throw
        // NumberFormatException.
        return Float.parseFloat(getStringArgument("GX"));
    }
    
    /**
     * 获取Arg的GY
     * 
     * @return Arg的GY
     */
    public float getGY()
    {
        return Float.parseFloat(getStringArgument("GY"));
    }
    
    /**
     * 获取Arg的GZ
     * 
     * @return Arg的GZ
     */
    public float getGZ()
    {
        return Float.parseFloat(getStringArgument("GZ"));
    }
    
    /**
     * 获取Arg的Accuracy
     * 
     * @return Arg的Accuracy
     */
    public int getAccuracy()
    {
        return getIntArgument("Accuracy");
    }
    
    /**
     * 获取Arg的TimeStamp
     * 
     * @return Arg的TimeStamp
     */
    public long getTimeStamp()
    {
        return getLongArgument("TimeStamp");
    }
    
    /**
     * 获取Arg的SensorType
     * 
     * @return Arg的SensorType
     */
    public int getSensorType()
    {
        return getIntArgument("SensorType");
    }
}
