/*
 * Adds to the DlnaService contract the setters that give a renderer its device config, service
 * registry and HTTP handler, plus a running check and a restart that reports its outcome as a
 * boolean.
 */
package com.dortenia.mediacenter.dlna.renderer;

import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.service.ServiceRegistry;
import com.dortenia.mediacenter.core.http.HttpHandler;

/**
 * A renderer whose device is configured before it starts.
 */
public interface MediaRendererController extends DlnaRenderer {

    void setConfig(DeviceConfig config);

    void setServiceRegistry(ServiceRegistry serviceRegistry);

    void setHttpHandler(HttpHandler httpHandler);

    boolean isRunning();

    boolean restart();
}
