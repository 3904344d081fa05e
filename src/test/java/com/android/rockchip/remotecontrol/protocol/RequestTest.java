/*
 * Checks the UDP request classes at the byte level. One test sends a bare probe and a key request
 * to a local socket and reads back either the raw header or a parsed request. The other builds
 * each body type with toBytes, parses it again from a packet made by packet, and also parses a
 * hand-built connect answer. Throughout, the header is a 2-byte command, a 2-byte request type, a
 * 1-byte reply flag and a 2-byte body length, 7 bytes in all. ByteBuffer writes it big-endian by
 * default.
 */
package com.android.rockchip.remotecontrol.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.rockchip.remotecontrol.protocol.request.KeyControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.MouseControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.ScrollControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.TouchControlRequest;
import com.android.rockchip.remotecontrol.protocol.request.WimoControlRequest;
import com.dortenia.mediacenter.core.udp.UdpPacket;
import com.dortenia.mediacenter.core.udp.UdpSocket;

import org.junit.Test;

import java.net.InetAddress;
import java.nio.ByteBuffer;

public class RequestTest
{
    private static UdpPacket packet(byte[] data)
    {
        UdpPacket packet = new UdpPacket(data, data.length);
        packet.getPacket().setAddress(InetAddress.getLoopbackAddress());
        return packet;
    }
    
    @Test
    public void probeAndKeyReachTheTvWithTheirHeader()
    {
        // Port 0 lets the socket take a free port, which is read back and used as the destination.
        UdpSocket tv = new UdpSocket(0);
        KeyControlRequest key = new KeyControlRequest();
        try
        {
            int port = tv.getSocket().getLocalPort();
            Request probe = new Request();
            // 1537 is 0x0601 (6 × 256 + 1), which gives the first two header bytes, 6 and 1.
            probe.setCommand(1537);
            probe.setHost("127.0.0.1");
            // The probe gets its port as a send argument, while the key request below carries its
            // port as a field set beforehand.
            assertTrue(probe.send(port));
            probe.close();
            // command 0x0601, no request type, not a reply, empty body
            assertArrayEquals(new byte[] { 6, 1, 0, 0, 0, 0, 0 }, tv.receive().getData());
            
            key.setHost("127.0.0.1");
            key.setRemotePort(port);
            key.setKeyCode(23);
            key.setLongPress(true);
            assertTrue(key.send());
            // Parsing from the received packet reads both the header and the key body.
            KeyControlRequest received = new KeyControlRequest(tv.receive());
            assertEquals(0x0300, received.getCommand());
            assertEquals(RequestCodes.TYPE_KEY, received.getRequestType());
            assertEquals(23, received.getKeyCode());
            // A long press is sent with down false and long press true.
            assertFalse(received.isDown());
            assertTrue(received.isLongPress());
        }
        finally
        {
            key.close();
            tv.close();
        }
    }
    
    @Test
    public void bodiesSurviveBuildAndParse()
    {
        MouseControlRequest mouse = new MouseControlRequest();
        mouse.setPressed(true);
        mouse.setPointerCount(2);
        mouse.setPointerIds(new int[] { 0, 1 });
        mouse.setPointerX(new float[] { 10.5f, 200f });
        mouse.setPointerY(new float[] { -3f, 90.25f });
        mouse.setAction(2);
        mouse.setWidth(640);
        mouse.setHeight(480);
        // Each body goes through toBytes and is parsed back. Two pointers with negative and
        // fractional coordinates must come back exactly, since the float comparisons allow a
        // difference of zero.
        MouseControlRequest m = new MouseControlRequest(packet(mouse.toBytes()));
        assertEquals(RequestCodes.TYPE_MOUSE, m.getRequestType());
        assertTrue(m.isPressed());
        assertArrayEquals(new int[] { 0, 1 }, m.getPointerIds());
        assertArrayEquals(new float[] { 10.5f, 200f }, m.getPointerX(), 0f);
        assertArrayEquals(new float[] { -3f, 90.25f }, m.getPointerY(), 0f);
        assertEquals(2, m.getAction());
        assertEquals(640, m.getWidth());
        assertEquals(480, m.getHeight());
        
        ScrollControlRequest scroll = new ScrollControlRequest();
        scroll.setType(1);
        scroll.setDeltaX(300);
        scroll.setDistance(-12.5f);
        scroll.setDeltaY(2);
        ScrollControlRequest s = new ScrollControlRequest(packet(scroll.toBytes()));
        assertEquals(RequestCodes.TYPE_SCROLL, s.getRequestType());
        assertEquals(1, s.getType());
        assertEquals(300, s.getDeltaX());
        assertEquals(-12.5f, s.getDistance(), 0f);
        assertEquals(2, s.getDeltaY());
        
        // the sensor start command keeps its own command beside the touch type
        TouchControlRequest touch = new TouchControlRequest();
        touch.setCommand(258);
        touch.setTouchX(0.5f);
        touch.setTouchY(-9.81f);
        touch.setPressure(1.25f);
        touch.setAction(3);
        TouchControlRequest t = new TouchControlRequest(packet(touch.toBytes()));
        // The explicit command 258 comes back unchanged next to the touch request type.
        assertEquals(258, t.getCommand());
        assertEquals(RequestCodes.TYPE_TOUCH, t.getRequestType());
        assertEquals(0.5f, t.getTouchX(), 0f);
        assertEquals(-9.81f, t.getTouchY(), 0f);
        assertEquals(1.25f, t.getPressure(), 0f);
        assertEquals(3, t.getAction());
        
        WimoControlRequest wimo = new WimoControlRequest();
        wimo.setType(2);
        assertEquals(2, new WimoControlRequest(packet(wimo.toBytes())).getType());
        
        // the TV's connect answer: command 0x0500, type 0x0501, not a reply, 18-byte body of type 1
        byte[] data = ByteBuffer.allocate(7 + 18).putShort((short)0x0500).putShort((short)0x0501).put((byte)0)
            .putShort((short)18).put((byte)1).putInt(5004).putInt(77).put((byte)0x10).putInt(1280).putInt(720)
            .array();
        // The body is type byte 1, port 5004, session 77, one byte 0x10, width 1280 and height
        // 720, so 1+4+4+1+4+4 = 18 bytes, matching the length field and the 7+18 allocation. Read
        // as a plain Request, the command 0x0500 gives 1280, and the zero reply byte gives isReply
        // false.
        Request request = new Request(packet(data));
        assertEquals(1280, request.getCommand());
        assertFalse(request.isReply());
        // Parsed as a wimo request, the same bytes give request type 0x0501, which must equal
        // TYPE_WIMO, and the body fields. The 0x10 byte is expected to read back as protocol type
        // 1.
        wimo = new WimoControlRequest(packet(data));
        assertEquals(RequestCodes.TYPE_WIMO, wimo.getRequestType());
        assertEquals(1, wimo.getType());
        assertEquals(5004, wimo.getPort());
        assertEquals(77, wimo.getSessionId());
        assertEquals(1, wimo.getProtocolType());
        assertEquals(1280, wimo.getVideoWidth());
        assertEquals(720, wimo.getVideoHeight());
        assertEquals("127.0.0.1", wimo.getHostAddress());
    }
}
