package com.dortenia.mediacenter.core.upnp.device;

import com.dortenia.mediacenter.core.upnp.UpnpService;

/**
 * Told by the control point when a found device joins DeviceRepository or leaves it.
 */
public interface DeviceListener {

	void deviceAdded(UpnpService device);

	/**
	 * The device said byebye or its announcement expired.
	 */
	void deviceRemoved(UpnpService device);
}
