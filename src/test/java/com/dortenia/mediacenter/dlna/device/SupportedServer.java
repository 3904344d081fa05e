/*
 * Builds a server device from a runtime and a config, gives it a new service registry and the
 * device router, and passes every HTTP request straight to handleSupportedRequest.
 */
package com.dortenia.mediacenter.dlna.device;

import com.dortenia.mediacenter.core.dlna.DeviceConfig;
import com.dortenia.mediacenter.core.dlna.DlnaRuntime;
import com.dortenia.mediacenter.core.dlna.server.HttpRouters;
import com.dortenia.mediacenter.core.dlna.service.ServiceFactory;
import com.dortenia.mediacenter.core.http.HttpRequest;

/**
 * The server device as MediaServerImpl and DlnaFacade.getServer wire it, with its requests handed
 * to the handling that follows the hardware check.
 */
public class SupportedServer extends ItemDevice {

    /**
     * Each device gets its own registry from a new ServiceFactory, and its router from
     * createDeviceRouter.
     */
    public SupportedServer(DlnaRuntime runtime, DeviceConfig config) {
        setRuntime(runtime);
        setServiceRegistry(new ServiceFactory().createRegistry());
        setHttpRouter(HttpRouters.createDeviceRouter());
        setConfig(config);
    }

    @Override
    public void handleRequest(HttpRequest request) {
        // Every request goes straight to handleSupportedRequest, and nothing else runs first.
        handleSupportedRequest(request);
    }
}
