package com.dortenia.mediacenter.core.upnp.control;

/**
 * The state side of a local service. An event.StateListener, because devices hand it to
 * Service.setStateListener under that type.
 */
public interface StateListener extends com.dortenia.mediacenter.core.upnp.event.StateListener {
}
