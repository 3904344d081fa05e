/*
 * Carries the session-control messages whose first body byte is a type. For type 1, the body also
 * carries a port, a session id, a protocol byte and the video width and height; other types carry
 * only the type byte. Decoding fills all of these, while build writes only the type byte for types
 * 0 to 4 and defers to the base class for any other type.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import android.util.Log;

import com.android.rockchip.remotecontrol.protocol.Request;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class WimoControlRequest extends Request
{
    
    private boolean logEnabled = false;
    
    private void log(String msg)
    {
        if (logEnabled)
        {
            Log.d(WimoControlRequest.class.getSimpleName(), msg);
        }
    }
    
    private int type;
    
    private int sessionId;
    
    private int port;
    
    private int protocolType;
    
    private int videoWidth;
    
    private int videoHeight;
    
    public WimoControlRequest()
    {
        this.setRequestType(RequestCodes.TYPE_WIMO);
    }
    
    public WimoControlRequest(UdpPacket packet)
    {
        super(packet);
        // The sender's address is kept on the request, and WimoRequestListener puts it into the
        // stream URL it builds.
        this.setHostAddress(packet.getHostAddress());
    }
    
    public void setType(int mType)
    {
        type = mType;
    }
    
    @Override
    protected void parse(byte[] data)
    {
        if (data == null || data.length < 1)
        {
            return;
        }
        
        int i = 0;
        // type is read as a signed byte, so a first byte of 0xFF gives -1 and falls to the default
        // branch.
        this.type = data[i];
        i += 1;
        
        switch (type)
        {
            // 类型1携带连接参数
            case 1:
                // Type 1 needs 18 bytes in all: the type byte plus 4 + 4 + 1 + 4 + 4. A shorter
                // body keeps only the type.
                if (data.length < i + 4 + 4 + 1 + 4 + 4)
                {
                    break;
                }
                port = ByteConverter.bytesToInt(subBytes(data, i, i + 3));
                i += 4;
                
                sessionId = ByteConverter.bytesToInt(subBytes(data, i, i + 3));
                i += 4;
                
                // The protocol type is the high four bits of byte 9, so 0x25 gives 2; because the
                // byte is signed, a value of 0x80 or above shifts to a negative number.
                protocolType = data[i] >> 4;
                i += 1;
                
                videoWidth = ByteConverter.bytesToInt(subBytes(data, i, i + 3));
                i += 4;
                
                videoHeight = ByteConverter.bytesToInt(subBytes(data, i, i + 3));
                i += 4;
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected byte[] build()
    {
        int i = 0;
        byte[] array;
        switch (type)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Types 0 to 4 are sent as a one-byte body, so build never writes the connection
                // fields, even for type 1.
                array = new byte[1];
                array[i] = (byte)type;
                break;
            default:
                array = super.build();
                break;
        }
        return array;
    }
    
    /**
     * @return the type
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }
    
    /**
     * @return the sessionId
     */
    public int getSessionId()
    {
        return sessionId;
    }
    
    /**
     * @param port the port to set
     */
    public void setPort(int port)
    {
        this.port = port;
    }
    
    /**
     * @return the port
     */
    public int getPort()
    {
        return port;
    }
    
    /**
     * @param protocolType the protocolType to set
     */
    public void setProtocolType(int protocolType)
    {
        this.protocolType = protocolType;
    }
    
    /**
     * @return the protocolType
     */
    public int getProtocolType()
    {
        return protocolType;
    }
    
    /**
     * @param videoWidth the videoWidth to set
     */
    public void setVideoWidth(int videoWidth)
    {
        this.videoWidth = videoWidth;
    }
    
    /**
     * @return the videoWidth
     */
    public int getVideoWidth()
    {
        return videoWidth;
    }
    
    /**
     * @param videoHeight the videoHeight to set
     */
    public void setVideoHeight(int videoHeight)
    {
        this.videoHeight = videoHeight;
    }
    
    /**
     * @return the videoHeight
     */
    public int getVideoHeight()
    {
        return videoHeight;
    }
}
