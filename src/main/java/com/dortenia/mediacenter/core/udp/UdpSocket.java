/*
 * Wraps a DatagramSocket that each constructor opens at once: on a system-chosen port, on a given
 * port, or on a given port with a recorded local host. Opening, sending, closing and receiving
 * report failure by a false or null result plus a log entry, so a constructor whose open fails
 * still returns an object. Every open first closes the current socket.
 */
package com.dortenia.mediacenter.core.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;

public class UdpSocket {
    
    private LoggingFacade logger;
    
    private DatagramSocket m_Socket;
    /**
     * Local host stamped on received packets; when it is empty, resolveLocalHost falls back to the
     * socket's own address.
     */
    private String m_LocalHost;
    
    public UdpSocket() {
        this.logger = LoggerFactory.getLogger(getClass());
        this.m_Socket = null;
        this.m_LocalHost = "";
        openEphemeral();
    }
    
    public UdpSocket(int aPort) {
        this.logger = LoggerFactory.getLogger(getClass());
        this.m_Socket = null;
        this.m_LocalHost = "";
        open(aPort);
    }
    
    public UdpSocket(String bindAddress, int aPort) {
        this.logger = LoggerFactory.getLogger(getClass());
        this.m_Socket = null;
        this.m_LocalHost = "";
        open(bindAddress, aPort);
    }
    
    public DatagramSocket getSocket() {
        return m_Socket;
    }
    
    public void setLocalHost(String host) {
        m_LocalHost = host;
    }
    
    public boolean open(int aPort) {
        boolean isOpened = true;
        close();
        try {
            InetSocketAddress addr = new InetSocketAddress(aPort);
            // Created unbound so that address reuse can be enabled before bind, which the option
            // requires.
            m_Socket = new DatagramSocket(null);
            m_Socket.setReuseAddress(true);
            m_Socket.bind(addr);
        } catch (Exception ex) {
            logger.error("USocket Open Error", ex);
            // If bind fails, the created but unbound socket stays in m_Socket.
            isOpened = false;
        }
        return isOpened;
    }
    
    public boolean open(String bindAddress, int aPort) {
        boolean isOpened = true;
        close();
        try {
            // binds on all interfaces; the address is only kept as the reported local host
            InetSocketAddress addr = new InetSocketAddress(aPort);
            m_Socket = new DatagramSocket(null);
            m_Socket.setReuseAddress(true);
            m_Socket.bind(addr);
        } catch (Exception ex) {
            logger.error("USocket Open Error", ex);
            return false;
        }
        // Set only after a successful bind, so a failed open keeps the previous local host.
        setLocalHost(bindAddress);
        return isOpened;
    }
    
    public boolean post(String remoteHost, int remotePort, String data) {
        return post(remoteHost, remotePort, data.getBytes());
    }
    
    public boolean post(String remoteHost, int remotePort, byte[] data) {
        boolean isSuccess = true;
        try {
            // Any failure, including a name that does not resolve or no open socket, is logged and
            // returns false.
            InetAddress remoteAddress = InetAddress.getByName(remoteHost);
            DatagramPacket udpPkt = new DatagramPacket(data, data.length, remoteAddress, remotePort);
            m_Socket.send(udpPkt);
        } catch (Exception ex) {
            logger.error("USocket Post Data Error", ex);
            isSuccess = false;
        }
        return isSuccess;
    }
    
    public DatagramSocket getDatagramSocket() {
        return m_Socket;
    }
    
    public String resolveLocalHost() {
        // An explicitly set host wins; otherwise a wildcard-bound socket reports the any-local
        // address, and with no socket the result is empty.
        if ((m_LocalHost != null) && (m_LocalHost.length() > 0)) {
            return m_LocalHost;
        }
        if ((m_Socket != null) && (m_Socket.getLocalAddress() != null)) {
            return m_Socket.getLocalAddress().getHostAddress();
        }
        return "";
    }
    
    public boolean openEphemeral() {
        close();
        boolean isOpened = true;
        try {
            m_Socket = new DatagramSocket();
        } catch (Exception ex) {
            logger.error("USocket Open Error", ex);
            isOpened = false;
        }
        return isOpened;
    }
    
    public boolean close() {
        boolean isClosed = true;
        if (m_Socket != null) {
            try {
                m_Socket.close();
                // The field is cleared only when close succeeds.
                m_Socket = null;
            } catch (Exception ex) {
                logger.error("USocket Close Error", ex);
                isClosed = false;
            }
        }
        return isClosed;
    }
    
    public UdpPacket receive() {
        // Datagrams longer than 512 bytes are cut to the buffer size.
        byte[] recvBuf = new byte[512];
        UdpPacket upnpPacket = new UdpPacket(recvBuf, recvBuf.length);
        // This is the local host of this socket, not the sender. The sender is available from
        // getHostAddress.
        upnpPacket.setLocalHost(resolveLocalHost());
        try {
            m_Socket.receive(upnpPacket.getPacket());
            // Blocks until a datagram arrives; the timestamp records when receive returned.
            upnpPacket.setTimestamp(System.currentTimeMillis());
        } catch (SocketException socketExp) {
            // socket was closed while waiting
            upnpPacket = null;
        } catch (Exception ex) {
            // Other failures, including no open socket, are logged and also return null.
            logger.error("USocket Receive Data Error", ex);
            upnpPacket = null;
        }
        return upnpPacket;
    }
    
    @Override
    protected void finalize() {
        close();
    }
}
