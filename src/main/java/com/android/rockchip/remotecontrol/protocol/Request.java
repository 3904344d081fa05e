/*
 * For sending, a caller sets the host and port, optionally a request type, then calls send; send
 * serializes through toBytes, which asks build for the body, and close releases the socket. For
 * receiving, the byte array or UdpPacket constructor decodes the header and passes the body to
 * parse. Subclasses supply only build and parse, and the header fields stay in this class.
 */
package com.android.rockchip.remotecontrol.protocol;

import com.android.rockchip.remotecontrol.util.ByteConverter;
import com.dortenia.mediacenter.core.udp.UdpPacket;
import com.dortenia.mediacenter.core.udp.UdpSocket;

/**
 * One UDP message between the phone and the TV box: a 7-byte header, then the body that the
 * subclasses build and parse. All numbers are big-endian.
 * 
 * <pre>
 * offset 0..1  command        (u16) e.g. 0x0601 probe, 0x0600 probe answer, 0x0102/0x0103 sensor
 *                             start/stop; otherwise the group base of the request type
 * offset 2..3  request type   (u16) RequestCodes.TYPE_*, 0 for a plain Request
 * offset 4     reply flag     1 = this message answers another one, 0 = not
 * offset 5..6  body length    (u16) number of body bytes that follow
 * offset 7..   body
 * </pre>
 * 
 * Requests are sent from their own ephemeral UDP socket, opened on the first send; the TV box
 * answers to the phone's port 56456, not to that socket.
 */
public class Request
{
    /**
     * Two bytes of command, two of request type, one reply byte and two of body length.
     */
    private static final int HEADER_LENGTH = 7;
    
    /**
     * Only the low 16 bits go on the wire, because toBytes writes it with intToBytes(command, 2).
     */
    private int command;
    
    private int requestType;
    
    /**
     * Set only from received data in this class; toBytes writes it as 1 or 0.
     */
    private boolean reply;
    
    // destination of send()
    private String host;
    
    // sender of a received request
    private String hostAddress;
    
    /**
     * Stays 0 until setRemotePort is called; send() uses whatever value it holds.
     */
    private int remotePort;
    
    /**
     * Opened on the first send and reused by later sends until close.
     */
    private UdpSocket socket;
    
    public Request()
    {
    }
    
    /**
     * Reads the header of a received datagram and hands the body to parse(). Data shorter than
     * the header leaves every field unset.
     */
    public Request(byte[] datagram)
    {
        // For null or short input, command, requestType and reply keep their defaults and parse is
        // never called.
        if (datagram == null || datagram.length < HEADER_LENGTH)
        {
            return;
        }
        command = ByteConverter.rangeToInt(datagram, 0, 1);
        requestType = ByteConverter.rangeToInt(datagram, 2, 3);
        // Any byte other than 1 reads as not a reply.
        reply = datagram[4] == 1;
        // A length beyond the received bytes is cut to what arrived.
        int length = Math.min(ByteConverter.rangeToInt(datagram, 5, 6), datagram.length - HEADER_LENGTH);
        // For a 12-byte datagram whose length field says 10, min(10, 5) gives 5 and the body is
        // bytes 7..11. A length of 0 gives subBytes(7, 6), which is an empty body.
        parse(subBytes(datagram, HEADER_LENGTH, HEADER_LENGTH + length - 1));
    }
    
    public Request(UdpPacket packet)
    {
        this(packet.getData());
    }
    
    public int getCommand()
    {
        return command;
    }
    
    public void setCommand(int command)
    {
        this.command = command;
    }
    
    public int getRequestType()
    {
        return requestType;
    }
    
    /**
     * Also sets the command to the group base of the type (0x0301 gives 0x0300); a later
     * setCommand overrides it.
     */
    protected void setRequestType(int requestType)
    {
        this.requestType = requestType;
        this.command = requestType & 0xFF00;
    }
    
    public boolean isReply()
    {
        return reply;
    }
    
    public void setHost(String host)
    {
        this.host = host;
    }
    
    public String getHostAddress()
    {
        return hostAddress;
    }
    
    public void setHostAddress(String hostAddress)
    {
        this.hostAddress = hostAddress;
    }
    
    public void setRemotePort(int remotePort)
    {
        this.remotePort = remotePort;
    }
    
    /**
     * Sends to the host at the port given by setRemotePort.
     */
    public boolean send()
    {
        return send(remotePort);
    }
    
    /**
     * Sends the whole message to host:port. Returns false when it could not be sent.
     */
    public boolean send(int port)
    {
        // Without a host no socket is opened, and false is returned.
        if (host == null)
        {
            return false;
        }
        if (socket == null)
        {
            socket = new UdpSocket();
        }
        // toBytes calls build on every send, so changes to a subclass's fields show up in the next
        // send.
        return socket.post(host, port, toBytes());
    }
    
    /**
     * Frees the socket; a later send opens a new one.
     */
    public void close()
    {
        if (socket != null)
        {
            socket.close();
            socket = null;
        }
    }
    
    /**
     * Header and body as sent on the wire.
     */
    public byte[] toBytes()
    {
        byte[] body = build();
        byte[] data = new byte[HEADER_LENGTH + body.length];
        // Command 0x0601 is written as the bytes 06 01 at offsets 0 and 1.
        putBytes(data, ByteConverter.intToBytes(command, 2), 0, 1);
        putBytes(data, ByteConverter.intToBytes(requestType, 2), 2, 3);
        data[4] = reply ? (byte)1 : 0;
        // Only the low 16 bits of the body length are written.
        putBytes(data, ByteConverter.intToBytes(body.length, 2), 5, 6);
        // The end index is inclusive, so a 3-byte body goes to 7..9 and an empty body copies
        // nothing.
        putBytes(data, body, HEADER_LENGTH, HEADER_LENGTH + body.length - 1);
        return data;
    }
    
    /**
     * Reads the body. Called from the constructors that take received data, before the subclass
     * constructor body runs. A plain request has no body.
     */
    protected void parse(byte[] body)
    {
    }
    
    /**
     * Builds the body. A plain request has none.
     */
    protected byte[] build()
    {
        return new byte[0];
    }
    
    /**
     * Copies src into dst at from..to, both ends included.
     */
    protected void putBytes(byte[] dst, byte[] src, int from, int to)
    {
        // Copies to - from + 1 bytes, so dst must have room up to index to and src must hold at
        // least that many bytes.
        System.arraycopy(src, 0, dst, from, to - from + 1);
    }
    
    /**
     * The bytes of src at from..to, both ends included.
     */
    protected byte[] subBytes(byte[] src, int from, int to)
    {
        // Passing to = from - 1 gives an empty array, which is how an empty body is read.
        byte[] data = new byte[to - from + 1];
        System.arraycopy(src, from, data, 0, data.length);
        return data;
    }
}
