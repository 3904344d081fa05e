/*
 * Supplies an HttpHandler through its one getter.
 */
package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.core.http.HttpHandler;

public interface HttpHandlerFactory {
    
    HttpHandler getHttpHandler();
    
}
