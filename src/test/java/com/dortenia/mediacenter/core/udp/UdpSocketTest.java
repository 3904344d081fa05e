/*
 * Sends a datagram between two UdpSockets on loopback and checks that the receiving side gets the
 * text and the sender's address and port. Also checks that a closed socket reports failure through
 * return values, not exceptions.
 */
package com.dortenia.mediacenter.core.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UdpSocketTest {

    @Test
    public void packetSentOnLoopbackIsReceived() {
        // Port 0 lets the system pick a free port, which getSocket then reports.
        UdpSocket receiver = new UdpSocket(0);
        UdpSocket sender = new UdpSocket();
        try {
            int port = receiver.getSocket().getLocalPort();
            assertEquals(true, sender.post("127.0.0.1", port, "ping"));
            UdpPacket packet = receiver.receive();
            assertEquals("ping", packet.toString());
            assertEquals("127.0.0.1", packet.getHostAddress());
            assertEquals(sender.getSocket().getLocalPort(), packet.getPort());
        } finally {
            receiver.close();
            sender.close();
        }
    }

    @Test
    public void closedSocketReportsFailures() {
        UdpSocket socket = new UdpSocket();
        // After close, post returns false and receive returns null.
        socket.close();
        assertFalse(socket.post("127.0.0.1", 9, "lost"));
        assertEquals(null, socket.receive());
    }
}
