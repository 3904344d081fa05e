/*
 * Extends the UPnP control point with three additions: a registry of shared file objects, routing
 * of incoming HTTP requests to registered handlers, and task execution through a separately set
 * DlnaRuntime. Files are added, found and removed by id in one container, and the methods that
 * change it synchronize on this instance. Incoming GET, POST and HEAD requests are matched against
 * the HttpHandler's routes first, and anything unmatched goes to the base ControlPoint handling.
 * setDispatcher must be called before execute.
 */
package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.core.dlna.enumeration.DeviceType;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerObject;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItem;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpRouteHandler;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.network.NetworkUtils;
import com.dortenia.mediacenter.core.upnp.ControlPoint;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.xml.XmlElement;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class DlnaControlPoint extends ControlPoint implements DlnaLifecycle {

    private DlnaRuntime dispatcher;

    /**
     * Container whose children are the registered files, keyed by the id each was added with.
     */
    private ContentObject objectRegistry = new ContainerObject();

    /**
     * Checked first by handleRequest; while it is null, every request goes to the base class.
     */
    private HttpHandler httpHandler;

    private boolean enabled = false;

    public static boolean isMediaServer(Device device) {
        return DeviceType.fromString(device.getDeviceType()) == DeviceType.MediaServer;
    }

    public static boolean isMediaRenderer(Device device) {
        return DeviceType.fromString(device.getDeviceType()) == DeviceType.MediaRender;
    }

    /**
     * A device counts as supported when NetworkUtils.hasAddress accepts the host part of its
     * description location.
     */
    public static boolean isSupportedDevice(Device device) {
        return NetworkUtils.hasAddress(HttpUtils.extractHost(device.getLocation()));
    }

    public ContentObject findObject(String url) {
        // A null url returns null without searching; any other value is used as the child key, the
        // same key addFile compares file ids against.
        return url == null ? null : objectRegistry.findChild(url);
    }

    /**
     * Removes nodes from the end until at most maxCount remain. For example, 10 nodes with
     * maxCount 6 removes indexes 9 down to 6. A value at or above the size removes nothing.
     */
    public synchronized void trimObjects(int maxCount) {
        int size = this.objectRegistry.getNodeCount();
        while (size > maxCount) {
            size--;
            XmlElement object = this.objectRegistry.getNode(size);
            objectRegistry.removeNode(object);
        }
    }

    public void setDispatcher(DlnaRuntime aDispatcher) {
        dispatcher = aDispatcher;
    }

    @Override
    public void handleRequest(HttpRequest httpReq) {
        String url = httpReq.getUri();

        // registered handlers take precedence over the default control point handling
        if (httpHandler != null && (httpReq.isGetRequest() || httpReq.isPostRequest() || httpReq.isHeadRequest())) {
            HttpRouteHandler cmd = httpHandler.findHandler(url);

            if (cmd != null) {
                // Handlers reach this control point through the "controlpoint" attribute of a
                // fresh context.
                HttpContext context = new BasicHttpContext(null);
                context.setAttribute("controlpoint", this);

                HttpResponse httpRes = new HttpResponse();
                boolean succeed = true;
                try {
                    // A handler returning false gets nothing sent here; an exception leaves
                    // succeed true, so the 500 response is sent.
                    succeed = cmd.handle(httpReq, httpRes, context);
                } catch (Exception e) {
                    httpRes.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                }
                if (succeed) {
                    httpReq.sendResponse(httpRes);
                }

                // The socket is closed after every matched route, whether or not a response was
                // sent, and close failures are ignored.
                try {
                    if (httpReq.getSocket() != null) {
                        httpReq.getSocket().close();
                    }
                } catch (IOException e) {
                }

                return;
            }
        }
        // Reached for other HTTP methods, when no handler is set, or when no route matches the
        // URI.
        super.handleRequest(httpReq);
    }

    public void setHttpHandler(HttpHandler handler) {
        httpHandler = handler;
    }

    @Override
    public void execute(Runnable task) {
        // Throws NullPointerException until setDispatcher has been called.
        dispatcher.execute(task);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean refresh() {
        objectRegistry.removeAllNodes();
        return true;
    }

    public synchronized boolean addFile(FileItem file) {
        // Rejects null files, files without an id, and duplicate ids; a second file with an
        // existing id returns false and leaves the first in place.
        if (file == null || file.getId() == null || objectRegistry.findChild(file.getId()) != null) {
            return false;
        }
        objectRegistry.addChild(file);
        return true;
    }

    public synchronized boolean removeFile(FileItem file) {
        if (file == null || file.getId() == null) {
            return false;
        }
        // Removes whatever object is stored under that id, which need not be the instance passed
        // in.
        ContentObject fileObject = objectRegistry.findChild(file.getId());
        if (fileObject == null) {
            return false;
        }
        objectRegistry.removeChild(fileObject);
        return true;
    }

    public DlnaRuntime getDispatcher() {
        return dispatcher;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
