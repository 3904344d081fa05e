/*
 * Gathers the socket and HTTP helpers used by SSDP and GENA. SSDP code opens sockets with
 * joinGroup or openUnicast, writes messages as UTF-8 through send or sendToGroup, and parses
 * received datagrams with Header. The HTTP helpers each create a client for a single exchange and
 * shut it down before returning.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.util.HttpClientFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * The wire pieces that the SSDP and GENA code share: the multicast sockets, the header of an
 * SSDP datagram, and the HTTP exchanges with other devices.
 */
final class UpnpTransport {

	static final String SSDP_ADDRESS = "239.255.255.250";

	static final int SSDP_PORT = 1900;

	private UpnpTransport() {
	}

	/**
	 * A socket on the SSDP port (SO_REUSEADDR, so several may share it) that has joined the SSDP
	 * group on the interface of the local address and sends its multicast there.
	 */
	static MulticastSocket joinGroup(String address) throws IOException {
		NetworkInterface iface = interfaceOf(address);
		// Binds port 1900 on all addresses. The interface is looked up first, so an unknown
		// address fails before any socket exists.
		MulticastSocket socket = new MulticastSocket(SSDP_PORT);
		// Set before joining, so outgoing group messages leave through the same interface the
		// group was joined on.
		socket.setNetworkInterface(iface);
		socket.joinGroup(new InetSocketAddress(InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT), iface);
		return socket;
	}

	/**
	 * A socket on a free port of the local address that sends its multicast on that address's
	 * interface; the answers to what it sends come back to it.
	 */
	static MulticastSocket openUnicast(String address) throws IOException {
		NetworkInterface iface = interfaceOf(address);
		// Port 0 lets the system pick a free port on that address.
		MulticastSocket socket = new MulticastSocket(new InetSocketAddress(InetAddress.getByName(address), 0));
		socket.setNetworkInterface(iface);
		return socket;
	}

	/**
	 * An IOException when no interface has the address, so that starting fails cleanly.
	 */
	private static NetworkInterface interfaceOf(String address) throws IOException {
		NetworkInterface iface = NetworkInterface.getByInetAddress(InetAddress.getByName(address));
		if (iface == null) {
			throw new IOException("no interface has " + address);
		}
		return iface;
	}

	static void send(DatagramSocket socket, String message, SocketAddress to) throws IOException {
		// The datagram length is the UTF-8 byte count, which is larger than the character count
		// for non-ASCII text.
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	static void sendToGroup(DatagramSocket socket, String message) throws IOException {
		send(socket, message, new InetSocketAddress(InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT));
	}

	/**
	 * The body of a GET on the URL; an IOException unless the reply is 200.
	 */
	@SuppressWarnings("deprecation")
	static byte[] get(String url) throws IOException {
		HttpClient client = HttpClientFactory.createHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// The body is read before the status check, so the entity is consumed either way.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("GET " + url + ": " + response.getStatusLine());
			}
			return body;
		} finally {
			// Each call creates its own client, so shutting its connection manager down here ends
			// only this exchange.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends a request of that method (SUBSCRIBE, NOTIFY...) with the headers given as name,
	 * value pairs and the body, if any. The reply comes back with its body read.
	 */
	@SuppressWarnings("deprecation")
	static HttpResponse send(final String method, String url, String body, String... headers) throws IOException {
		// An anonymous subclass lets any method name carry a body, such as a NOTIFY with its
		// property set.
		HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return method;
			}
		};
		request.setURI(URI.create(url));
		// Headers are read as pairs; an odd last name has no value and is skipped, so three
		// strings add only the first pair.
		for (int i = 0; i + 1 < headers.length; i += 2) {
			request.addHeader(headers[i], headers[i + 1]);
		}
		if (body != null) {
			request.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
		}
		HttpClient client = HttpClientFactory.createHttpClient();
		try {
			HttpResponse response = client.execute(request);
			// The entity is consumed before the client shuts down; callers use the status and
			// headers, because the content stream is already spent.
			EntityUtils.consume(response.getEntity());
			return response;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The seconds of a TIMEOUT value "Second-n", or -1 for "Second-infinite" or null.
	 */
	static long parseTimeout(String value) {
		if (value == null) {
			return -1;
		}
		try {
			// Example: "Second-1800" gives 1800, and "Second-infinite" fails to parse and gives
			// -1. A value without '-' is parsed whole, so "300" gives 300.
			return Long.parseLong(value.substring(value.indexOf('-') + 1).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The start line and the header fields of an SSDP datagram, read as UTF-8 like send writes
	 * them. Field names compare without case.
	 */
	static final class Header {

		private final String startLine;

		private final Map<String, String> fields = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		Header(DatagramPacket packet) {
			// Lines may end in CRLF or a bare LF; an empty datagram still yields one empty start
			// line.
			String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r?\n");
			startLine = lines[0].trim();
			for (int i = 1; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				// Lines without a colon, or starting with one, are skipped; for a repeated field
				// the first value wins.
				if (colon > 0) {
					String name = lines[i].substring(0, colon).trim();
					if (!fields.containsKey(name)) {
						fields.put(name, lines[i].substring(colon + 1).trim());
					}
				}
			}
		}

		/**
		 * "NOTIFY" or "M-SEARCH" for a request, "HTTP/1.1" for a response.
		 */
		String getMethod() {
			int space = startLine.indexOf(' ');
			return space < 0 ? startLine : startLine.substring(0, space);
		}

		/**
		 * The value of the field, or null.
		 */
		String get(String name) {
			return fields.get(name);
		}

		/**
		 * The max-age of CACHE-CONTROL in seconds, or -1 without one.
		 */
		int getMaxAge() {
			String value = get("CACHE-CONTROL");
			int index = value == null ? -1 : value.indexOf("max-age");
			if (index < 0) {
				return -1;
			}
			try {
				// Example: for "max-age = 900, no-cache" the text after '=' is " 900, no-cache",
				// which is trimmed and cut at the comma to "900". Without an '=' after max-age,
				// indexOf gives -1, the whole value is parsed, and the result is -1.
				return Integer.parseInt(value.substring(value.indexOf('=', index) + 1).trim().split("[,; ]")[0]);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
}
