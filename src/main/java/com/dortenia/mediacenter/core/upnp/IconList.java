/*
 * DeviceIcon objects with an index getter; Device.getIconList builds a new one on each call.
 */
package com.dortenia.mediacenter.core.upnp;

import java.util.ArrayList;

/**
 * The icons of a device's iconList.
 */
public class IconList extends ArrayList<DeviceIcon> {

	public DeviceIcon getIcon(int index) {
		return get(index);
	}
}
