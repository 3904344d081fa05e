// Stands in for the TV box: its UPnP device with the RemoteControl service and its SOAP actions, its UDP remote-control receiver on port 56456 and the TV side of the Wimo picture link.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Plays the TV box on a loopback address other than the phone's, so that the phone sees a device
 * that is not itself. Prints one line per SSDP search, HTTP request, SOAP action and UDP packet.
 *
 * Run: java [-Dtv.address=127.0.0.2] [-Dtv.httpPort=0] [-Dtv.name="TV Box"] [-Dtv.wimo.answer=true]
 * [-Dtv.wimo.port=5004] [-Dtv.wimo.session=1] [-Dtv.wimo.protocol=0] [-Dtv.wimo.width=1280]
 * [-Dtv.wimo.height=720] stubs/TvBoxStandIn.java
 *
 * UDP message (the phone's protocol.Request, copied here): big-endian header of 7 bytes,
 * command u16, request type u16, reply flag u8, body length u16, then the body.
 */
public class TvBoxStandIn {
	static final int PORT = 56456;
	static final String SSDP_GROUP = "239.255.255.250";
	static final int SSDP_PORT = 1900;
	static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:RemoteControl:1";

	static final String address = System.getProperty("tv.address", "127.0.0.2");
	static final String name = System.getProperty("tv.name", "TV Box");
	static final boolean wimoAnswer = Boolean.parseBoolean(System.getProperty("tv.wimo.answer", "true"));
	static final int wimoPort = Integer.getInteger("tv.wimo.port", 5004);
	static final int wimoSession = Integer.getInteger("tv.wimo.session", 1);
	static final int wimoProtocol = Integer.getInteger("tv.wimo.protocol", 0);
	static final int videoWidth = Integer.getInteger("tv.wimo.width", 1280);
	static final int videoHeight = Integer.getInteger("tv.wimo.height", 720);
	static final String udn = "uuid:" + UUID.nameUUIDFromBytes(("tv-box-" + address).getBytes(StandardCharsets.UTF_8));

	static DatagramSocket udp;
	static String location;
	static String urlBase;
	static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();

	public static void main(String[] args) throws Exception {
		InetAddress local = InetAddress.getByName(address);

		HttpServer http = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("tv.httpPort", 0)), 0);
		http.createContext("/", TvBoxStandIn::serve);
		http.start();
		urlBase = "http://" + address + ":" + http.getAddress().getPort() + "/";
		location = urlBase + "description.xml";

		udp = new DatagramSocket(null);
		// the phone binds 0.0.0.0:56456 on the same machine
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(local, PORT));

		NetworkInterface iface = NetworkInterface.getByInetAddress(local);
		if (iface == null) {
			// 127.0.0.2 and the like belong to the loopback interface without being listed on it
			iface = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
		}
		MulticastSocket ssdp = new MulticastSocket(SSDP_PORT);
		ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName(SSDP_GROUP), SSDP_PORT), iface);
		DatagramSocket ssdpAnswer = new DatagramSocket(new InetSocketAddress(local, 0));

		Thread search = new Thread(() -> searches(ssdp, ssdpAnswer), "ssdp");
		search.setDaemon(true);
		search.start();
		print("ready udp=" + address + ":" + PORT + " location=" + location);
		packets();
	}

	static synchronized void print(String line) {
		System.out.println(line);
		System.out.flush();
	}

	// ---------------------------------------------------------------- SSDP

	static void searches(MulticastSocket ssdp, DatagramSocket answer) {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				ssdp.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				if (!text.startsWith("M-SEARCH")) {
					continue;
				}
				String st = header(text, "ST");
				List<String> targets = Arrays.asList("upnp:rootdevice", udn, DEVICE_TYPE, SERVICE_TYPE);
				if (st == null || !(st.equals("ssdp:all") || targets.contains(st))) {
					continue;
				}
				print("ssdp search st=" + st + " from " + packet.getAddress().getHostAddress() + ":" + packet.getPort());
				for (String target : st.equals("ssdp:all") ? targets : Arrays.asList(st)) {
					String usn = target.equals(udn) ? udn : udn + "::" + target;
					String reply = "HTTP/1.1 200 OK\r\n"
							+ "CACHE-CONTROL: max-age=1800\r\n"
							+ "EXT:\r\n"
							+ "LOCATION: " + location + "\r\n"
							+ "SERVER: Linux/1.0 UPnP/1.0 TvBoxStandIn/1.0\r\n"
							+ "ST: " + target + "\r\n"
							+ "USN: " + usn + "\r\n\r\n";
					byte[] data = reply.getBytes(StandardCharsets.UTF_8);
					answer.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				print("ssdp error " + e);
			}
		}
	}

	static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- HTTP

	static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		print("http " + exchange.getRequestMethod() + " " + path);
		String body = null;
		int status = 200;
		if (path.equals("/description.xml")) {
			body = description();
		} else if (path.equals("/serviceDescription/RemoteControl")) {
			body = scpd();
		} else if (path.equals("/serviceControl/RemoteControl") && exchange.getRequestMethod().equals("POST")) {
			// "urn:schemas-upnp-org:service:RemoteControl:1#Press"
			String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
			String action = soapAction.substring(soapAction.indexOf('#') + 1);
			if (soapAction.startsWith(SERVICE_TYPE + "#") && ACTIONS.contains(action)) {
				body = control(action, exchange.getRequestBody());
			} else {
				print("soap " + action + " -> fault 401");
				status = 500;
				body = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
						+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode>"
						+ "<errorDescription>Invalid Action</errorDescription></UPnPError></detail></s:Fault>");
			}
		}
		// The description advertises an eventSubURL, but every path not matched above gets 404,
		// that one included. So a SUBSCRIBE that a UPnP device would accept is refused here.
		byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		exchange.sendResponseHeaders(body == null ? 404 : status, body == null ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	static String description() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
				+ "<URLBase>" + urlBase + "</URLBase>\n"
				+ "<device>\n"
				+ "<deviceType>" + DEVICE_TYPE + "</deviceType>\n"
				+ "<friendlyName>" + name + "</friendlyName>\n"
				+ "<manufacturer>Stand-in</manufacturer>\n"
				+ "<modelName>TV box stand-in</modelName>\n"
				+ "<UDN>" + udn + "</UDN>\n"
				+ "<serviceList>\n"
				+ "<service>\n"
				+ "<serviceType>" + SERVICE_TYPE + "</serviceType>\n"
				+ "<serviceId>urn:upnp-org:serviceId:RemoteControl</serviceId>\n"
				+ "<SCPDURL>/serviceDescription/RemoteControl</SCPDURL>\n"
				+ "<controlURL>/serviceControl/RemoteControl</controlURL>\n"
				+ "<eventSubURL>/eventSubscribe/RemoteControl</eventSubURL>\n"
				+ "</service>\n"
				+ "</serviceList>\n"
				+ "</device>\n"
				+ "</root>\n";
	}

	static String scpd() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">\n"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
				+ "<actionList>\n"
				+ action("Press", "KeyCode", "A_ARG_TYPE_KeyCode", "LongPress", "A_ARG_TYPE_LongPress")
				+ action("Move", "MoveX", "A_ARG_TYPE_Coordinate", "MoveY", "A_ARG_TYPE_Coordinate", "Action", "A_ARG_TYPE_Action")
				+ action("LeftClick")
				+ action("GSensor", "GX", "A_ARG_TYPE_Coordinate", "GY", "A_ARG_TYPE_Coordinate", "GZ", "A_ARG_TYPE_Coordinate",
						"Accuracy", "A_ARG_TYPE_Accuracy", "TimeStamp", "A_ARG_TYPE_TimeStamp", "SensorType", "A_ARG_TYPE_SensorType")
				+ "</actionList>\n"
				+ "<serviceStateTable>\n"
				+ variable("A_ARG_TYPE_KeyCode", "i4")
				+ variable("A_ARG_TYPE_LongPress", "string")
				+ variable("A_ARG_TYPE_Coordinate", "string")
				+ variable("A_ARG_TYPE_Action", "i4")
				+ variable("A_ARG_TYPE_Accuracy", "i4")
				+ variable("A_ARG_TYPE_TimeStamp", "string")
				+ variable("A_ARG_TYPE_SensorType", "string")
				+ "</serviceStateTable>\n"
				+ "</scpd>\n";
	}

	// name, then pairs of argument name and state variable; all arguments are "in"
	static String action(String name, String... args) {
		StringBuilder s = new StringBuilder("<action><name>" + name + "</name><argumentList>");
		for (int i = 0; i + 1 < args.length; i += 2) {
			s.append("<argument><name>").append(args[i]).append("</name><direction>in</direction><relatedStateVariable>")
					.append(args[i + 1]).append("</relatedStateVariable></argument>");
		}
		return s.append("</argumentList></action>\n").toString();
	}

	static String variable(String name, String type) {
		return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>\n";
	}

	// ---------------------------------------------------------------- SOAP control of the RemoteControl service

	static final List<String> ACTIONS = Arrays.asList("Press", "Move", "LeftClick", "GSensor");

	/**
	 * Prints the action with the arguments of its body, e.g. "soap Press KeyCode=19 LongPress=true",
	 * and gives its response envelope (the actions have no out arguments).
	 */
	static String control(String action, InputStream request) throws IOException {
		StringBuilder line = new StringBuilder("soap " + action);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node call = factory.newDocumentBuilder().parse(request).getElementsByTagNameNS(SERVICE_TYPE, action).item(0);
			for (Node arg = call == null ? null : call.getFirstChild(); arg != null; arg = arg.getNextSibling()) {
				if (arg.getNodeType() == Node.ELEMENT_NODE) {
					line.append(' ').append(arg.getLocalName()).append('=').append(arg.getTextContent());
				}
			}
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("unreadable SOAP body", e);
		}
		print(line.toString());
		return envelope("<u:" + action + "Response xmlns:u=\"" + SERVICE_TYPE + "\"></u:" + action + "Response>");
	}

	static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content + "</s:Body></s:Envelope>\n";
	}

	// ---------------------------------------------------------------- UDP remote control

	static void packets() throws IOException {
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			udp.receive(packet);
			ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
			if (in.remaining() < 7) {
				print("short packet of " + in.remaining() + " bytes from " + packet.getAddress().getHostAddress());
				continue;
			}
			int command = in.getShort() & 0xFFFF;
			int type = in.getShort() & 0xFFFF;
			boolean reply = in.get() == 1;
			int length = Math.min(in.getShort() & 0xFFFF, in.remaining());
			ByteBuffer body = ByteBuffer.wrap(packet.getData(), 7, length).slice();
			String sender = packet.getAddress().getHostAddress();
			String tail = String.format(Locale.ROOT, " (cmd 0x%04x type 0x%04x%s from %s:%d)", command, type,
					reply ? " reply" : "", sender, packet.getPort());
			try {
				print(decode(command, type, body, sender) + tail);
			} catch (RuntimeException e) {
				// a body shorter than its type needs
				print("packet body=" + hex(body) + tail);
			}
		}
	}

	static String decode(int command, int type, ByteBuffer body, String sender) {
		switch (command) {
			case 0x0601:
				later.schedule(() -> answer(sender, 0x0600, 0, true, new byte[0]), 100, TimeUnit.MILLISECONDS);
				return "probe -> 1536 to " + sender + ":" + PORT;
			case 0x0102:
				return "sensor start";
			case 0x0103:
				return "sensor stop";
		}
		switch (type) {
			case 0x0301:
				return "key code=" + body.getInt(1) + " down=" + (body.get(0) == 1) + " longPress=" + (body.get(5) == 1);
			case 0x0201: {
				StringBuilder s = new StringBuilder("mouse flag=" + body.get(0) + " pointers=[");
				int count = body.getShort(1) & 0xFFFF;
				int i = 3;
				for (int j = 0; j < count; j++, i += 10) {
					s.append(j > 0 ? " " : "").append(body.getShort(i) & 0xFFFF).append(":(").append(body.getFloat(i + 2))
							.append(",").append(body.getFloat(i + 6)).append(")");
				}
				return s.append("] action=").append(body.getInt(i)).append(" width=").append(body.getInt(i + 4))
						.append(" height=").append(body.getInt(i + 8)).toString();
			}
			case 0x0401:
				return "scroll axis=" + body.get(0) + " length=" + body.getInt(1) + " distance=" + body.getFloat(5)
						+ " action=" + body.getInt(9);
			case 0x0101:
				return "sensor x=" + body.getFloat(0) + " y=" + body.getFloat(4) + " z=" + body.getFloat(8)
						+ " accuracy=" + body.getInt(12);
			case 0x0501:
				return wimo(body.get(0), sender);
		}
		return "packet body=" + hex(body);
	}

	static String wimo(int wimoType, String sender) {
		switch (wimoType) {
			case 0:
				if (!wimoAnswer) {
					return "wimo connect -> no answer";
				}
				ByteBuffer body = ByteBuffer.allocate(18).put((byte) 1).putInt(wimoPort).putInt(wimoSession)
						.put((byte) (wimoProtocol << 4)).putInt(videoWidth).putInt(videoHeight);
				answer(sender, 0x0500, 0x0501, false, body.array());
				return "wimo connect -> type 1 port=" + wimoPort + " session=" + wimoSession + " protocol=" + wimoProtocol
						+ " size=" + videoWidth + "x" + videoHeight;
			case 2:
				answer(sender, 0x0500, 0x0501, false, new byte[] { 2 });
				return "wimo disconnect -> type 2";
			case 3:
				answer(sender, 0x0500, 0x0501, false, new byte[] { 3 });
				return "wimo heartbeat -> type 3";
			case 4:
				return "wimo reconnect";
		}
		return "wimo type=" + wimoType;
	}

	/**
	 * Sends a message to the phone's port 56456 at that address.
	 */
	static void answer(String host, int command, int type, boolean reply, byte[] body) {
		ByteBuffer out = ByteBuffer.allocate(7 + body.length).putShort((short) command).putShort((short) type)
				.put(reply ? (byte) 1 : 0).putShort((short) body.length).put(body);
		try {
			udp.send(new DatagramPacket(out.array(), out.capacity(), InetAddress.getByName(host), PORT));
		} catch (IOException e) {
			print("answer to " + host + " failed: " + e);
		}
	}

	static String hex(ByteBuffer body) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < body.limit(); i++) {
			s.append(String.format("%02x", body.get(i)));
		}
		return s.toString();
	}
}
