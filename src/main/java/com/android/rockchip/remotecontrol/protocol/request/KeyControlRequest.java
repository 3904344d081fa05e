/*
 * Encodes and decodes the six-byte body of a key event: a down flag, a four-byte key code and a
 * long-press flag.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class KeyControlRequest extends Request
{
    
    private boolean down;
    
    private int keyCode;
    
    // 是否长按
    private boolean longPress;
    
    public KeyControlRequest()
    {
        this.setRequestType(RequestCodes.TYPE_KEY);
    }
    
    public KeyControlRequest(UdpPacket packet)
    {
        super(packet);
    }
    
    public void setKeyCode(int mCode)
    {
        keyCode = mCode;
    }
    
    // 0-1
    public void setDown(boolean mDown)
    {
        down = mDown;
    }
    
    /*
     * 协议体：1byte down 4byte key_code 1byte longPress
     */
    @Override
    protected void parse(byte[] data)
    {
        // Any body that is not exactly six bytes long is ignored and leaves the fields unchanged.
        if(data == null || data.length != 6){
            return;
        }
        // Only a byte equal to 1 counts as true; any other value, including 2, reads as false.
        down = data[0] == 1 ? true : false;
        keyCode = ByteConverter.rangeToInt(data, 1, 4);
        longPress = data[5]==1 ?true:false;
        super.parse(data);
    }
    
    /*
     * 协议体：1byte down 4byte key_code 1byte longPress
     */
    @Override
    protected byte[] build()
    {
        byte[] array = new byte[1 + 4 + 1];
        array[0] = down ? (byte)1 : 0;
        // End offsets are inclusive, so 1..4 puts the key code in bytes 1 through 4 and leaves
        // byte 5 for the long-press flag.
        putBytes(array, ByteConverter.intToBytes(keyCode, 4), 1, 4);
        array[5] = longPress ? (byte)1 : 0;
        return array;
    }
    
    public void setLongPress(boolean longPress)
    {
        this.longPress = longPress;
    }

    public boolean isDown()
    {
        return down;
    }
    
    public int getKeyCode()
    {
        return keyCode;
    }

    public boolean isLongPress() {
        return longPress;
    }

    
}
