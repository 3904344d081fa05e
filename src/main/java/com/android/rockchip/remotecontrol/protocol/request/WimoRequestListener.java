/*
 * Decodes each incoming packet as a session-control request and turns it into callbacks and
 * handler messages. Type 3 goes to the manager's accepted callback and stops there. Other types go
 * to the result callback; type 1 then sends message 1 with a stream URL and the video size, and
 * type 2 sends message 2. The handler and callback are set after construction, and the handler is
 * used for types 1 and 2.
 */
package com.android.rockchip.remotecontrol.protocol.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.rockchip.remotecontrol.ConnectManager;
import com.android.rockchip.remotecontrol.protocol.RequestCodes;
import com.android.rockchip.remotecontrol.protocol.RequestListener;
import com.dortenia.mediacenter.core.udp.UdpPacket;

public class WimoRequestListener implements RequestListener
{
    private ConnectManager callback;
    
    private Handler handler;
    
    private Context context;
    
    public WimoRequestListener(Context context)
    {
        this.context = context;
    }
    
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }
    
    public void setCallback(ConnectManager manager)
    {
        this.callback = manager;
    }
    
    @Override
    public void onRequest(UdpPacket packet)
    {
        WimoControlRequest request = new WimoControlRequest(packet);
        // Packets with any other request code are ignored.
        if (request.getRequestType() == RequestCodes.TYPE_WIMO)
        {  
            int wimoType = request.getType();
            Log.d("wimoRequestListener", "request recieved:" + wimoType);
            if(wimoType == 3){
                callback.onWimoAccepted();
                return;
            }
            
            // 返回结果
            if (callback != null)
                callback.onWimoResult(wimoType);

            Message msg = new Message();
            switch (wimoType)
            {
                case 1:

                    int protocolType = request.getProtocolType();
                    String ip = request.getHostAddress();
                    int sessionId = request.getSessionId();
                    int port = request.getPort();
                    int videoWidth = request.getVideoWidth();
                    int videoHeight = request.getVideoHeight();
  
                    // The URL joins a scheme ending in the protocol type with the sender's host,
                    // the port, the session id and a fixed trailing 1; protocolType 2 gives the
                    // scheme udpwimo2.
                    String url = "udpwimo" + protocolType + "://" + ip + ":" + port + ":" + sessionId + ":" + 1 ;
                    msg.what = 1;
                    msg.obj = url.trim();
                    
                    // The video size travels in the message bundle under videoWidth and
                    // videoHeight, beside the URL in obj.
                    Bundle bundle = new Bundle();
                    bundle.putInt("videoWidth", videoWidth);
                    bundle.putInt("videoHeight", videoHeight);
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                    break;
                case 2:
                    msg.what = 2;
                    this.handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }
    
}
