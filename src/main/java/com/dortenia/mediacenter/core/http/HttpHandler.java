package com.dortenia.mediacenter.core.http;

/**
 * Maps a request-URI to the handler that serves it.
 */
public interface HttpHandler {

    /**
     * The handler for that request-URI, or null.
     */
    HttpRouteHandler findHandler(String uri);
}
