/*
 * Wraps a DatagramPacket together with the local host it arrived on, the time it was received and
 * a lazily made copy of its payload. UdpSocket.receive fills these in, and copyFrom makes this
 * packet share another packet's objects.
 */
package com.dortenia.mediacenter.core.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class UdpPacket {
    
    private DatagramPacket m_Packet;
    private String m_LocalHost = "";
    private long m_Timestamp;
    private byte[] m_Data = null;
    
    /**
     * Leaves the packet null, so getData and the address getters throw NullPointerException until
     * copyFrom supplies a packet.
     */
    protected UdpPacket() {
        this.m_Packet = null;
        this.m_LocalHost = "";
        this.m_Data = null;
    }
    
    public UdpPacket(byte[] buf, int len) {
        this.m_Packet = null;
        this.m_LocalHost = "";
        this.m_Data = null;
        m_Packet = new DatagramPacket(buf, len);
    }
    
    public DatagramPacket getPacket() {
        return m_Packet;
    }
    
    public void setTimestamp(long timestamp) {
        m_Timestamp = timestamp;
    }
    
    public void copyFrom(UdpPacket pkt) {
        m_Packet = pkt.getPacket();
        m_LocalHost = pkt.getLocalHost();
        m_Timestamp = pkt.getTimestamp();
        m_Data = pkt.getData();
    }
    
    public void setLocalHost(String host) {
        m_LocalHost = host;
    }
    
    public byte[] getData() {
        // The copy is made once, from the first getLength bytes at offset 0. For example, a
        // 512-byte buffer holding a 100-byte datagram yields a 100-byte array, and later changes
        // to the packet are not reflected.
        if (m_Data != null) {
            return m_Data;
        }
        DatagramPacket pkt = getPacket();
        int dataLen = pkt.getLength();
        m_Data = new byte[dataLen];
        System.arraycopy(pkt.getData(), 0, m_Data, 0, dataLen);
        return m_Data;
    }
    
    public String getLocalHost() {
        return m_LocalHost;
    }
    
    public long getTimestamp() {
        return m_Timestamp;
    }
    
    public InetAddress getAddress() {
        return getPacket().getAddress();
    }
    
    public String getHostAddress() {
        return getPacket().getAddress().getHostAddress();
    }
    
    public int getPort() {
        return getPacket().getPort();
    }
    
    @Override
    public String toString() {
        // Decodes the payload with the platform default charset.
        return new String(getData());
    }
}
