/*
 * Holds a service's state variables in table order; getVariable(i) is simply get(i).
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The state variables of a service in the order of its serviceStateTable.
 */
public class ServiceStateTable extends ArrayList<StateVariable> {

	public StateVariable getVariable(int index) {
		return get(index);
	}
}
