/*
 * Listens on a UDP socket in its own thread and hands each received packet to one listener;
 * requests are also sent from the same socket. Callers set the listener, then call start, which
 * names and launches the thread. stop closes the socket and clears the thread field, which ends
 * the loop in run.
 */
package com.android.rockchip.remotecontrol.protocol;

import android.util.Log;

import com.dortenia.mediacenter.core.udp.UdpPacket;
import com.dortenia.mediacenter.core.udp.UdpSocket;

import java.net.DatagramSocket;

public class RequestReceiver extends UdpSocket implements Runnable
{
    private RequestListener listener;
    
    private Thread thread = null;
    
    private String tag;
    
    /**
     * 初始化
     * 
     * @param port
     * @param mTag
     */
    public RequestReceiver(int port, String mTag)
    {
        super(port);
        this.tag = mTag;
    }
    
    /**
     * 初始化
     * 
     * @param host
     * @param port
     * @param mTag
     */
    public RequestReceiver(String host, int port, String mTag)
    {
        super(host, port);
        this.tag = mTag;
    }
    
    public RequestReceiver(String mTag)
    {
        this.tag = mTag;
    }
    
    /**
     * 添加request监听
     * 
     * @param listener
     */
    public void setListener(RequestListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 发送request
     * 
     * @see UdpSocket#post
     * @param ip
     * @param port
     * @param request
     * @return
     */
    public boolean sendRequest(String ip, int port, Request request)
    {
        // The request encodes itself with toBytes before post, so the body each subclass builds
        // goes out on this socket.
        return this.post(ip, port, request.toBytes());
    }
    
    /**
     * 启动线程并接收request(注意必须执行，否则无法响应Request)
     */
    public void start()
    {
        Log.d(tag, "responseThread start");
        // The thread name is the tag plus the local address and port when known, which tells
        // receivers apart in thread lists.
        StringBuffer sbName = new StringBuffer(tag + "/");
        
        DatagramSocket socket = getSocket();
        if (socket.getLocalAddress() != null)
        {
            sbName.append(socket.getLocalAddress()).append(':');
            sbName.append(socket.getLocalPort());
        }
        
        Log.d(tag, "thread name:" + sbName.toString());
        
        thread = new Thread(this, sbName.toString());
        
        thread.start();
    }
    
    /**
     * 停止线程
     */
    public void stop()
    {
        close();
        thread = null;
    }
    
    @Override
    public void run()
    {
        // 设置线程优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        Thread curThread = Thread.currentThread();
        // The loop runs only while the field still holds this thread, so stop can end it by
        // clearing the field; a null packet from receive also ends it.
        while (thread == curThread)
        {
            Thread.yield();
            UdpPacket packet = this.receive();
            
            if (packet == null)
                break;
            
            // Packets that arrive before setListener is called are dropped, not queued.
            if (listener != null)
                listener.onRequest(packet);
            
        }
        
    }
}
