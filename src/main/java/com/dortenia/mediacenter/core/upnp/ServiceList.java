package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The services of a device's own serviceList.
 */
public class ServiceList extends ArrayList<UpnpService2> {

	public UpnpService2 getService(int index) {
		return get(index);
	}
}
