package com.dortenia.mediacenter.core.http;

import org.apache.http.protocol.HttpContext;

/**
 * A handler of the requests of one route.
 */
public interface HttpRouteHandler {

    /**
     * Fills the response. True when the caller must send it; false when the handler has written
     * its own reply or nothing is to be sent.
     */
    boolean handle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception;
}
