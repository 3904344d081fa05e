/*
 * Keeps one DlnaService per DLNAType in a static map that is shared by every caller in the
 * process. Writes are serialized on the class lock so that the check and the put in register act
 * together. Reads go straight to the ConcurrentHashMap, and shutdownAll stops every service before
 * emptying the map.
 */
package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.common.logging.LoggerFactory;
import com.dortenia.mediacenter.common.logging.LoggingFacade;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.core.dlna.enumeration.DLNAType;
import com.dortenia.mediacenter.dlna.DlnaService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide map from DLNAType to at most one service, shared by every facade.
 */
public class DlnaServiceRegistry {
    
    private static final LoggingFacade logger = LoggerFactory.getLogger(DlnaServiceRegistry.class);
    
    /**
     * A raw ConcurrentHashMap whose keys are DLNAType and values are DlnaService. The casts in
     * getService and shutdownAll rely on register being its only writer.
     */
    private static final Map services = new ConcurrentHashMap();
    
    private DlnaServiceRegistry() {
    }
    
    /**
     * A failing stop is logged and does not keep the other services from stopping. Entries are
     * cleared only after every stop has been tried.
     */
    public static void shutdownAll() {
        // Iterates without the lock and stops services in the map's iteration order, which is not
        // the order they were registered.
        for (Map.Entry entry : (Set<Map.Entry>) services.entrySet()) {
            try {
                ((DlnaService) entry.getValue()).stop();
            } catch (Exception e) {
                logger.error("shutdownService error. ", e);
            }
        }
        synchronized (DlnaServiceRegistry.class) {
            services.clear();
        }
    }
    
    public static void unregister(DLNAType type) {
        Assert.notNull(type, "type can not be null. ");
        
        synchronized (DlnaServiceRegistry.class) {
            // Only drops the entry; the service is not stopped, so a caller that unregisters a
            // running service must stop it itself.
            services.remove(type);
        }
    }
    
    /**
     * The first registration for a type wins. Later ones are silently ignored, even with a
     * different service.
     */
    public static void register(DLNAType type, DlnaService service) {
        Assert.notNull(type, "type can not be null. ");
        Assert.notNull(service, "service can not be null. ");
        synchronized (DlnaServiceRegistry.class) {
            // The check and the put sit inside one lock, so two concurrent registrations for a
            // type cannot both succeed.
            if (!services.containsKey(type)) {
                services.put(type, service);
            }
        }
    }
    
    /**
     * Read without the lock. ConcurrentHashMap rejects a null key with a NullPointerException.
     */
    public static boolean isRegistered(DLNAType type) {
        return services.containsKey(type);
    }
    
    public static DlnaService getService(DLNAType type) {
        // Returns null for a type that is not registered. Like isRegistered, it reads without the
        // lock and throws on a null type.
        return (DlnaService) services.get(type);
    }
}
