/*
 * Puts an optional filter in front of the base handler. A refused request skips handleRequest and
 * returns true, so the caller sends the response the filter filled. An accepted request is handled
 * and then gets the filter's extra response headers.
 */
package com.dortenia.mediacenter.core.http;

import org.apache.http.protocol.HttpContext;

/**
 * A handler whose requests can be guarded by a RequestFilter.
 */
public abstract class HttpFileHandler extends HttpRequestHandler {

    private RequestFilter permissionHandler;

    public void setPermissionHandler(RequestFilter filter) {
        permissionHandler = filter;
    }

    /**
     * A request that the filter refuses is not handled; its response, filled by the filter, is
     * to be sent.
     */
    @Override
    public boolean handle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        if (permissionHandler != null && !permissionHandler.checkUploadPermission(request, response, context)) {
            return true;
        }
        boolean result = super.handle(request, response, context);
        // The filter's headers are added only after handling, so they follow any headers the
        // handler set.
        if (permissionHandler != null) {
            permissionHandler.addResponseHeaders(request, response, context);
        }
        return result;
    }
}
