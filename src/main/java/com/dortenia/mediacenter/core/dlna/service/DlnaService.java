/*
 * The contract for a DLNA service: it handles state queries and control actions as a listener, is
 * bound to a UPnP service by init, and then runs between start and stop.
 */
package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ActionListener;
import com.dortenia.mediacenter.core.upnp.control.StateListener;
import com.dortenia.mediacenter.core.upnp.device.InvalidDescriptionException;

public interface DlnaService extends StateListener, ActionListener {

    void init(Service service) throws InvalidDescriptionException;

    boolean start();

    boolean stop();
}
