/*
 * Wraps one ItemDevice, which the constructor creates with the runtime and a fresh service
 * registry. The setters forward the HTTP handler and the device config to that device. start and
 * stop call the device only when its running state needs to change.
 */
package com.dortenia.mediacenter.dlna.server.impl;

import com.dortenia.mediacenter.core.dlna.DelegatingController;
import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.service.ServiceFactory;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.dlna.device.ItemDevice;
import com.dortenia.mediacenter.dlna.server.MediaServer;

/**
 * The media server: wraps the ItemDevice that carries the ContentDirectory and ConnectionManager.
 */
public class MediaServerImpl extends DelegatingController implements MediaServer {

    private final ItemDevice device;

    /**
     * The runtime must be given here: binding the services reads its context.
     */
    public MediaServerImpl(DlnaRuntime runtime) {
        super(runtime);
        this.device = new ItemDevice();
        this.device.setRuntime(runtime);
        this.device.setServiceRegistry(new ServiceFactory().createRegistry());
    }

    public void setHttpHandler(HttpHandler httpHandler) {
        this.device.setHttpRouter(httpHandler);
    }

    public void setDeviceConfig(DeviceConfig config) {
        this.device.setConfig(config);
    }

    public boolean isRunning() {
        return this.device.isRunning();
    }

    @Override
    public synchronized boolean start() {
        // Starting a server that is already running does nothing and reports success; synchronized
        // keeps a concurrent stop from running between the check and the call.
        if (!isRunning()) {
            return this.device.start();
        }
        return true;
    }

    @Override
    public synchronized boolean stop() {
        // Likewise, stopping a server that is not running reports true without touching the
        // device.
        if (isRunning()) {
            return this.device.stop();
        }
        return true;
    }
}
