/*
 * Wraps the XML of a UPnP device description and serves it. parseDescription reads the root
 * element, and bind walks the device element to build a Service for each service entry and a child
 * Device for each embedded device, all sharing one root. Getters and setters read and write child
 * elements of the device element in place, so toString always serializes the current tree. State
 * that belongs to the whole description lives on the root and is read through the root field. For
 * a local device, start opens an HttpServer with this object as its listener, handleRequest routes
 * each request by path, and stop undoes start.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRequestListener;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.control.ControlSession;
import com.dortenia.mediacenter.core.upnp.control.ActionListener;
import com.dortenia.mediacenter.core.upnp.control.SoapEnvelope;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;
import com.dortenia.mediacenter.core.upnp.event.StateListener;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A UPnP device, root or embedded, wrapping its description. A discovered device keeps the
 * location, SERVER header and local address it was found with. A local device is served by
 * start: an HTTP server for its description, SCPDs, control and eventing, and SSDP announcements.
 */
public class Device implements UpnpDevice, HttpRequestListener {

	private static final LoggingFacade logger = LoggerFactory.getLogger(Device.class);

	private static final String DEFAULT_DESCRIPTION_PATH = "/description.xml";

	private static final String CONTROL_NAMESPACE = "urn:schemas-upnp-org:control-1-0";

	/**
	 * Embedded devices get their root from the private constructor. A device built with the public
	 * constructor is its own root, which is what getNotificationType and getLocation test with
	 * root == this.
	 */
	private Device root = this;

	private XmlElement rootNode;

	private XmlElement deviceNode;

	private final ServiceList serviceList = new ServiceList();

	private final DeviceList deviceList = new DeviceList();

	private String descriptionUrl;

	private String location;

	private String serverName;

	private String localAddress;

	private HttpServer server;

	private SsdpPublisher publisher;

	private boolean running = false;

	public Device() {
	}

	/**
	 * Builds an embedded device under root. bind runs here, so the services and devices below it
	 * are built recursively, all with the same root.
	 */
	private Device(Device root, XmlElement deviceNode) {
		this.root = root;
		bind(deviceNode);
	}

	/**
	 * Reads a root element with its device, services and embedded devices. Parsing depends on no
	 * state of a subclass, as DlnaDevice parses from its constructor.
	 */
	public void parseDescription(InputStream in) throws InvalidDescriptionException {
		XmlElement parsed;
		try {
			parsed = UpnpFactory.getXmlParser().parse(in);
		} catch (ParserException e) {
			throw new InvalidDescriptionException("unreadable device description", e);
		}
		// Any document whose top element is not root, or that has no device child, is rejected
		// before rootNode is replaced. A failed parse therefore leaves the previous description in
		// place.
		if (!"root".equals(parsed.getName()) || parsed.getChild("device") == null)
			throw new InvalidDescriptionException("not a device description: " + parsed.getName());
		rootNode = parsed;
		bind(parsed.getChild("device"));
	}

	/**
	 * Replaces this device's element and rebuilds both lists from it. Elements with other names
	 * under serviceList or deviceList are skipped. Each loop condition checks for a null list, so
	 * a device without either element ends up with an empty list.
	 */
	private void bind(XmlElement device) {
		deviceNode = device;
		serviceList.clear();
		deviceList.clear();
		XmlElement services = device.getChild("serviceList");
		for (int i = 0; services != null && i < services.getChildCount(); i++) {
			if ("service".equals(services.getChild(i).getName()))
				serviceList.add(new Service(this, services.getChild(i)));
		}
		XmlElement devices = device.getChild("deviceList");
		for (int i = 0; devices != null && i < devices.getChildCount(); i++) {
			if ("device".equals(devices.getChild(i).getName()))
				deviceList.add(new Device(root, devices.getChild(i)));
		}
	}

	/**
	 * The root element of the description, shared by the embedded devices.
	 */
	public XmlElement getRootNode() {
		// Read through root, because an embedded device never sets its own rootNode and would
		// otherwise see null.
		return root.rootNode;
	}

	/**
	 * This device's own device element.
	 */
	public XmlElement getDeviceNode() {
		return deviceNode;
	}

	/**
	 * The URL, or path, at which a local device serves this description.
	 */
	public void setDescriptionUrl(String url) {
		descriptionUrl = url;
	}

	/**
	 * The path of the description URL, "/description.xml" when none was set.
	 */
	public String getDescriptionPath() {
		// For an absolute URL whose path is /dev/desc.xml and which has a query, this gives
		// /dev/desc.xml. A bare path is not an absolute URL and comes back unchanged.
		return descriptionUrl == null ? DEFAULT_DESCRIPTION_PATH : pathOf(descriptionUrl);
	}

	public String getUDN() {
		return deviceNode.getChildValue("UDN");
	}

	/**
	 * The UDN as "uuid:" and the bare uuid.
	 */
	public void setUuid(String uuid) {
		setUdn("uuid:" + uuid);
	}

	public void setUdn(String udn) {
		deviceNode.setChildValue("UDN", udn);
	}

	/**
	 * Points URLBase at host on the port of the running server, so that the relative URLs of the
	 * description resolve to the address the client used. Does nothing for a null host or before
	 * start.
	 */
	public void setHost(String host) {
		HttpServer server = root.server;
		// The port comes from the server that is actually bound, which start opens on port 0.
		// URLBase can therefore only be built once the server exists.
		if (host != null && server != null)
			getRootNode().setChildValue("URLBase", NetworkUtils.buildHttpUrl(host, server.getPort(), "/"));
	}

	/**
	 * The absolute description URL: the SSDP location of a discovered device (the root's for an
	 * embedded one), the server's address and port with the description path for a started local
	 * device, else null.
	 */
	public String getLocation() {
		// Precedence: a location set on this device, then the root's running server, then the
		// root's location. A root device with neither gets null.
		if (location != null)
			return location;
		HttpServer server = root.server;
		if (server != null)
			return NetworkUtils.buildHttpUrl(root.localAddress, server.getPort(), getDescriptionPath());
		return root == this ? null : root.getLocation();
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The local address a discovered device was seen on, or the one a local device serves on.
	 */
	public String getLocalAddress() {
		return root.localAddress;
	}

	public void setLocalAddress(String address) {
		localAddress = address;
	}

	/**
	 * The deviceType URN; DlnaDevice gives this name another meaning, so the stack itself uses
	 * getDeviceTypeUrn.
	 */
	public String getDeviceType() {
		return getDeviceTypeUrn();
	}

	public String getDeviceTypeUrn() {
		return deviceNode.getChildValue("deviceType");
	}

	/**
	 * "upnp:rootdevice" for a root device, the device type for an embedded one.
	 */
	public String getNotificationType() {
		return root == this ? "upnp:rootdevice" : getDeviceTypeUrn();
	}

	public String getFriendlyName() {
		return deviceNode.getChildValue("friendlyName");
	}

	public void setFriendlyName(String value) {
		deviceNode.setChildValue("friendlyName", value);
	}

	/**
	 * The manufacturer element.
	 */
	public String getManufacture() {
		return deviceNode.getChildValue("manufacturer");
	}

	public void setManufacturer(String value) {
		deviceNode.setChildValue("manufacturer", value);
	}

	public void setManufacturerUrl(String value) {
		deviceNode.setChildValue("manufacturerURL", value);
	}

	public String getModelName() {
		return deviceNode.getChildValue("modelName");
	}

	public String getModelNumber() {
		return deviceNode.getChildValue("modelNumber");
	}

	public void setModelNumber(String value) {
		deviceNode.setChildValue("modelNumber", value);
	}

	public String getModelURL() {
		return deviceNode.getChildValue("modelURL");
	}

	public void setModelUrl(String value) {
		deviceNode.setChildValue("modelURL", value);
	}

	public String getModelDescription() {
		return deviceNode.getChildValue("modelDescription");
	}

	public void setModelDescription(String value) {
		deviceNode.setChildValue("modelDescription", value);
	}

	public void setSerialNumber(String value) {
		deviceNode.setChildValue("serialNumber", value);
	}

	/**
	 * The SERVER header a discovered device announced itself with.
	 */
	public String getServerName() {
		return root.serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * This device's device element as XML text.
	 */
	public String getDescription() {
		return deviceNode.toString();
	}

	/**
	 * Read from the iconList element on each call, so icons added to the element are listed.
	 */
	public IconList getIconList() {
		IconList icons = new IconList();
		XmlElement iconList = deviceNode.getChild("iconList");
		for (int i = 0; iconList != null && i < iconList.getChildCount(); i++) {
			if ("icon".equals(iconList.getChild(i).getName()))
				icons.add(new DeviceIcon(iconList.getChild(i)));
		}
		return icons;
	}

	/**
	 * Resolves url against URLBase, else against the location; url itself when it is absolute
	 * or there is nothing to resolve against.
	 */
	public String getAbsoluteURL(String url) {
		if (url == null)
			return null;
		// An empty URLBase counts as missing, so relative URLs resolve against the description URL
		// itself. For example, against a location with path /dev/desc.xml, url ctl resolves to
		// path /dev/ctl and /ctl resolves to /ctl.
		String base = getURLBase();
		if (base == null || base.length() == 0)
			base = root.getLocation();
		if (base == null)
			return url;
		try {
			return new URL(new URL(base), url).toString();
		} catch (MalformedURLException e) {
			// If java.net.URL cannot parse the base or the url, the url is returned unchanged
			// instead of raising an error.
			return url;
		}
	}

	/**
	 * The URLBase element, null when the description has none.
	 */
	public String getURLBase() {
		XmlElement rootNode = getRootNode();
		return rootNode == null ? null : rootNode.getChildValue("URLBase");
	}

	/**
	 * The embedded devices directly below this one.
	 */
	public DeviceList getDeviceList() {
		return deviceList;
	}

	/**
	 * This device's own services.
	 */
	public ServiceList getServiceList() {
		return serviceList;
	}

	/**
	 * Searches this device, then the embedded ones, for a service whose type or id equals or
	 * starts with typeOrId; null when there is none.
	 */
	@Override
	public Service getService(String typeOrId) {
		for (Service service : getAllServices()) {
			String type = service.getServiceType();
			String id = service.getServiceId();
			// Matching is by prefix, so a type given without its version matches any version. The
			// first match in getAllServices order wins, so this device's own services come before
			// embedded ones.
			if ((type != null && type.startsWith(typeOrId)) || (id != null && id.startsWith(typeOrId)))
				return service;
		}
		return null;
	}

	/**
	 * The services of this device and of all devices below it.
	 */
	private List<Service> getAllServices() {
		// Depth first: this device's own services, then each embedded device's services and those
		// below it. The list is new on each call, so callers may change it.
		List<Service> services = new ArrayList<Service>(serviceList);
		for (Device device : deviceList)
			services.addAll(device.getAllServices());
		return services;
	}

	/**
	 * This device, or one below it, whose description path ends uri; null when none does.
	 */
	public Device getDeviceByUri(String uri) {
		// This device is tested before those below it. When two share a path, such as the default
		// one, the upper one is returned.
		if (uri.endsWith(getDescriptionPath()))
			return this;
		for (Device device : deviceList) {
			Device found = device.getDeviceByUri(uri);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A new message for the named action of the first service, of this device or one below it,
	 * that has it; null when none has.
	 */
	public ActionMessage findAction(String name) {
		for (Service service : getAllServices()) {
			ActionMessage action = service.findAction(name);
			if (action != null)
				return action;
		}
		return null;
	}

	/**
	 * The root device; this one for a root device.
	 */
	public Device getRootDevice() {
		return root;
	}

	/**
	 * Starts serving a local root device: an HTTP server on a free port of the default address,
	 * an event publisher per service and the SSDP announcements. False, with nothing left open,
	 * when the server or SSDP cannot start.
	 */
	public boolean start() {
		// A second start while running does nothing and reports success.
		if (running)
			return true;
		try {
			// The address is kept as localAddress so that getLocation, setHost and getSessionId
			// can use it. The server gets port 0, and its bound port is read back later.
			localAddress = NetworkUtils.getDefaultAddress();
			server = new HttpServer(localAddress, 0, this);
		} catch (IOException e) {
			logger.error("Device HTTP server could not start. ", e);
			return false;
		}
		// Publishers are set before the announcements go out, so every service that is announced
		// can take SUBSCRIBE.
		for (Service service : getAllServices())
			service.setEventPublisher(new EventPublisher(service));
		publisher = new SsdpPublisher(this);
		if (!publisher.start()) {
			logger.error("SSDP could not start for " + getFriendlyName());
			publisher = null;
			// closeServer drops the publishers just set and closes the server. A failed start
			// therefore leaves server null and running false.
			closeServer();
			return false;
		}
		running = true;
		return true;
	}

	/**
	 * Says byebye and closes the event publishers and the server.
	 */
	public boolean stop() {
		// On a device that was never started, publisher and server are null, and this only clears
		// running.
		if (publisher != null)
			publisher.stop();
		publisher = null;
		closeServer();
		running = false;
		return true;
	}

	private void closeServer() {
		// Each publisher is unset before it is closed, so neither handleRequest nor
		// Service.notifyChange can reach it afterwards.
		for (Service service : getAllServices()) {
			EventPublisher events = service.getEventPublisher();
			service.setEventPublisher(null);
			if (events != null)
				events.close();
		}
		if (server != null)
			server.close();
		server = null;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Runs background work of the device; here on a new thread.
	 */
	public void execute(Runnable task) {
		Thread thread = new Thread(task);
		// The thread is a daemon, so an unfinished task does not keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The address served on while started, else null.
	 */
	public String getSessionId() {
		return running ? localAddress : null;
	}

	/**
	 * The UPnP requests of a local device: GET of the description or of a SCPD, SOAP POST to a
	 * control URL, SUBSCRIBE and UNSUBSCRIBE at an event URL. Other requests stay unanswered.
	 */
	@Override
	public void handleRequest(HttpRequest request) {
		String path = request.getUri();
		// The query is cut off before matching, so a URL with parameters still finds the
		// description or a service.
		if (path.indexOf('?') >= 0)
			path = path.substring(0, path.indexOf('?'));
		String method = request.getMethod();
		if ((request.isGetRequest() || request.isHeadRequest()) && path.equals(getDescriptionPath())) {
			// URLBase is rewritten to the request's host name before the description is
			// serialized, so the relative URLs in it point at the address the request came in on.
			setHost(request.getHostName());
			sendXml(request, 200, toString());
			return;
		}
		for (Service service : getAllServices()) {
			// Service URLs are compared as paths after being resolved like getAbsoluteURL, so
			// relative and absolute forms in the description both match.
			if ((request.isGetRequest() || request.isHeadRequest()) && path.equals(toPath(service.getSCPDURL()))) {
				sendXml(request, 200, service.getScpd());
				return;
			}
			if (request.isPostRequest() && path.equals(toPath(service.getControlURL()))) {
				invoke(service, request);
				return;
			}
			// The method names are compared case-sensitively here. A request for a service whose
			// publisher is null, before start or after stop, gets no answer.
			if ((method.equals("SUBSCRIBE") || method.equals("UNSUBSCRIBE")) && path.equals(toPath(service.getEventSubURL()))) {
				EventPublisher events = service.getEventPublisher();
				if (events != null)
					events.handleRequest(request);
				return;
			}
		}
	}

	/**
	 * The path of a URL of the description, resolved like getAbsoluteURL.
	 */
	private String toPath(String url) {
		// A null url stays null, which never equals a request path, so a service without that URL
		// matches nothing.
		return url == null ? null : pathOf(getAbsoluteURL(url));
	}

	/**
	 * The path of an absolute URL without its query; url itself when it is not absolute.
	 */
	private static String pathOf(String url) {
		try {
			return new URL(url).getPath();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	/**
	 * Answers a SOAP request: QueryStateVariable goes to the state listener, any other action to
	 * the event listener's invokeAction on a new message for the action. True answers the out
	 * arguments, false the fault set on the message; an unknown action gets 401 Invalid Action.
	 */
	private void invoke(Service service, HttpRequest request) {
		XmlElement content = null;
		try {
			// An unreadable body and a body without content both end as 401 Invalid Action.
			content = SoapEnvelope.getBodyContent(UpnpFactory.getXmlParser().parse(request.getContentInputStream()));
		} catch (ParserException e) {
			logger.warn("Unreadable SOAP request: " + e.getMessage());
		}
		if (content == null) {
			sendFault(request, 401, "Invalid Action");
			return;
		}
		// Only the local name of the body element selects the action.
		String name = SoapEnvelope.localName(content.getName());
		ActionMessage action = service.findAction(name);
		// A service that declares its own action named QueryStateVariable takes precedence over
		// the built-in query.
		if (action == null && name.equals("QueryStateVariable")) {
			queryStateVariable(service, content, request);
			return;
		}
		if (action == null) {
			sendFault(request, 401, "Invalid Action");
			return;
		}
		// Only in-direction arguments are filled, matched by the local name of each child. Unknown
		// children and out arguments are ignored, and arguments that were not sent keep their
		// values from the new message.
		for (int i = 0; i < content.getChildCount(); i++) {
			Argument argument = action.getArgument(SoapEnvelope.localName(content.getChild(i).getName()));
			if (argument != null && !argument.isOutDirection())
				argument.setValue(content.getChild(i).getValue());
		}
		boolean done = false;
		// A listener that is not an ActionListener, or no listener at all, leaves done false.
		if (service.getEventListener() instanceof ActionListener)
			done = ((ActionListener) service.getEventListener()).invokeAction(new ControlSession(request), action);
		if (done) {
			// The response element is the action name plus Response, in the service type's
			// namespace, holding the out arguments.
			sendXml(request, 200, SoapEnvelope.wrap(SoapEnvelope.createAction(name + "Response",
					service.getServiceType(), action.getOutArgs())));
		} else if (action.getStatus().getCode() < 400) {
			// a listener refuses the actions it has no handler for without a fault of its own
			sendFault(request, 401, "Invalid Action");
		} else {
			// A status of 400 or more is sent as the UPnP error code with its message. For
			// example, 701 becomes errorCode 701 inside an HTTP 500.
			sendFault(request, action.getStatus().getCode(), action.getStatus().getMessage());
		}
	}

	private void queryStateVariable(Service service, XmlElement content, HttpRequest request) {
		// Only the first child is used, and its text, not its tag, is the variable name.
		XmlElement varName = content.getChildCount() == 0 ? null : content.getChild(0);
		StateVariable variable = varName == null ? null : service.findStateVariable(varName.getValue());
		StateListener listener = service.getStateListener();
		// The value is read only after the listener returns true, so a value the listener sets is
		// the one sent. An unknown name, no listener or false from the listener all give 404
		// Invalid Var.
		if (variable == null || listener == null || !listener.queryStateVariable(variable)) {
			sendFault(request, 404, "Invalid Var");
			return;
		}
		XmlElement response = new XmlElement("u:QueryStateVariableResponse");
		response.setAttribute("xmlns:u", CONTROL_NAMESPACE);
		response.setChildValue("return", variable.getValue());
		sendXml(request, 200, SoapEnvelope.wrap(response));
	}

	/**
	 * HTTP 500 with a UPnPError in the SOAP fault.
	 */
	private void sendFault(HttpRequest request, int code, String description) {
		// Every control error has this shape: the UPnP code travels in errorCode, while the HTTP
		// status is always 500.
		XmlElement fault = new XmlElement("s:Fault");
		fault.setChildValue("faultcode", "s:Client");
		fault.setChildValue("faultstring", "UPnPError");
		XmlElement error = new XmlElement("UPnPError");
		error.setAttribute("xmlns", CONTROL_NAMESPACE);
		error.setChildValue("errorCode", Integer.toString(code));
		error.setChildValue("errorDescription", description);
		XmlElement detail = new XmlElement("detail");
		detail.addChild(error);
		fault.addChild(detail);
		sendXml(request, 500, SoapEnvelope.wrap(fault));
	}

	private void sendXml(HttpRequest request, int status, String xml) {
		HttpResponse response = new HttpResponse();
		response.setStatusCode(status);
		response.setContentType(SoapEnvelope.CONTENT_TYPE);
		// Every response from this device carries an empty EXT header and the SOAP content type,
		// including the description and the SCPDs.
		response.addHeader("EXT", "");
		response.addHeader("SERVER", UpnpFactory.getServerInfo());
		response.setContentString(xml);
		request.sendResponse(response);
	}

	/**
	 * The whole description with an XML declaration.
	 */
	@Override
	public String toString() {
		// Reads through getRootNode, so an embedded device also serializes the root's whole
		// description.
		return getRootNode().toXmlString("utf-8", true);
	}
}
