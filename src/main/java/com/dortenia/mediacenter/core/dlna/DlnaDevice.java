/*
 * A UPnP device whose description is rendered from a template named by getDeviceType, with its
 * services and HTTP requests handed to pluggable parts. The constructor parses that description,
 * assigns the description URL, UUID and UDN, and then applies a DeviceConfig that rewrites icons
 * and device info in the parsed XML. setServiceRegistry binds every service, including those of
 * embedded devices, to a controller. start starts those controllers after the base device starts,
 * and stop and restart undo this. Incoming HTTP requests pass a hardware check, then go to a route
 * handler for GET, HEAD or import requests, or otherwise to the base UPnP stack.
 */
package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.enumeration.DeviceType;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.model.DeviceUuid;
import com.dortenia.mediacenter.core.dlna.model.Icon;
import com.dortenia.mediacenter.core.dlna.service.DlnaService;
import com.dortenia.mediacenter.core.dlna.service.ServiceRegistry;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRouteHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.template.TemplateRenderer;
import com.dortenia.mediacenter.core.upnp.DeviceIcon;
import com.dortenia.mediacenter.core.upnp.DeviceList;
import com.dortenia.mediacenter.core.upnp.ServiceList;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;
import com.dortenia.mediacenter.core.util.RockchipDevice;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class DlnaDevice extends Device implements DlnaLifecycle {
    public static LoggingFacade logger = LoggerFactory.getLogger(DlnaDevice.class);
    /**
     * Maps service ids to controllers; it is null until setServiceRegistry is called, and while it
     * is null startDevice and stopDevice do nothing.
     */
    private ServiceRegistry serviceRegistry;
    private DlnaRuntime runtime;
    private DeviceConfig config;
    private HttpHandler httpRouter;
    /**
     * Set to the default network address on each start; it is null before the first start.
     */
    private String sessionId = null;
    /**
     * Icons from the config, keyed by their list index as a string (for example "0"), which
     * matches the "/icon/0" URL each icon is given.
     */
    private Map icons = new HashMap();
    /**
     * True after startServices and false after stopServices; restart reads it to decide whether to
     * stop first.
     */
    private boolean running;

    /**
     * Looks the service up by the id of the given ServiceType on the given device or one embedded in it.
     */
    public static Service getService(Device device, ServiceType type) {
        return device.getService(type.getId());
    }

    /**
     * If the device node has no iconList child the icon is not added; setConfig creates that child
     * before it calls this.
     */
    private void appendIcon(DeviceIcon icon) {
        XmlElement root = getDeviceNode();
        XmlElement iconList = root.getChild("iconList");
        if (iconList != null) {
            iconList.addChild(icon.getNode());
        }
    }

    public DlnaDevice() {
        this(null);
    }

    /**
     * The description must be loaded first, because setConfig edits the device node parsed from
     * it.
     */
    public DlnaDevice(DeviceConfig config) {
        loadDescription();
        setConfig(config);
    }

    /**
     * A null device, or a device without a type URN, is never reported as a media server.
     */
    public static boolean isMediaServer(DlnaDevice device) {
        return (device == null || device.getDeviceTypeUrn() == null) ? false : device.getDeviceTypeUrn().startsWith(DeviceType.MediaServer.getType());
    }

    /**
     * Renders the template, parses it, and points the description URL at the deviceURL element;
     * the UUID and the UDN are both derived from that URL through DeviceUuid.generate. An
     * InvalidDescriptionException is logged, not thrown.
     */
    private void loadDescription() {
        try {
            String description = readDescription();
            super.parseDescription(new ByteArrayInputStream(description.getBytes()));
            setDescriptionUrl(getDeviceUrl());
            DeviceUuid uuid = DeviceUuid.generate(getDeviceUrl());
            setUuid(uuid.getValue());
            setUdn(uuid.toString());
            DeviceList devices = getDeviceList();
            // Each embedded device gets its own deviceURL value as its description URL.
            int i = 0;
            int n = devices.size();
            while (i < n) {
                Device device = devices.getDevice(i);
                device.setDescriptionUrl(getDeviceUrlOf(device));
                i++;
            }
        } catch (InvalidDescriptionException e) {
            logger.error("Loading Description error : " + e.getMessage());
        }
    }

    /**
     * Only InvalidDescriptionException is caught here; the RuntimeException for an unknown service
     * id reaches the caller of setServiceRegistry.
     */
    private void bindServices() {
        try {
            bindDevice(this);
        } catch (InvalidDescriptionException e) {
            logger.error("Loading Description error : " + e.getMessage());
        }
    }

    public abstract String getDeviceType();

    private String readDescription() {
        return TemplateRenderer.render(getDeviceType(), null);
    }

    /**
     * Starts the controllers across the whole device tree, then marks the device running.
     */
    private void startServices() {
        startDevice(this);
        this.running = true;
    }

    private void stopServices() {
        stopDevice(this);
        this.running = false;
    }

    public static boolean isMediaRenderer(DlnaDevice device) {
        return (device == null || device.getDeviceTypeUrn() == null) ? false : device.getDeviceTypeUrn().startsWith(DeviceType.MediaRender.getType());
    }

    /**
     * True only when the location URL is set and NetworkUtils.hasAddress accepts its host; a
     * device with no location is never supported.
     */
    public static boolean isSupportedDevice(Device device) {
        String url = device.getLocation();
        if (url != null) {
            return NetworkUtils.hasAddress(HttpUtils.extractHost(url));
        }
        return false;
    }

    /**
     * Every service id in the description, including those of embedded devices, must have a
     * controller in the registry, or binding stops with a RuntimeException.
     */
    private void bindDevice(Device device) throws InvalidDescriptionException {
        int i;
        int n;
        ServiceList services = device.getServiceList();
        n = services.size();
        for (i = 0; i < n; i++) {
            Service service = services.getService(i);
            // Every service, even one belonging to an embedded device, is linked to this root
            // device, because the recursion keeps this as the owner.
            service.setDevice(this);
            DlnaService serviceController = this.serviceRegistry.getService(service.getServiceId());
            if (serviceController == null) {
                throw new RuntimeException("Unknown service, service id: " + service.getServiceId());
            }
            // The controller is initialised with the service before it is registered as both the
            // event listener and the state listener.
            serviceController.init(service);
            service.setEventListener(serviceController);
            service.setStateListener(serviceController);
        }
        DeviceList devices = device.getDeviceList();
        n = devices.size();
        for (i = 0; i < n; i++) {
            bindDevice(devices.getDevice(i));
        }
    }

    /**
     * Looks each controller up by service id without a null check, relying on bindDevice having
     * already found one for every id; a device's own services start before those of its embedded
     * devices.
     */
    private void startDevice(Device device) {
        if (this.serviceRegistry != null) {
            int i;
            int n;
            ServiceList services = device.getServiceList();
            n = services.size();
            for (i = 0; i < n; i++) {
                this.serviceRegistry.getService(services.getService(i).getServiceId()).start();
            }
            DeviceList devices = device.getDeviceList();
            n = devices.size();
            for (i = 0; i < n; i++) {
                startDevice(devices.getDevice(i));
            }
        }
    }

    /**
     * Mirrors startDevice: it stops each service's controller, then recurses into embedded
     * devices.
     */
    private void stopDevice(Device device) {
        if (this.serviceRegistry != null) {
            int i;
            int n;
            ServiceList services = device.getServiceList();
            n = services.size();
            for (i = 0; i < n; i++) {
                this.serviceRegistry.getService(services.getService(i).getServiceId()).stop();
            }
            DeviceList devices = device.getDeviceList();
            n = devices.size();
            for (i = 0; i < n; i++) {
                stopDevice(devices.getDevice(i));
            }
        }
    }

    /**
     * Sets the host used in the description, then serialises the description through toString.
     */
    public String describe(String host) {
        setHost(host);
        return toString();
    }

    /**
     * Scans this device's service list in order and returns the first service whose id ends with
     * the argument, or null; for example, "ContentDirectory" matches
     * "urn:upnp-org:serviceId:ContentDirectory".
     */
    public Service findServiceBySuffix(String serviceId) {
        ServiceList srvList = getServiceList();
        int size = srvList.size();
        for (int i = 0; i < size; i++) {
            Service service = srvList.getService(i);
            if (service.getServiceId().endsWith(serviceId)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Same scan as findServiceBySuffix, but the id must match exactly.
     */
    public Service findService(String serviceId) {
        ServiceList srvList = getServiceList();
        int size = srvList.size();
        for (int i = 0; i < size; i++) {
            Service service = srvList.getService(i);
            if (service.getServiceId().equals(serviceId)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if no registry has been set yet.
     */
    public DlnaService getServiceController(String serviceId) {
        return this.serviceRegistry.getService(serviceId);
    }

    public DeviceIcon getIcon(String icon) {
        return (DeviceIcon) this.icons.get(icon);
    }

    /**
     * A null config is ignored and leaves the previous one in place.
     */
    public void setConfig(DeviceConfig config) {
        if (config != null) {
            this.config = config;
            List icons = config.getIconList();
            int i;
            if (icons != null) {
                // Rebuilds the iconList element from scratch, creating it when the template has
                // none, so icons from an earlier config do not accumulate.
                XmlElement iconList = getDeviceNode().getChild("iconList");
                if (iconList == null) {
                    getDeviceNode().addChild(new XmlElement("iconList"));
                } else {
                    iconList.removeAllChildren();
                }
                this.icons.clear();
                for (i = 0; i < icons.size(); i++) {
                    Icon icon = (Icon) icons.get(i);
                    DeviceIcon deviceIcon = new DeviceIcon(new XmlElement("icon"));
                    deviceIcon.setMimeType(icon.getMimeType());
                    deviceIcon.setWidth(icon.getWidth());
                    deviceIcon.setHeight(icon.getHeight());
                    // Depth is stored as text; concatenating with the empty string converts the
                    // number.
                    deviceIcon.setDepth("" + icon.getDepth());
                    deviceIcon.setData(icon.getData());
                    // The URL and the map key both use the list index, so icon i is served at
                    // "/icon/i" and found by getIcon("i"); for two icons the keys are "0" and "1".
                    deviceIcon.setUrl("/icon/" + i);
                    this.icons.put("" + i, deviceIcon);
                    appendIcon(deviceIcon);
                }
            }
            DeviceInfo deviceInfo = config.getDeviceInfo();
            // Only fields for which StringUtils.isNotEmpty is true override the template values;
            // the other fields keep them.
            if (deviceInfo != null) {
                if (StringUtils.isNotEmpty(deviceInfo.getFriendlyName())) {
                    setFriendlyName(deviceInfo.getFriendlyName());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getManufacturer())) {
                    setManufacturer(deviceInfo.getManufacturer());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getManufacturerUrl())) {
                    setManufacturerUrl(deviceInfo.getManufacturerUrl());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getModelDescription())) {
                    setModelDescription(deviceInfo.getModelDescription());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getModelNumber())) {
                    setModelNumber(deviceInfo.getModelNumber());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getModelUrl())) {
                    setModelUrl(deviceInfo.getModelUrl());
                }
                if (StringUtils.isNotEmpty(deviceInfo.getSerialNumber())) {
                    setSerialNumber(deviceInfo.getSerialNumber());
                }
            }
        }
    }

    public void setRuntime(DlnaRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Binding happens immediately, so the registry must already hold a controller for every
     * service id in the description.
     */
    public void setServiceRegistry(ServiceRegistry serviceRegistry) {
        this.serviceRegistry = serviceRegistry;
        bindServices();
    }

    @Override
    public void handleRequest(HttpRequest request) {
        // Requests are rejected outright when RockchipDevice.isRockchipDevice() returns false.
        if (!RockchipDevice.isRockchipDevice()) {
            request.reject();
        } else {
            handleSupportedRequest(request);
        }
    }

    /**
     * The handling of a request that passed the hardware check. GET/HEAD and content-import
     * requests go to a registered handler if one matches; the rest go to the UPnP stack.
     */
    protected void handleSupportedRequest(HttpRequest request) {
        boolean sendResponse = true;
        String uri = request.getUri();
        // Matches the substring anywhere in the URI, so a request of any method, not just GET or
        // HEAD, can reach a route handler for an import path.
        boolean isImport = uri != null && uri.contains("/importContent");
        if (this.httpRouter != null && (request.isGetRequest() || request.isHeadRequest() || isImport)) {
            HttpRouteHandler handler = this.httpRouter.findHandler(uri);
            if (handler != null) {
                // Handlers read this device and the client's IP address from the context, under
                // the keys "dlna_device" and "remote_address".
                HttpContext context = new BasicHttpContext(null);
                HttpResponse response = new HttpResponse();
                context.setAttribute("dlna_device", this);
                context.setAttribute("remote_address", request.getConnection().getSocket().getInetAddress().getHostAddress());
                try {
                    // When the handler returns false, this method sends nothing. If the handler
                    // throws, sendResponse keeps its true default and a 500 response is sent.
                    sendResponse = handler.handle(request, response, context);
                } catch (Exception e) {
                    response.setStatusCode(500);
                }
                if (sendResponse) {
                    request.sendResponse(response);
                }
                // Once a handler has been found, the request body stream is closed and the method
                // returns in every case, so the request never reaches the UPnP stack.
                try {
                    if (request.getInputStream() != null) {
                        request.getInputStream().close();
                    }
                    return;
                } catch (IOException e) {
                    return;
                }
            }
        }
        // Reached for other methods, or when no router is set, or when no handler matches the URI.
        super.handleRequest(request);
    }

    public void setHttpRouter(HttpHandler router) {
        this.httpRouter = router;
    }

    @Override
    public void execute(Runnable r) {
        // setRuntime must have been called first, or this throws NullPointerException.
        this.runtime.execute(r);
    }

    @Override
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Stops services only if they are running, then runs a full start and returns its result.
     */
    public boolean restart() {
        if (this.running) {
            stopServices();
        }
        return start();
    }

    public DeviceConfig getConfig() {
        return this.config;
    }

    public String getDeviceUrl() {
        return getDeviceNode().getChildValue("deviceURL");
    }

    public DlnaRuntime getRuntime() {
        return this.runtime;
    }

    /**
     * Unlike the static isMediaServer, this expects getDeviceTypeUrn() to be non-null.
     */
    public boolean isMediaServerDevice() {
        return getDeviceTypeUrn().startsWith(DeviceType.MediaServer.getType());
    }

    public boolean isMediaRendererDevice() {
        return getDeviceTypeUrn().startsWith(DeviceType.MediaRender.getType());
    }

    public String getDeviceUrlOf(Device device) {
        return device.getDeviceNode().getChildValue("deviceURL");
    }

    @Override
    public synchronized boolean start() {
        this.sessionId = NetworkUtils.getDefaultAddress();
        boolean started = super.start();
        if (started) {
            startServices();
        }
        return started;
    }

    @Override
    public boolean stop() {
        // The base result is ignored and true is always returned; services are stopped after the
        // base device, without checking the running flag.
        super.stop();
        stopServices();
        return true;
    }

    @Override
    public String toString() {
        // The namespace attributes are set on the root on each call before serialising, and an XML
        // declaration is prepended.
        XmlElement root = getRootNode();
        root.setAttribute("xmlns", "urn:schemas-upnp-org:device-1-0");
        root.setAttribute("xmlns:dlna", "urn:schemas-dlna-org:device-1-0");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + root.toString();
    }
}
