/*
 * Publishes one local device over SSDP. start builds the announcement targets from the device
 * tree, joins the multicast group and sends ssdp:alive for each target. It then starts a daemon
 * thread that runs listen on that socket. listen answers M-SEARCH requests through answer and
 * re-announces on a timer. stop sends ssdp:byebye and closes the socket, which also ends the
 * listener. All these paths share the targets list, so it is complete before any search can
 * arrive.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.util.DateUtil;
import com.dortenia.mediacenter.core.util.ThreadUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Announces a local device over SSDP: ssdp:alive on start and again before the announcement
 * expires, answers to matching M-SEARCH requests, ssdp:byebye on stop.
 */
public class SsdpPublisher {

	private static final LoggingFacade logger = LoggerFactory.getLogger(SsdpPublisher.class);

	/**
	 * Seconds advertised in CACHE-CONTROL; listen re-announces every MAX_AGE * 500 ms, which is
	 * 900000 ms, half of that age.
	 */
	private static final int MAX_AGE = 1800;

	private final Device device;

	/**
	 * Notification type and USN of each announcement, in pairs.
	 */
	private final List<String[]> targets = new ArrayList<String[]>();

	private MulticastSocket socket;

	public SsdpPublisher(Device device) {
		this.device = device;
	}

	/**
	 * Joins the SSDP group on the interface of the device's address, announces the device and
	 * listens for searches. False when the group cannot be joined.
	 */
	public boolean start() {
		// Cleared first so that calling start again does not announce every target twice.
		targets.clear();
		targets.add(new String[] { "upnp:rootdevice", device.getUDN() + "::upnp:rootdevice" });
		addTargets(device);
		try {
			socket = UpnpTransport.joinGroup(device.getLocalAddress());
		} catch (IOException e) {
			logger.error("SSDP start failed. ", e);
			return false;
		}
		announce("ssdp:alive");
		// The listener gets the socket as a final local, so it keeps this socket even if the field
		// later changes.
		final MulticastSocket s = socket;
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				listen(s);
			}
		}, "SsdpPublisher");
		listener.setDaemon(true);
		listener.start();
		return true;
	}

	/**
	 * The device itself, its type and its service types, then the same for each embedded device.
	 */
	private void addTargets(Device d) {
		// Example: a device with two services adds four pairs and then recurses. A root with one
		// service and one embedded device of one service yields 1 + 3 + 3 = 7 targets.
		String udn = d.getUDN();
		targets.add(new String[] { udn, udn });
		targets.add(new String[] { d.getDeviceTypeUrn(), udn + "::" + d.getDeviceTypeUrn() });
		ServiceList services = d.getServiceList();
		for (int i = 0; i < services.size(); i++) {
			String type = services.getService(i).getServiceType();
			targets.add(new String[] { type, udn + "::" + type });
		}
		DeviceList devices = d.getDeviceList();
		for (int i = 0; i < devices.size(); i++) {
			addTargets(devices.getDevice(i));
		}
	}

	/**
	 * Sends ssdp:byebye for every announcement and leaves the group.
	 */
	public void stop() {
		if (socket != null) {
			// byebye goes out before close because announce sends on this socket; the close then
			// makes the listener's receive throw, which ends its loop.
			announce("ssdp:byebye");
			socket.close();
		}
	}

	private void announce(String nts) {
		for (String[] target : targets) {
			StringBuilder sb = new StringBuilder();
			sb.append("NOTIFY * HTTP/1.1\r\n");
			sb.append("HOST: ").append(UpnpTransport.SSDP_ADDRESS).append(':').append(UpnpTransport.SSDP_PORT).append("\r\n");
			// Only alive carries CACHE-CONTROL, LOCATION and SERVER; byebye has just HOST, NT, NTS
			// and USN.
			if (nts.equals("ssdp:alive")) {
				sb.append("CACHE-CONTROL: max-age=").append(MAX_AGE).append("\r\n");
				sb.append("LOCATION: ").append(device.getLocation()).append("\r\n");
				sb.append("SERVER: ").append(UpnpFactory.getServerInfo()).append("\r\n");
			}
			sb.append("NT: ").append(target[0]).append("\r\n");
			sb.append("NTS: ").append(nts).append("\r\n");
			sb.append("USN: ").append(target[1]).append("\r\n\r\n");
			// A failed send is logged and the remaining targets are still announced.
			try {
				UpnpTransport.sendToGroup(socket, sb.toString());
			} catch (IOException e) {
				logger.error("SSDP notify failed. ", e);
			}
		}
	}

	/**
	 * Answers searches until the socket is closed, and announces the device again when half of
	 * its max-age has passed.
	 */
	private void listen(MulticastSocket socket) {
		long next = System.currentTimeMillis() + MAX_AGE * 500L;
		// One buffer is reused for every datagram. Each one is parsed into a Header before the
		// next receive, and longer datagrams are cut to 2048 bytes.
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			try {
				// The timeout is the time left until the next announcement, at least 1 ms because
				// a timeout of 0 would make receive wait forever.
				socket.setSoTimeout((int) Math.max(1, next - System.currentTimeMillis()));
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				UpnpTransport.Header header = new UpnpTransport.Header(packet);
				String man = header.get("MAN");
				if ("M-SEARCH".equals(header.getMethod()) && man != null && man.contains("ssdp:discover")) {
					// A missing MX reaches parseInt as null and throws NumberFormatException, like
					// a non-numeric one, so such a search gets no answer.
					answer(socket, header.get("ST"), Integer.parseInt(header.get("MX")), packet.getSocketAddress());
				}
			} catch (SocketTimeoutException e) {
				announce("ssdp:alive");
				// The next deadline counts from this announcement; searches received meanwhile do
				// not move it.
				next = System.currentTimeMillis() + MAX_AGE * 500L;
			} catch (NumberFormatException e) {
				// a search without a valid MX is not answered
			} catch (IOException e) {
				// also how stop() ends this loop
				if (!socket.isClosed()) {
					logger.error("SSDP receive failed. ", e);
				}
			}
		}
	}

	/**
	 * Sends, after a random delay of up to mx seconds, one response for each announcement that the
	 * search target matches (all of them for ssdp:all).
	 */
	private void answer(final MulticastSocket socket, String st, final int mx, final SocketAddress to) {
		final List<String> responses = new ArrayList<String>();
		for (String[] target : targets) {
			// A null ST matches nothing, since neither equals call can succeed.
			if ("ssdp:all".equals(st) || target[0].equals(st)) {
				StringBuilder sb = new StringBuilder();
				sb.append("HTTP/1.1 200 OK\r\n");
				sb.append("CACHE-CONTROL: max-age=").append(MAX_AGE).append("\r\n");
				// The DATE is taken when the response is built, before the random delay.
				sb.append("DATE: ").append(DateUtil.format(new Date())).append("\r\n");
				sb.append("EXT:\r\n");
				sb.append("LOCATION: ").append(device.getLocation()).append("\r\n");
				sb.append("SERVER: ").append(UpnpFactory.getServerInfo()).append("\r\n");
				sb.append("ST: ").append(target[0]).append("\r\n");
				sb.append("USN: ").append(target[1]).append("\r\n\r\n");
				responses.add(sb.toString());
			}
		}
		if (responses.isEmpty()) {
			return;
		}
		// The delay and the sends run on the device's executor so the listener keeps receiving.
		// Each response goes by unicast from the group socket to the address the search came from.
		device.execute(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.sleepRandom(mx * 1000);
				for (String response : responses) {
					try {
						UpnpTransport.send(socket, response, to);
					} catch (IOException e) {
						logger.error("SSDP search response failed. ", e);
					}
				}
			}
		});
	}
}
