/*
 * Accepts every request without setting a status, headers or body itself.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.core.http.HttpFileHandler;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;

import org.apache.http.protocol.HttpContext;

/**
 * This handler accepts the request without touching the response.
 */
public class PassThroughHandler extends HttpFileHandler
{

    /* (non-Javadoc)
     * @see com.dortenia.mediacenter.core.http.HttpFileHandler#handleRequest(com.dortenia.mediacenter.core.http.HttpRequest, com.dortenia.mediacenter.core.http.HttpResponse, org.apache.http.protocol.HttpContext)
     */
    @Override
    protected boolean handleRequest(HttpRequest request, HttpResponse response,
            HttpContext context)
    {
        // Returning true reports the request as handled while leaving the response untouched by
        // this method.
        return true;
    }

}
