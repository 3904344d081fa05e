/*
 * Encodes and decodes a single-pointer touch as a fixed sixteen-byte body: X, Y and pressure as
 * four-byte floats, then an integer action. Senders set the fields and build writes them in that
 * order. parse fills them from a received body at the same offsets.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class TouchControlRequest extends Request
{
    
    private float touchX;
    
    private float touchY;
    
    private float pressure;
    
    private int action;
    
    public TouchControlRequest()
    {
        // Outgoing requests are stamped with the touch type code; the packet constructor leaves
        // the type to Request(UdpPacket).
        this.setRequestType(RequestCodes.TYPE_TOUCH);
    }
    
    public TouchControlRequest(UdpPacket packet)
    {
        super(packet);
    }
    
    public void setTouchX(float mTouchX)
    {
        touchX = mTouchX;
    }
    
    public void setAction(int mAction)
    {
        action = mAction;
    }
    
    /*
     * 解析协议体 4byte touchX 4byte touchY 4byte pressure 4byte action
     */
    @Override
    protected void parse(byte[] data)
    {
        // Only a body of exactly 16 bytes is read; any other length leaves every field as it was.
        if(data == null || data.length != 16){
            return;
        }
        
        int index = 0;
        byte[] xByte = new byte[4];
        // subBytes takes an inclusive end, so index..index+3 yields four bytes; its result
        // replaces the array allocated just above.
        xByte = subBytes(data, index, index + 3);
        touchX = ByteConverter.bytesToFloat(xByte);
        
        index += 4;
        byte[] yByte = new byte[4];
        yByte = subBytes(data, index, index + 3);
        touchY = ByteConverter.bytesToFloat(yByte);
        index += 4;
        
        byte[] preByte = new byte[4];
        preByte = subBytes(data, index, index + 3);
        pressure = ByteConverter.bytesToFloat(preByte);
        index += 4;
        
        // The action sits at bytes 12-15 and is read as an int, unlike the three floats before it.
        action = ByteConverter.rangeToInt(data, index, index + 3);
        
        index += 4;
        
    }
    
    /*
     * 解析协议体 4byte touchX 4byte touchY 4byte pressure 4byte action , 按次序封装
     */
    @Override
    protected byte[] build()
    {
        int index = 0;
        // The body size is fixed, so build needs no count; offsets 0, 4, 8 and 12 mirror parse.
        byte[] array = new byte[4 * 4];
        // TouchX
        byte[] XByte = new byte[4];
        XByte = ByteConverter.floatToBytes(touchX);
        putBytes(array, XByte, index, index + 3);
        index += 4;
        // TouchY
        byte[] YByte = new byte[4];
        YByte = ByteConverter.floatToBytes(touchY);
        putBytes(array, YByte, index, index + 3);
        index += 4;
        // Pressure
        byte[] preByte = new byte[4];
        preByte = ByteConverter.floatToBytes(pressure);
        putBytes(array, preByte, index, index + 3);
        index += 4;
        // Action
        byte[] actionByte = new byte[4];
        actionByte = ByteConverter.intToBytes(action, 4);
        putBytes(array, actionByte, index, index + 3);
        index += 4;
        
        return array;
    }
    
    public float getTouchX()
    {
        return touchX;
    }
    
    public void setTouchY(float mTouchY)
    {
        touchY = mTouchY;
    }
    
    public float getTouchY()
    {
        return touchY;
    }
    
    public void setPressure(float mPressure)
    {
        pressure = mPressure;
    }
    
    public float getPressure()
    {
        return pressure;
    }
    
    public int getAction()
    {
        return action;
    }
    
}
