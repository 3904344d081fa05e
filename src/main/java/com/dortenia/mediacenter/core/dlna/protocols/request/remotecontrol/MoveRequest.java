/*
 * Builds the "Move" pointer action with MoveX and MoveY offsets and an integer Action code.
 * invoke() drives a ControlSession held on this object: the Action code decides whether a new
 * session starts, and whether the session ends up active or inactive after the update. The float
 * offsets are stored as text and parsed back on read.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.remotecontrol;

import com.dortenia.mediacenter.core.dlna.protocols.ActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.ActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.remotecontrol.MoveResponse;
import com.dortenia.mediacenter.core.upnp.ArgumentList;
import com.dortenia.mediacenter.core.upnp.ActionMessage;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;

/**
 * 移动控制Request
 * 
 */
public class MoveRequest extends ActionRequest
{
    /**
     * A new session is made each time invoke() sees Action 0, or when this object has none yet.
     * Any other Action reuses the session from an earlier invoke on this same object.
     */
    private ControlSession control;
    
    /**
     * 构造函数
     * 
     * @param inDevice
     */
    public MoveRequest(Device inDevice)
    {
        super(inDevice, "Move");
    }
    
    /**
     * 构造函数
     * 
     * @param inMsg
     */
    public MoveRequest(ActionMessage inMsg)
    {
        super(inMsg);
    }
    
    /**
     * 构造函数
     * 
     * @param inDeviceUDN
     */
    public MoveRequest(String inDeviceUDN)
    {
        super(inDeviceUDN, "Move");
    }
    
    @Override
    protected ActionResponse createResponse()
    {
        return new MoveResponse();
    }
    
    /**
     * 设置Arg的MoveX
     * 
     * @param inMoveX
     */
    public void setMoveX(float inMoveX)
    {
        // Stored as text, so 3.25f becomes "3.25"; getMoveX parses it back.
        setStringArgument("MoveX", Float.toString(inMoveX));
    }
    
    /** {@inheritDoc} */
    @Override
    public ActionResponse invoke()
    {
        ActionResponse response = null;
        response = createResponse();
        // Without an action there is nothing to pass on, so the session is left untouched and a
        // failed response is returned.
        if (getAction() != null)
        {
            // Action为0时，或还没有会话时，开始新的控制会话
            if (getMoveAction() == 0 || control == null)
            {
                control = new ControlSession();
                control.init("CTRL");
            }
            
            ArgumentList argumentList = getAction().getArgumentList();
            
            // The update runs before the active flag is set, so a closing Action 1 still hands its
            // arguments to the session before it is deactivated.
            control.update(this.getAction(), argumentList);
            
            // Trace: codes 0, 2, 2, 1 on one object give a new active session, then the same
            // session twice more left active, then that session updated and made inactive; any
            // code other than 1 leaves it active.
            if (1 == getMoveAction())
            {
                control.setActive(false);
            } 
            else
            {
                control.setActive(true);
            }
            
            response.setSucceeded(true);
        }
        else
        {
            response.setSucceeded(false);
        }
        
        return response;
    }
    
    /**
     * 设置Arg的MoveY
     * 
     * @param inMoveY
     */
    public void setMoveY(float inMoveY)
    {
        setStringArgument("MoveY", Float.toString(inMoveY));
    }
    
    /**
     * 设置Arg的Action
     * 
     * @param inAction
     */
    public void setAction(int inAction)
    {
        // Writes the Action argument; it is read back through getMoveAction because getAction()
        // already returns the action object used by invoke().
        setIntArgument("Action", inAction);
    }
    
    /**
     * 获取Arg的MoveX
     * 
     * @return Arg的MoveX
     */
    public float getMoveX()
    {
        return Float.parseFloat(getStringArgument("MoveX"));
    }
    
    /**
     * 获取Arg的MoveY
     * 
     * @return Arg的MoveY
     */
    public float getMoveY()
    {
        return Float.parseFloat(getStringArgument("MoveY"));
    }
    
    /**
     * 获取Arg的Action
     * 
     * @return Arg的Action
     */
    public int getMoveAction()
    {
        // Read twice per invoke(): once for the new-session test and once for the active flag.
        return getIntArgument("Action");
    }
}
