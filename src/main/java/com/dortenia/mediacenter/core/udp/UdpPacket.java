package com.dortenia.mediacenter.core.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Holds a DatagramPacket plus receive metadata. The payload copy is made on first use and then
 * cached.
 */
public class UdpPacket {
    
    private DatagramPacket m_Packet;
    private String m_RemoteHost = "";
    private long m_Timestamp;
    private byte[] m_Data = null;
    
    /**
     * Leaves the packet null, so fill it with copyFrom before calling any accessor.
     */
    protected UdpPacket() {
        this.m_Packet = null;
        this.m_RemoteHost = "";
        this.m_Data = null;
    }
    
    public UdpPacket(byte[] buf, int len) {
        this.m_Packet = null;
        this.m_RemoteHost = "";
        this.m_Data = null;
        m_Packet = new DatagramPacket(buf, len);
    }
    
    public DatagramPacket getPacket() {
        return m_Packet;
    }
    
    public void setTimestamp(long timestamp) {
        m_Timestamp = timestamp;
    }
    
    /**
     * Shares references with pkt, so both objects see the same packet and the same payload array.
     */
    public void copyFrom(UdpPacket pkt) {
        m_Packet = pkt.getPacket();
        m_RemoteHost = pkt.getRemoteHost();
        m_Timestamp = pkt.getTimestamp();
        m_Data = pkt.getData();
    }
    
    public void setRemoteHost(String host) {
        m_RemoteHost = host;
    }
    
    /**
     * Copies exactly getLength() bytes. For example, a 120-byte datagram in a 512-byte buffer
     * gives a 120-byte array. Later receives into the same packet are not reflected once the copy
     * is cached.
     */
    public byte[] getData() {
        if (m_Data != null) {
            return m_Data;
        }
        DatagramPacket pkt = getPacket();
        int dataLen = pkt.getLength();
        m_Data = new byte[dataLen];
        System.arraycopy(pkt.getData(), 0, m_Data, 0, dataLen);
        return m_Data;
    }
    
    public String getRemoteHost() {
        return m_RemoteHost;
    }
    
    public long getTimestamp() {
        return m_Timestamp;
    }
    
    /**
     * Null until a datagram has been received into the packet or an address has been set on it.
     */
    public InetAddress getAddress2() {
        return getPacket().getAddress();
    }
    
    public String getHostAddress2() {
        return getPacket().getAddress().getHostAddress();
    }
    
    public int getPort2() {
        return getPacket().getPort();
    }
    
    @Override
    public String toString() {
        return new String(getData());
    }
}
