package com.dortenia.mediacenter.core.upnp.event;

/**
 * Receives the state variable changes of GENA events.
 */
public interface EventListener {

	/**
	 * One changed variable of an event: the subscription's uuid, the event's sequence number, the
	 * variable's name and its new value.
	 */
	void onEventReceived(String uuid, long seq, String name, String value);
}
