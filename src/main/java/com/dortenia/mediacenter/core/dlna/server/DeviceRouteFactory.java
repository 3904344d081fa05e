/*
 * Each call creates a new HttpRouter with a new handler for each URL pattern. The upload handler
 * is given its UploadPermissionHandler before it is registered, so import requests always go
 * through it.
 */
package com.dortenia.mediacenter.core.dlna.server;

import com.dortenia.mediacenter.core.dlna.HttpHandlerFactory;
import com.dortenia.mediacenter.core.dlna.handler.DeviceDescriptionHandler;
import com.dortenia.mediacenter.core.dlna.handler.DeviceIconHandler;
import com.dortenia.mediacenter.core.dlna.handler.ItemResourceHandler;
import com.dortenia.mediacenter.core.dlna.handler.PassThroughHandler;
import com.dortenia.mediacenter.core.dlna.handler.ServiceDescriptionHandler;
import com.dortenia.mediacenter.core.dlna.handler.UploadHandler;
import com.dortenia.mediacenter.core.dlna.server.handler.UploadPermissionHandler;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.HttpRouter;

/**
 * Builds the router for device descriptions, service control, resources,
 * icons and content import.
 */
public class DeviceRouteFactory implements HttpHandlerFactory {

	@Override
	public HttpHandler getHttpHandler() {
		HttpRouter router = new HttpRouter();

		router.addRoute(".*/deviceDescription/.+",
				new DeviceDescriptionHandler());

		router.addRoute(".*/serviceDescription/.+",
				new ServiceDescriptionHandler());

		router.addRoute(".*/serviceControl/.+", new PassThroughHandler());

		// There is no slash after "resource", so a path segment that merely starts with it, such
		// as "/resourceA1", also fits this pattern.
		router.addRoute(".*/resource.+", new ItemResourceHandler());

		router.addRoute(".*/icon/.+", new DeviceIconHandler());

		UploadHandler upload = new UploadHandler();
		upload.setPermissionHandler(new UploadPermissionHandler());

		// At least one character must follow "importContent" for a path to fit this pattern.
		router.addRoute(".*/importContent.+", upload);

		return router;
	}
}
