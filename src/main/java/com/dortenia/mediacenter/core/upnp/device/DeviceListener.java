/*
 * Callback pair through which the control point reports devices entering and leaving
 * DeviceRepository.
 */
package com.dortenia.mediacenter.core.upnp.device;

import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Told by the control point when a found device joins DeviceRepository or leaves it.
 */
public interface DeviceListener {

	void deviceAdded(Device device);

	/**
	 * The device said byebye or its announcement expired.
	 */
	void deviceRemoved(Device device);
}
