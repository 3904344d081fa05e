package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.upnp.UpnpService2;
import com.dortenia.mediacenter.core.upnp.control.EventListener;
import com.dortenia.mediacenter.core.upnp.control.StateListener;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;

public interface DlnaService extends StateListener, EventListener {

    void init(UpnpService2 service) throws InvalidDescriptionException;

    boolean start();

    boolean stop();
}
