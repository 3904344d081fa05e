/*
 * Wraps a MediaRendererDevice behind the renderer controller interface, passing config, runtime,
 * service registry and HTTP handler through to it. The rendering-control service, a PlayerControl,
 * is attached only once a non-null runtime is known, either at construction or later through
 * setDelegate. This matters because PlayerControl takes its Android context from that runtime.
 * start, stop and restart are synchronized on the renderer and delegate to the device.
 */
package com.dortenia.mediacenter.dlna.renderer.control;

import com.dortenia.mediacenter.core.dlna.DelegatingController;
import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.service.ServiceFactory;
import com.dortenia.mediacenter.core.dlna.service.ServiceRegistry;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.handler.DefaultHttpHandler;
import com.dortenia.mediacenter.dlna.device.MediaRendererDevice;
import com.dortenia.mediacenter.dlna.renderer.MediaRendererController;

/**
 * 媒体渲染设备.
 * 
 */
public class MediaRenderer extends DelegatingController implements MediaRendererController {

    private final MediaRendererDevice device;

    public MediaRenderer() {
        // The no-argument form leaves the runtime null, so no rendering control is attached until
        // setDelegate supplies a runtime.
        this(null);
    }

    public MediaRenderer(DlnaRuntime runtime) {
        super(runtime);
        this.device = new MediaRendererDevice();
        this.device.setRuntime(runtime);
        // This calls the overridden setServiceRegistry, which writes into device, so device must
        // be assigned before this line.
        setServiceRegistry(new ServiceFactory().createRegistry());
        if (null != runtime) {
            registerService();
        }
    }

    private void registerService() {
        this.device.setRenderingControl(new PlayerControl(this.device));

    }

    @Override
    public void setConfig(DeviceConfig config) {
        this.device.setConfig(config);
    }

    @Override
    public void setDelegate(DlnaRuntime deviceRuntime) {
        super.setDelegate(deviceRuntime);
        this.device.setRuntime(deviceRuntime);
        if (null != deviceRuntime) {
            registerService();
        }
    }

    @Override
    public void setServiceRegistry(ServiceRegistry serviceRegistry) {
        this.device.setServiceRegistry(serviceRegistry);
    }

    @Override
    public void setHttpHandler(HttpHandler httpHandler) {
        this.device.setHttpRouter(httpHandler);
    }

    @Override
    public boolean isRunning() {
        return this.device.isRunning();
    }

    @Override
    public synchronized boolean start() {
        if (!isRunning()) {
            boolean started = this.device.start();
            if (started) {
                // After a successful start, the router is replaced with a fresh
                // DefaultHttpHandler, overwriting any handler set earlier through setHttpHandler.
                device.setHttpRouter(new DefaultHttpHandler());
            }
            return started;
        } else {
            // A device that is already running counts as a successful start.
            return true;
        }
    }

    @Override
    public synchronized boolean stop() {
        if (isRunning()) {
            return this.device.stop();
        }
        return true;
    }

    @Override
    public synchronized boolean restart() {
        // The result of stop is ignored and isRunning is not checked, so restart also starts a
        // device that was stopped.
        this.device.stop();
        return this.device.start();
    }
}
