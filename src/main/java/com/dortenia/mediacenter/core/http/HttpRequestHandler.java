/*
 * Gives route handlers a common entry point: handle gives the handler's listener list to the
 * request's connection, then delegates to the subclass's handleRequest. The list is copy-on-write,
 * so listeners can be changed while it is being iterated. splitPath helps subclasses read the path
 * segments that follow a route prefix.
 */
package com.dortenia.mediacenter.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.protocol.HttpContext;

/**
 * Base of the route handlers: handle runs handleRequest, and the bodies that the connection
 * writes for the request are reported to this handler's transfer listeners.
 */
public abstract class HttpRequestHandler implements HttpRouteHandler {

    private final List<TransferListener> transferListeners = new CopyOnWriteArrayList<TransferListener>();

    @Override
    public boolean handle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        // A request built by a client has no connection, so no listeners are attached.
        if (request.getConnection() != null) {
            request.getConnection().setTransferListeners(transferListeners);
        }
        return handleRequest(request, response, context);
    }

    /**
     * Serves one request; the result is that of handle.
     */
    protected abstract boolean handleRequest(HttpRequest request, HttpResponse response, HttpContext context);

    /**
     * The URL-decoded path segments after the first occurrence of prefix in the request path:
     * "/icon/0" with "/icon" gives {"0"}. When nothing follows the prefix, or the path lacks it,
     * the result is {defaultValue}.
     */
    protected String[] splitPath(HttpRequest request, String prefix, String defaultValue) {
        String path = request.getUri();
        // The query is cut off first, so a prefix or '/' inside it is not mistaken for part of the
        // path.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // indexOf finds the prefix anywhere in the path, not only at its start. With "/a/icon/0/x"
        // and "/icon" the rest is "/0/x"; after leading slashes are dropped this gives {"0", "x"}.
        int start = path.indexOf(prefix);
        String rest = start < 0 ? "" : path.substring(start + prefix.length());
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        if (rest.length() == 0) {
            return new String[] { defaultValue };
        }
        // split drops trailing empty strings, so "0/" gives {"0"}, but "0//1" keeps an empty
        // middle segment.
        String[] names = rest.split("/");
        for (int i = 0; i < names.length; i++) {
            try {
                // A '+' in a path is itself, not a space.
                names[i] = URLDecoder.decode(names[i].replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            }
        }
        // A segment that fails to decode, such as one with a stray '%', is returned undecoded.
        return names;
    }

    /**
     * Replaces the transfer listeners by this one.
     */
    public void setTransferListener(TransferListener listener) {
        transferListeners.clear();
        transferListeners.add(listener);
    }

    /**
     * Adds a transfer listener to those already set.
     */
    public void addTransferListener(TransferListener listener) {
        transferListeners.add(listener);
    }
}
