/*
 * Carries a multi-pointer touch event as a variable-length body: a pressed flag, a two-byte
 * pointer count, ten bytes per pointer, then action, width and height as four-byte ints. Senders
 * fill the fields through setters and build writes them. parse reads them back from a received
 * body, so the two methods must keep the same offsets.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import android.util.Log;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class MouseControlRequest extends Request
{
    
    // 是否输出log
    private boolean logEnabled = false;
    
    private void log(String logStr)
    {
        if (logEnabled)
        {
            Log.d(MouseControlRequest.class.getSimpleName(), logStr);
        }
    }
    
    /**
     * 按下状态，true按下 false抬起
     */
    private boolean pressed;
    
    /**
     * 指针的个数
     */
    
    private int pointerCount;
    
    /**
     * The three pointer arrays run in parallel, so index j in each holds the same pointer; build
     * needs each array to hold at least pointerCount entries.
     */
    private float[] pointerX;
    
    private float[] pointerY;
    
    private int[] pointerIds;
    
    private int action;
    
    private int width;
    
    private int height;
    
    public MouseControlRequest()
    {
        this.setRequestType(RequestCodes.TYPE_MOUSE);
    }
    
    public MouseControlRequest(UdpPacket packet)
    {
        super(packet);
    }
    
    public void setPointerCount(int mCount)
    {
        pointerCount = mCount;
    }
    
    // 0-1
    public void setPressed(boolean mPress)
    {
        pressed = mPress;
    }
    
    /*
     * 解析协议体：1byte pressed，2byte pointerCount，
     * 每个指针 pointerId(2byte)+pointerX(4byte)+pointerY(4byte)，
     * 4byte action，4byte width，4byte height
     */
    @Override
    protected void parse(byte[] data)
    {
        // Three bytes are the least needed to read the count; shorter bodies are ignored.
        if (data == null || data.length < 3)
        {
            return;
        }
        int count = ByteConverter.bytesToInt(subBytes(data, 1, 2));
        // The body must hold 3 bytes, plus 10 per pointer, plus 12; with two pointers that is 35,
        // and anything longer is accepted with the tail unread.
        if (count < 0 || data.length < 3 + 10 * count + 12)
        {
            return;
        }
        
        int i = 0;
        
        pressed = (data[i] == 1 ? true : false);
        i += 1;
        
        pointerCount = count;
        i += 2;
        
        pointerX = new float[pointerCount];
        pointerY = new float[pointerCount];
        pointerIds = new int[pointerCount];
        for (int j = 0; j < pointerCount; j++)
        {
            // Pointer j starts at 3 + 10j: for j = 1 the id is bytes 13-14, X is 15-18 and Y is
            // 19-22, with inclusive end offsets.
            pointerIds[j] = ByteConverter.rangeToInt(data, i + j * 10, i + j * 10 + 1);
            byte[] pointXByte = subBytes(data, i + j * 10 + 2, i + j * 10 + 5);
            pointerX[j] = ByteConverter.bytesToFloat(pointXByte);
            byte[] pointYByte = subBytes(data, i + j * 10 + 6, i + j * 10 + 9);
            pointerY[j] = ByteConverter.bytesToFloat(pointYByte);
        }
        
        // After the pointer blocks come action, width and height in that order; with two pointers
        // they are bytes 23-26, 27-30 and 31-34.
        i += 10 * pointerCount;
        action = ByteConverter.rangeToInt(data, i, i + 3);
        i += 4;
        
        width = ByteConverter.rangeToInt(data, i, i + 3);
        i += 4;
        
        height = ByteConverter.rangeToInt(data, i, i + 3);
        i += 4;
        // The base parse is reached only after all fields are read; a rejected body returns before
        // it.
        super.parse(data);
    }
    
    public void setPointerX(float[] mTouchX)
    {
        pointerX = mTouchX;
    }
    
    public void setPointerIds(int[] mPointId)
    {
        pointerIds = mPointId;
    }
    
    /*
     * 封装协议体：1byte pressed，2byte pointerCount，
     * 每个指针 pointerId(2byte)+pointerX(4byte)+pointerY(4byte)，
     * 4byte action，4byte width，4byte height
     */
    @Override
    protected byte[] build()
    {
        // The array is sized from pointerCount alone, so the count must match the arrays before
        // build runs.
        byte[] array = new byte[1 + 2 + 10 * pointerCount + 12];
        int i = 0;
        // 是否按下
        array[i] = pressed ? (byte)1 : 0;
        i += 1;
        
        // 指针数量
        putBytes(array, ByteConverter.intToBytes(pointerCount, 2), 1, 2);
        i += 2;
        
        for (int j = 0; j < pointerCount; j++)
        {
            // Each pointer is written at the same offsets parse reads: the id first, then X and Y
            // as four-byte floats.
            putBytes(array, ByteConverter.intToBytes(pointerIds[j], 2), i + j * 10, i + j * 10 + 1);
            
            putBytes(array, ByteConverter.floatToBytes(pointerX[j]), i + j * 10 + 2, i + j * 10 + 5);
            
            putBytes(array, ByteConverter.floatToBytes(pointerY[j]), i + j * 10 + 6, i + j * 10 + 9);
        }
        
        i += 10 * pointerCount;
        // action
        putBytes(array, ByteConverter.intToBytes(action, 4), i, i + 3);
        i += 4;
        
        // width
        putBytes(array, ByteConverter.intToBytes(width, 4), i, i + 3);
        i += 4;
        
        // height
        putBytes(array, ByteConverter.intToBytes(height, 4), i, i + 3);
        i += 4;
        
        return array;
    }
    
    public int getPointerCount()
    {
        return pointerCount;
    }
    
    public void setPointerY(float[] mTouchY)
    {
        pointerY = mTouchY;
    }
    
    public void setWidth(int mWidth)
    {
        width = mWidth;
    }
    
    public void setHeight(int mHeight)
    {
        height = mHeight;
    }
    
    public int[] getPointerIds()
    {
        return pointerIds;
    }
    
    /**
     * The MotionEvent action of the touch.
     */
    public void setAction(int mAction)
    {
        action = mAction;
    }
    
    public float[] getPointerX()
    {
        return pointerX;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public float[] getPointerY()
    {
        return pointerY;
    }
    
    public boolean isPressed()
    {
        return pressed;
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public int getAction()
    {
        return action;
    }
}
