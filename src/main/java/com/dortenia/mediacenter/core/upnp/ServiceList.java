/*
 * Holds a device's services in order; getService(i) is simply get(i).
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The services of a device's own serviceList.
 */
public class ServiceList extends ArrayList<Service> {

	public Service getService(int index) {
		return get(index);
	}
}
