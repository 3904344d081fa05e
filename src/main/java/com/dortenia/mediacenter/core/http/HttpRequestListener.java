package com.dortenia.mediacenter.core.http;

/**
 * Serves the requests that an HttpServer reads.
 */
public interface HttpRequestListener {

    /**
     * Answers the request through request.sendResponse or the connection. When nothing has been
     * written on return, the server answers 404 Not Found.
     */
    void handleRequest(HttpRequest request);
}
