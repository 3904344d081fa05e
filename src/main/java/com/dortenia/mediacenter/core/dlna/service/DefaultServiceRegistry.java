/*
 * Keeps DLNA services in a map keyed by service id. The id is also compiled as a regular
 * expression into a second map, and add and remove keep the two maps in step.
 */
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
    public DlnaService getService(String serviceId) {
        // An unknown id gives null.
        return (DlnaService) services.get(serviceId);
    }

    @Override
    public List getServices() {
        // A new list, so callers can change it without touching the registry; its order follows
        // the HashMap and is not fixed.
        return new ArrayList(this.services.values());
    }

    public void addService(String serviceId, DlnaService service) {
        if (serviceId == null) {
            throw new IllegalArgumentException("URI service pattern may not be null");
        }
        if (service == null) {
            throw new IllegalArgumentException("Service handler may not be null");
        }
        // Adding an existing id replaces the service stored under it.
        services.put(serviceId, service);
        // An id that is not a valid regular expression makes Pattern.compile throw
        // PatternSyntaxException.
        patterns.put(serviceId, Pattern.compile(serviceId));
    }

    public void removeService(String serviceId) {
        services.remove(serviceId);
        patterns.remove(serviceId);
    }

}
