package com.dortenia.mediacenter.core.upnp.event;

import com.dortenia.mediacenter.core.upnp.StateVariable;

/**
 * Answers QueryStateVariable requests of a local service.
 */
public interface StateListener {

	/**
	 * Sets the variable's current value and returns true, or returns false for an unknown variable.
	 */
	boolean queryStateVariable(StateVariable variable);
}
