package com.dortenia.mediacenter.core.dlna.server;

import com.dortenia.mediacenter.core.http.HttpHandler;

/**
 * Creates the HTTP routers for device requests and local resources.
 */
public class HttpRouters {

	/**
	 * Each call builds a new router with new handler instances.
	 */
	public static HttpHandler createDeviceRouter() {
		return new DeviceRouteFactory().getHttpHandler();
	}

	public static HttpHandler createResourceRouter() {
		return new ResourceRouteFactory().getHttpHandler();
	}

}
