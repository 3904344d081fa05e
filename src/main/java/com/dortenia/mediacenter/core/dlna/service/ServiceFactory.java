/*
 * Builds the default service registry with one new instance of each of the six services, keyed by
 * its ServiceType id. The instances are not bound to any UPnP service yet, so init(Service) still
 * has to be called on each. Every call builds fresh instances.
 */
package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.dlna.service.connectionmanager.ConnectionManager;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.mediareceiver.MediaReceiverRegistrar;
import com.dortenia.mediacenter.core.dlna.service.remotecontrol.RemoteControl;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.RenderingControl;

public class ServiceFactory {

    /**
     * 创建默认的service列表
     */
    public ServiceRegistry createRegistry() {
        // Each id must be distinct; a repeated id would replace the earlier service in the map.
        DefaultServiceRegistry sr = new DefaultServiceRegistry();
        sr.addService(ServiceType.ConnectionManager.getId(), new ConnectionManager());
        sr.addService(ServiceType.ContentDirectory.getId(), new ContentDirectory());
        sr.addService(ServiceType.RenderingControl.getId(), new RenderingControl());
        sr.addService(ServiceType.AVTransport.getId(), new AVTransport());
        sr.addService(ServiceType.RemoteControl.getId(), new RemoteControl());
        sr.addService(ServiceType.MediaReceiverRegistrar.getId(), new MediaReceiverRegistrar());
        return sr;
    }

}
