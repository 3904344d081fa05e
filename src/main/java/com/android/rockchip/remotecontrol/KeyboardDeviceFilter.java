/*
 * Decides which discovered devices the keyboard screen accepts: it rejects local devices at once,
 * and a remote device passes only if the UPnP repository knows it and it offers the
 * RemoteControl:1 service.
 */
package com.android.rockchip.remotecontrol;

import com.android.rockchip.remotecontrol.ui.DeviceFilter;
import com.dortenia.mediacenter.core.upnp.UpnpDevice;
import com.dortenia.mediacenter.core.upnp.DeviceRepository;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

class KeyboardDeviceFilter implements DeviceFilter {
	final KeyboardActivity activity;

	KeyboardDeviceFilter(KeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(DeviceItem item) {
		if (item.isLocalDevice()) {
			return false;
		} else {
			// A device item the repository has not registered yields null here and falls through
			// to the rejection at the end.
			UpnpDevice device = DeviceRepository.getInstance().getDevice(item.getUdn());
			activity.logDebug("filter device*****:" + device);
			if (device != null) {
				activity.logDebug("device service:" + device.getService("urn:schemas-upnp-org:service:RemoteControl:1"));
				return device.getService("urn:schemas-upnp-org:service:RemoteControl:1") != null;
			}
		}
		return false;
	}
}
