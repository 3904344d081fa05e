/*
 * Routes a request URI by asking two routers in turn.
 */
package com.dortenia.mediacenter.core.http.handler;

import com.dortenia.mediacenter.core.dlna.server.HttpRouters;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.HttpRouteHandler;

/**
 * The handler installed after start. It replaces the routers set earlier, so it carries the
 * routes of both: those of the device and those of the local resources.
 */
public class DefaultHttpHandler implements HttpHandler {

    private final HttpHandler deviceRouter = HttpRouters.createDeviceRouter();

    private final HttpHandler resourceRouter = HttpRouters.createResourceRouter();

    @Override
    public HttpRouteHandler findHandler(String uri) {
        // The device routes are asked first, so a URI that both routers know goes to the device
        // handler; null results when neither has a route.
        HttpRouteHandler handler = deviceRouter.findHandler(uri);
        return handler != null ? handler : resourceRouter.findHandler(uri);
    }
}
