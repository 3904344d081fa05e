/*
 * Each call builds a new router that sends paths containing "/localresource/" to a ResourceHandler
 * and paths containing "/postdownload/" to a PostDownloadHandler; each pattern needs at least one
 * character after its trailing slash.
 */
package com.dortenia.mediacenter.core.dlna.server;

import com.dortenia.mediacenter.core.dlna.HttpHandlerFactory;
import com.dortenia.mediacenter.core.dlna.handler.PostDownloadHandler;
import com.dortenia.mediacenter.core.dlna.handler.ResourceHandler;
import com.dortenia.mediacenter.core.http.HttpHandler;
import com.dortenia.mediacenter.core.http.HttpRouter;

public class ResourceRouteFactory implements HttpHandlerFactory {

	@Override
	public HttpHandler getHttpHandler() {
		HttpRouter router = new HttpRouter();
		router.addRoute(".*/localresource/.+", new ResourceHandler());
		router.addRoute(".*/postdownload/.+", new PostDownloadHandler());
		return router;
	}

}
