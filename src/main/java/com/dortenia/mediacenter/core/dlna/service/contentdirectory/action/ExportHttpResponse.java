/*
 * A HttpResponse that keeps a reference to its export action and exposes the inherited read, so
 * ExportHttpClient can parse the reply from its own socket stream.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.core.http.HttpResponse;

import java.io.InputStream;

/**
 * ExportHttpClient的响应
 */
class ExportHttpResponse extends HttpResponse
{
    // 拥有者
    final ExportResourceAction owner;
    
    ExportHttpResponse(ExportResourceAction action)
    {
        owner = action;
    }
    
    /**
     * 从输入流中读取响应
     */
    public boolean readBody(InputStream in, boolean headOnly)
    {
        return super.read(in, headOnly);
    }
}
