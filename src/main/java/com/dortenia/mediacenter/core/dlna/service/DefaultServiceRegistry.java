package com.dortenia.mediacenter.core.dlna.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * service注册
 */
public class DefaultServiceRegistry implements ServiceRegistry {

    private Map services = new HashMap();
    private Map patterns = new HashMap();

    @Override
    public DlnaService getService(String httpReqUri) {
        return (DlnaService) services.get(httpReqUri);
    }

    @Override
    public List getServices() {
        return new ArrayList(this.services.values());
    }

    public void addService(String uriPattern, DlnaService handler) {
        if (uriPattern == null) {
            throw new IllegalArgumentException("URI service pattern may not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Service handler may not be null");
        }
        services.put(uriPattern, handler);
        patterns.put(uriPattern, Pattern.compile(uriPattern));
    }

    public void removeService(String uriPattern) {
        services.remove(uriPattern);
        patterns.remove(uriPattern);
    }

}
