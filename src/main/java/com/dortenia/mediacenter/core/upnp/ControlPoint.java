/*
 * Finds UPnP devices on the local network, keeps them current and relays the events of subscribed
 * services. start opens an HTTP server for event callbacks and two multicast sockets, one for
 * NOTIFY announcements and one for M-SEARCH; a daemon thread reads each socket and feeds received.
 * A location not seen before goes to a new thread running addDevice, which fetches the description
 * and every SCPD before the device reaches DeviceRepository and the device listeners. A
 * single-thread timer drops devices whose announcement has lapsed and renews subscriptions at half
 * their granted time. The subscriptions map is guarded by its own monitor, which subscribe, renew,
 * unsubscribe, stop and handleRequest all take.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestListener;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.device.DeviceListener;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * The UPnP control point: finds devices over SSDP and keeps them in DeviceRepository, subscribes
 * to their services over GENA and hands the events to its event listeners. Its HTTP server takes
 * the event NOTIFY requests; subclasses serve more through handleRequest.
 */
public class ControlPoint implements HttpRequestListener {

	private static final LoggingFacade logger = LoggerFactory.getLogger(ControlPoint.class);

	/**
	 * Path of the callback URL given in SUBSCRIBE.
	 */
	private static final String EVENT_PATH = "/event";

	/**
	 * Taken for an announcement without max-age.
	 */
	private static final int DEFAULT_MAX_AGE = 1800;

	/**
	 * How often devices whose announcement has expired are looked for.
	 */
	private static final int EXPIRY_CHECK_SECONDS = 10;

	/**
	 * Both listener lists are copy-on-write, so the SSDP and fetch threads can iterate them while
	 * listeners are added or removed, without a ConcurrentModificationException.
	 */
	private final List<DeviceListener> deviceListeners = new CopyOnWriteArrayList<DeviceListener>();

	private final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();

	/**
	 * By SID. Held while a SUBSCRIBE is under way, so that an event that comes before its answer
	 * waits for the SID.
	 */
	private final Map<String, Subscription> subscriptions = new HashMap<String, Subscription>();

	/**
	 * When the announcement of each found root device expires, by UDN.
	 */
	private final Map<String, Long> expiries = new ConcurrentHashMap<String, Long>();

	/**
	 * The UDN of the root device described at each location, so that the announcements of its
	 * embedded devices fetch nothing again.
	 */
	private final Map<String, String> locations = new ConcurrentHashMap<String, String>();

	/**
	 * Locations whose description is being fetched.
	 */
	private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

	private boolean autoStart = true;

	/**
	 * The local address picked at start; it is the host of the event callback URL and becomes the
	 * local address of every found device.
	 */
	private volatile String address;

	/**
	 * Non-null exactly while running: isRunning tests it, and close sets it to null.
	 */
	private volatile HttpServer server;

	/**
	 * Hears the NOTIFY announcements on the SSDP group.
	 */
	private volatile MulticastSocket notifySocket;

	/**
	 * Sends M-SEARCH and hears the answers.
	 */
	private volatile MulticastSocket searchSocket;

	/**
	 * Runs the expiry check and the subscription renewals; scheduleRenewal schedules nothing while
	 * it is null.
	 */
	private volatile ScheduledExecutorService timer;

	/**
	 * When true (the default) a search or a subscription starts a control point that is not
	 * running.
	 */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	/**
	 * Opens the HTTP server on a free port of NetworkUtils' address, joins the SSDP group on that
	 * address's interface and opens the socket for searches. True when running already; false
	 * when any of them fails.
	 */
	public synchronized boolean start() {
		// start and stop are synchronized on the control point, so two starts cannot open two
		// servers; the second one returns true.
		if (isRunning()) {
			return true;
		}
		address = NetworkUtils.getDefaultAddress();
		try {
			// When any of the three fails, close shuts those already open and resets their fields,
			// so isRunning stays false.
			notifySocket = UpnpTransport.joinGroup(address);
			searchSocket = UpnpTransport.openUnicast(address);
			server = new HttpServer(address, 0, this);
		} catch (IOException e) {
			logger.error("Control point start failed. ", e);
			close();
			return false;
		}
		listen(notifySocket);
		listen(searchSocket);
		// A daemon thread, so the timer never keeps the JVM from exiting.
		timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "ControlPoint");
				thread.setDaemon(true);
				return thread;
			}
		});
		// With a fixed delay of 10 s, a device whose max-age of 1800 runs out at time t is removed
		// by the first check after t, up to about 10 s late.
		timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// ConcurrentHashMap iteration tolerates removeDevice deleting entries during the
				// loop.
				for (Map.Entry<String, Long> expiry : expiries.entrySet()) {
					if (expiry.getValue() < now) {
						removeDevice(expiry.getKey());
					}
				}
			}
		}, EXPIRY_CHECK_SECONDS, EXPIRY_CHECK_SECONDS, TimeUnit.SECONDS);
		return true;
	}

	/**
	 * Ends every subscription and closes the server and the sockets. The found devices stay in
	 * DeviceRepository.
	 */
	public synchronized boolean stop() {
		List<Subscription> all;
		synchronized (subscriptions) {
			// Unsubscribing works on this copy, since unsubscribe removes entries from the map and
			// iterating the map directly would fail.
			all = new ArrayList<Subscription>(subscriptions.values());
		}
		for (Subscription subscription : all) {
			unsubscribe(subscription.service);
		}
		// close clears neither expiries nor locations, so a later start keeps extending the
		// devices already known.
		close();
		return true;
	}

	private void close() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		if (server != null) {
			server.close();
			server = null;
		}
		if (notifySocket != null) {
			notifySocket.close();
			notifySocket = null;
		}
		if (searchSocket != null) {
			searchSocket.close();
			searchSocket = null;
		}
	}

	public boolean isRunning() {
		return server != null;
	}

	/**
	 * The port of the HTTP server, 0 when not running.
	 */
	public int getServerPort() {
		HttpServer s = server;
		return s == null ? 0 : s.getPort();
	}

	/**
	 * Runs background work: the fetching of descriptions. Starts a daemon thread.
	 */
	public void execute(Runnable r) {
		// A new thread per call, with no pool, so each location being fetched has its own thread.
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		thread.start();
	}

	private boolean ensureRunning() {
		// autoStart is consulted only when the point is not running; a failed start gives false.
		return isRunning() || (autoStart && start());
	}

	/**
	 * Sends an M-SEARCH for the target (such as "upnp:rootdevice") to the SSDP group; devices
	 * answer within mx seconds, and the answers are taken in the background.
	 */
	public void searchDevices(String target, int mx) {
		// Null when the point is not running and cannot be started, and then nothing is sent.
		MulticastSocket socket = ensureRunning() ? searchSocket : null;
		if (socket == null) {
			return;
		}
		// The SSDP search message: each header line ends with CRLF, an empty line ends the
		// request, and HOST names the SSDP group.
		String message = "M-SEARCH * HTTP/1.1\r\n"
				+ "HOST: " + UpnpTransport.SSDP_ADDRESS + ":" + UpnpTransport.SSDP_PORT + "\r\n"
				+ "MAN: \"ssdp:discover\"\r\n"
				+ "MX: " + mx + "\r\n"
				+ "ST: " + target + "\r\n\r\n";
		try {
			UpnpTransport.sendToGroup(socket, message);
		} catch (IOException e) {
			logger.error("M-SEARCH failed. ", e);
		}
	}

	private void listen(final MulticastSocket socket) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// One 2048-byte buffer serves every receive; a longer datagram is cut to that
				// length, and the header is parsed before the next receive reuses the buffer.
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						received(new UpnpTransport.Header(packet));
					} catch (IOException e) {
						// also how close() ends this loop
						if (!socket.isClosed()) {
							logger.error("SSDP receive failed. ", e);
						}
					}
				}
			}
		}, "ControlPoint-SSDP");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * An answer to a search or a NOTIFY alive makes a device known; a NOTIFY byebye removes it.
	 * Other datagrams (searches of other control points) are ignored.
	 */
	private void received(UpnpTransport.Header header) {
		String method = header.getMethod();
		String usn = header.get("USN");
		if (usn == null) {
			return;
		}
		// The UDN is the USN up to "::": "uuid:abc::upnp:rootdevice" gives "uuid:abc", and a USN
		// without "::" is taken whole.
		String udn = usn.split("::")[0];
		String nts = header.get("NTS");
		// Search answers carry a status line such as "HTTP/1.1 200 OK" in place of a method, so
		// they are handled like an alive.
		if (method.startsWith("HTTP/") || ("NOTIFY".equals(method) && "ssdp:alive".equals(nts))) {
			// A missing max-age reads as negative and is replaced by 1800 seconds.
			int maxAge = header.getMaxAge();
			alive(header.get("LOCATION"), header.get("SERVER"), maxAge < 0 ? DEFAULT_MAX_AGE : maxAge);
		} else if ("NOTIFY".equals(method) && "ssdp:byebye".equals(nts)) {
			removeDevice(udn);
		}
	}

	/**
	 * Extends the life of the device described at the location, or fetches it when that location
	 * is new.
	 */
	private void alive(final String location, final String serverName, final int maxAge) {
		if (location == null) {
			return;
		}
		// A location that is already described, and whose device is still in DeviceRepository,
		// only pushes its expiry forward: a max-age of 1800 sets it to now plus 1800000 ms.
		String udn = locations.get(location);
		if (udn != null && DeviceRepository.getInstance().getDevice(udn) != null) {
			expiries.put(udn, System.currentTimeMillis() + maxAge * 1000L);
			return;
		}
		// add is false while the same location is being fetched, so a burst of announcements from
		// one device starts a single fetch.
		if (fetching.add(location)) {
			execute(new Runnable() {
				@Override
				public void run() {
					try {
						addDevice(location, serverName, maxAge);
					} finally {
						// Freed even when the fetch fails, so the next announcement of that
						// location tries again.
						fetching.remove(location);
					}
				}
			});
		}
	}

	/**
	 * Fetches the description and the SCPD of every service, then adds the device to
	 * DeviceRepository and tells the device listeners.
	 */
	private void addDevice(String location, String serverName, int maxAge) {
		Device device = new Device();
		device.setLocation(location);
		device.setServerName(serverName);
		device.setLocalAddress(address);
		try {
			device.parseDescription(new ByteArrayInputStream(UpnpTransport.get(location)));
			// A description without a UDN is refused, because expiries and removal both go by the
			// UDN.
			if (device.getUDN() == null) {
				throw new InvalidDescriptionException("no UDN");
			}
			// Every SCPD is loaded before the device is made known, so listeners get complete
			// services; one failed fetch drops the whole device until its next announcement.
			loadServices(device, device);
		} catch (IOException | InvalidDescriptionException e) {
			logger.error("Description of " + location + " failed. ", e);
			return;
		}
		String udn = device.getUDN();
		// Recorded only after success, so alive keeps fetching a location whose description
		// failed.
		locations.put(location, udn);
		expiries.put(udn, System.currentTimeMillis() + maxAge * 1000L);
		// freed before the device is known, so that an answer that comes after a clear of
		// DeviceRepository while the listeners run fetches the device again
		fetching.remove(location);
		DeviceRepository.getInstance().add(device);
		for (DeviceListener listener : deviceListeners) {
			listener.deviceAdded(device);
		}
	}

	private void loadServices(Device root, Device device) throws IOException, InvalidDescriptionException {
		ServiceList services = device.getServiceList();
		for (int i = 0; i < services.size(); i++) {
			Service service = services.getService(i);
			// The SCPD URLs of embedded devices are also resolved through the root device, which
			// holds the location.
			String url = root.getAbsoluteURL(service.getSCPDURL());
			service.loadDescription(new String(UpnpTransport.get(url), StandardCharsets.UTF_8));
		}
		DeviceList devices = device.getDeviceList();
		for (int i = 0; i < devices.size(); i++) {
			loadServices(root, devices.getDevice(i));
		}
	}

	private void removeDevice(String udn) {
		// The expiry goes first so that the timer does not remove the device again; a byebye for
		// an unknown UDN tells no listener. The locations entry stays, but alive fetches again
		// once the device is gone from DeviceRepository.
		expiries.remove(udn);
		Device device = DeviceRepository.getInstance().remove(udn);
		if (device != null) {
			for (DeviceListener listener : deviceListeners) {
				listener.deviceRemoved(device);
			}
		}
	}

	public void addDeviceListener(DeviceListener listener) {
		deviceListeners.add(listener);
	}

	public void removeDeviceListener(DeviceListener listener) {
		deviceListeners.remove(listener);
	}

	public void addEventListener(EventListener listener) {
		eventListeners.add(listener);
	}

	public void removeEventListener(EventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * Answers the GENA NOTIFY of a subscribed service: each property updates the service's state
	 * variable of that name and goes to every event listener; 412 Precondition Failed for an
	 * unknown SID or a NOTIFY that is no event. Other requests are left unanswered.
	 */
	public void handleRequest(HttpRequest request) {
		if (!"NOTIFY".equalsIgnoreCase(request.getMethod())) {
			return;
		}
		String sid = request.getHeaderValue("SID");
		Subscription subscription;
		synchronized (subscriptions) {
			subscription = sid == null ? null : subscriptions.get(sid);
		}
		HttpResponse response = new HttpResponse();
		// Besides a known SID, both NT and NTS must match exactly, case included.
		if (subscription == null || !"upnp:event".equals(request.getHeaderValue("NT")) || !"upnp:propchange".equals(request.getHeaderValue("NTS"))) {
			response.setStatusCode(412);
			request.sendResponse(response);
			return;
		}
		try {
			// A missing SEQ also makes parseLong throw NumberFormatException, which gives 400.
			long seq = Long.parseLong(request.getHeaderValue("SEQ"));
			// SEQ and the body are both parsed before any variable changes, so a 400 leaves every
			// state variable as it was.
			XmlElement propertySet = UpnpFactory.getXmlParser().parse(request.getContentInputStream());
			for (int i = 0; i < propertySet.getChildCount(); i++) {
				XmlElement property = propertySet.getChild(i);
				// Each child of a property element is one variable, and its element name is the
				// variable name.
				for (int j = 0; j < property.getChildCount(); j++) {
					String name = property.getChild(j).getName();
					String value = property.getChild(j).getValue();
					StateVariable variable = subscription.service.findStateVariable(name);
					if (variable != null) {
						variable.setValue(value);
					}
					// Listeners hear every property, also those that name no state variable of the
					// service.
					for (EventListener listener : eventListeners) {
						listener.onEventReceived(sid, seq, name, value);
					}
				}
			}
		} catch (NumberFormatException | ParserException e) {
			response.setStatusCode(400);
		}
		request.sendResponse(response);
	}

	/**
	 * Subscribes to the events of the service for timeout seconds and renews the subscription
	 * when half of the granted time has passed; renews at once when subscribed already.
	 */
	public boolean subscribe(Service service, long timeout) {
		if (!ensureRunning()) {
			return false;
		}
		synchronized (subscriptions) {
			// The lookup and the store happen under one monitor hold, so two threads subscribing
			// to the same service send a single SUBSCRIBE, and the second one renews.
			Subscription subscription = find(service);
			if (subscription != null) {
				return renew(subscription);
			}
			String url = service.getDevice().getRootDevice().getAbsoluteURL(service.getEventSubURL());
			// The callback is this control point's own HTTP server, whose requests reach
			// handleRequest.
			String callback = NetworkUtils.buildHttpUrl(address, getServerPort(), EVENT_PATH);
			try {
				// Headers follow as name and value in turn; a timeout of 1800 sends "TIMEOUT:
				// Second-1800".
				org.apache.http.HttpResponse response = UpnpTransport.send("SUBSCRIBE", url, null,
						"CALLBACK", "<" + callback + ">", "NT", "upnp:event", "TIMEOUT", "Second-" + timeout);
				Header sid = response.getFirstHeader("SID");
				// Without a SID, no NOTIFY could be matched, so such an answer also fails the
				// call.
				if (response.getStatusLine().getStatusCode() != 200 || sid == null) {
					logger.warn("SUBSCRIBE " + url + ": " + response.getStatusLine());
					return false;
				}
				subscription = new Subscription(service, url, sid.getValue(), timeout);
				subscriptions.put(subscription.sid, subscription);
				// The renewal timing follows the TIMEOUT the device granted, not the one asked
				// for.
				scheduleRenewal(subscription, response);
				return true;
			} catch (IOException | IllegalArgumentException e) {
				logger.error("SUBSCRIBE " + url + " failed. ", e);
				return false;
			}
		}
	}

	/**
	 * Renews with the SID; a subscription that cannot be renewed is dropped.
	 */
	private boolean renew(Subscription subscription) {
		synchronized (subscriptions) {
			// Identity check: a subscription that is already removed, or replaced under the same
			// SID, is not renewed by a late timer task.
			if (subscriptions.get(subscription.sid) != subscription) {
				return false;
			}
			try {
				org.apache.http.HttpResponse response = UpnpTransport.send("SUBSCRIBE", subscription.url, null,
						"SID", subscription.sid, "TIMEOUT", "Second-" + subscription.timeout);
				if (response.getStatusLine().getStatusCode() == 200) {
					scheduleRenewal(subscription, response);
					return true;
				}
				logger.warn("Renewal of " + subscription.sid + ": " + response.getStatusLine());
			} catch (IOException e) {
				logger.error("Renewal of " + subscription.sid + " failed. ", e);
			}
			// A refused or failed renewal drops the subscription, so its later events get 412 and
			// the next subscribe starts afresh.
			subscriptions.remove(subscription.sid);
			return false;
		}
	}

	private void scheduleRenewal(final Subscription subscription, org.apache.http.HttpResponse response) {
		Header header = response.getFirstHeader("TIMEOUT");
		long granted = UpnpTransport.parseTimeout(header == null ? null : header.getValue());
		// Read once, as stop may clear the field; after stop nothing more is scheduled.
		ScheduledExecutorService t = timer;
		if (subscription.renewal != null) {
			// cancel(false) lets a renewal that is already running finish, and leaves at most one
			// renewal pending.
			subscription.renewal.cancel(false);
		}
		if (granted > 0 && t != null) {
			subscription.renewal = t.schedule(new Runnable() {
				@Override
				public void run() {
					renew(subscription);
				}
			}, granted * 500, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Ends the subscription to the service; false when there is none or the device refuses.
	 */
	public boolean unsubscribe(Service service) {
		Subscription subscription;
		synchronized (subscriptions) {
			subscription = find(service);
			if (subscription == null) {
				return false;
			}
			// Removed before the UNSUBSCRIBE is sent, so events that still arrive get 412, and the
			// removal stands even when the device refuses.
			subscriptions.remove(subscription.sid);
			if (subscription.renewal != null) {
				subscription.renewal.cancel(false);
			}
		}
		try {
			return UpnpTransport.send("UNSUBSCRIBE", subscription.url, null, "SID", subscription.sid).getStatusLine().getStatusCode() == 200;
		} catch (IOException e) {
			logger.error("UNSUBSCRIBE " + subscription.url + " failed. ", e);
			return false;
		}
	}

	public boolean isSubscribed(Service service) {
		synchronized (subscriptions) {
			return find(service) != null;
		}
	}

	private Subscription find(Service service) {
		// Matches by identity of the Service object; the caller holds the subscriptions monitor.
		for (Subscription subscription : subscriptions.values()) {
			if (subscription.service == service) {
				return subscription;
			}
		}
		return null;
	}

	private static class Subscription {

		final Service service;

		/**
		 * The absolute event URL of the service.
		 */
		final String url;

		final String sid;

		/**
		 * The seconds asked for, again at each renewal.
		 */
		final long timeout;

		/**
		 * The pending renewal task, replaced by scheduleRenewal and cancelled by unsubscribe.
		 */
		ScheduledFuture<?> renewal;

		Subscription(Service service, String url, String sid, long timeout) {
			this.service = service;
			this.url = url;
			this.sid = sid;
			this.timeout = timeout;
		}
	}
}
