package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The embedded devices of a device's deviceList.
 */
public class DeviceList extends ArrayList<UpnpService> {

	public UpnpService getDevice(int index) {
		return get(index);
	}
}
