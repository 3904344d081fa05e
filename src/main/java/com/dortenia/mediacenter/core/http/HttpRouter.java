/*
 * Keeps routes as compiled patterns paired with handlers. addRoute appends, and findHandler tries
 * the routes in that order, so an earlier, broader expression hides later ones.
 */
package com.dortenia.mediacenter.core.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Routes by regular expressions over the whole request-URI, in the order they were added.
 */
public class HttpRouter implements HttpHandler {

    /**
     * Copy-on-write lets routes be added while lookups iterate the list.
     */
    private final List<Route> routes = new CopyOnWriteArrayList<Route>();

    public void addRoute(String regex, HttpRouteHandler handler) {
        routes.add(new Route(Pattern.compile(regex), handler));
    }

    /**
     * The handler of the first route whose expression matches the whole URI, or null.
     */
    @Override
    public HttpRouteHandler findHandler(String uri) {
        if (uri == null) {
            return null;
        }
        for (Route route : routes) {
            // matches requires the whole URI, query included, to fit: "/icon/.*" matches
            // "/icon/0?s=1", but "/icon" does not.
            if (route.pattern.matcher(uri).matches()) {
                return route.handler;
            }
        }
        return null;
    }

    private static class Route {

        final Pattern pattern;

        final HttpRouteHandler handler;

        Route(Pattern pattern, HttpRouteHandler handler) {
            this.pattern = pattern;
            this.handler = handler;
        }
    }
}
