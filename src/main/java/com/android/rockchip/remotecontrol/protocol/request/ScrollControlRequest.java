/*
 * Encodes and decodes the thirteen-byte body of a scroll gesture: a one-byte type, then the X
 * delta, the distance and the Y delta as four bytes each. The distance is a float and sits between
 * the two integer deltas, so build and parse must both keep that order.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import android.util.Log;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class ScrollControlRequest extends Request
{
    // 是否输出log
    private boolean logEnabled = true;
    
    private void log(String logStr)
    {
        if (logEnabled)
        {
            Log.d(ScrollControlRequest.class.getSimpleName(), logStr);
        }
    }
    
    /**
     * @fieldName: type
     * @fieldType: int
     * @Note: 1 byte 类型
     */
    private int type;
    
    /**
     * @fieldName: deltaX
     * @fieldType: int
     * @Note: 4 byte X方向上移动距离
     */
    private int deltaX;
    
    /**
     * @fieldName: distance
     * @fieldType: float
     * @Note: 4 byte 距离
     */
    private float distance;
    
    /**
     * @fieldName: deltaY
     * @fieldType: int
     * @Note: 4 byte Y方向上移动距离
     */
    private int deltaY;
    
    public ScrollControlRequest()
    {
        this.setRequestType(RequestCodes.TYPE_SCROLL);
    }
    
    public ScrollControlRequest(UdpPacket packet)
    {
        super(packet);
    }
    
    public void setDistance(float dis)
    {
        distance = dis;
    }
    
    public void setType(int mType)
    {
        type = mType;
    }
    
    /*
     * 协议体：1byte type 4byte dx 4byte distance 4byte dy
     */
    @Override
    protected void parse(byte[] data)
    {
        // Bodies under 13 bytes are ignored; longer ones are read from the start and the rest is
        // skipped.
        if (data == null || data.length < 1 + 3 * 4)
        {
            return;
        }
        int index = 0;
        // The type byte is signed, so a value of 0x80 or above comes back negative; for example,
        // 0xFF reads as -1.
        type = data[index];
        index += 1;
        
        // Offsets are inclusive: deltaX fills bytes 1-4, distance fills bytes 5-8 and deltaY fills
        // bytes 9-12.
        deltaX = ByteConverter.bytesToInt(subBytes(data, index, index + 3));
        index += 4;
        
        byte[] disByte = new byte[4];
        disByte = subBytes(data, index, index + 3);
        distance = ByteConverter.bytesToFloat(disByte);
        index += 4;
        
        deltaY = ByteConverter.bytesToInt(subBytes(data, index, index + 3));
        index += 4;
        
    }
    
    /*
     * 协议体：1byte type 4byte dx 4byte distance 4byte dy
     */
    @Override
    protected byte[] build()
    {
        int index = 0;
        byte[] array = new byte[1 + 3 * 4];
        
        // Only the low eight bits of type are sent, so a type of 256 goes out as 0.
        array[index] = (byte)type;
        index += 1;
        
        byte[] xByte = new byte[4];
        xByte = ByteConverter.intToBytes(deltaX, 4);
        putBytes(array, xByte, index, index + 3);
        index += 4;
        
        byte[] disByte = new byte[4];
        // The float is sent in the four-byte form from floatToBytes, and parse reads it back with
        // bytesToFloat from the same converter.
        disByte = ByteConverter.floatToBytes(distance);
        putBytes(array, disByte, index, index + 3);
        index += 4;
        
        byte[] yByte = new byte[4];
        yByte = ByteConverter.intToBytes(deltaY, 4);
        putBytes(array, yByte, index, index + 3);
        index += 4;
        
        return array;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setDeltaX(int mDeltaX)
    {
        deltaX = mDeltaX;
    }
    
    public float getDistance()
    {
        return distance;
    }
    
    public void setDeltaY(int mDeltaY)
    {
        deltaY = mDeltaY;
    }
    
    public int getDeltaX()
    {
        return deltaX;
    }
    
    public int getDeltaY()
    {
        return deltaY;
    }
    
}
