/*
 * Adds the same headers to every response passed through this filter: the current date formatted
 * by DateUtil, the server string from UpnpFactory, and a no-cache directive.
 */
package com.dortenia.mediacenter.core.dlna.server.handler;

import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.RequestFilter;
import com.dortenia.mediacenter.core.upnp.UpnpFactory;
import com.dortenia.mediacenter.core.util.DateUtil;

import java.util.Date;

import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class CommonHeadersInterceptor extends RequestFilter
{
    @Override
    public void addResponseHeaders(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        // Each call builds a fresh Date, so the header reflects the moment the response is filled.
        response.addHeader(HTTP.DATE_HEADER, DateUtil.format(new Date()));
        response.addHeader(HTTP.SERVER_HEADER, UpnpFactory.getServerInfo());
        
        response.addHeader("Cache-control", "no-cache");
    }
}
