/*
 * Base of the request hooks. checkUploadPermission runs before the handler's work and stops the
 * request when it answers false; addResponseHeaders runs after it. Both defaults pass every
 * request and change nothing.
 */
package com.dortenia.mediacenter.core.http;

import org.apache.http.protocol.HttpContext;

/**
 * Hooks that an HttpFileHandler runs around its requests; subclasses override what they need.
 */
public class RequestFilter {

    /**
     * Runs before the handler; false stops the request, with the reply already put in the
     * response. This one lets every request through.
     */
    public boolean checkUploadPermission(HttpRequest request, HttpResponse response, HttpContext context) {
        return true;
    }

    /**
     * Runs after the handler, to add headers to its response. This one adds none.
     */
    public void addResponseHeaders(HttpRequest request, HttpResponse response, HttpContext context) {
    }
}
