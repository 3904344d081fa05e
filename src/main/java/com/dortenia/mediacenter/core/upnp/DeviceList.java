/*
 * An index getter over Device objects, filled by Device.bind from a deviceList element.
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The embedded devices of a device's deviceList.
 */
public class DeviceList extends ArrayList<Device> {

	public Device getDevice(int index) {
		return get(index);
	}
}
