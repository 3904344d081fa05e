package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.core.upnp.ActionMessage;

/**
 * Answers the actions of a local service. It is an event.EventListener too, because devices hand
 * it to Service.setEventListener under that type.
 */
public interface ActionListener extends com.dortenia.mediacenter.core.upnp.event.EventListener {

	/**
	 * Fills the out arguments and returns true, or sets a fault on action and returns false.
	 */
	boolean invokeAction(ControlSession session, ActionMessage action);

	/**
	 * Ignores events; an action handler need not receive any.
	 */
	@Override
	default void onEventReceived(String uuid, long seq, String name, String value) {
	}
}
