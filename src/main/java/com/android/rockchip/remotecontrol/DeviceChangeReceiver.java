/*
 * Reacts to render-device broadcasts. On an add, it shows the device-added toast for a remote
 * device whose DeviceRepository entry offers the RemoteControl:1 UPnP service. A remove broadcast
 * is matched but does nothing.
 */
package com.android.rockchip.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortenia.mediacenter.dlna.model.DeviceItem;

class DeviceChangeReceiver extends BroadcastReceiver {
	final KeyboardActivity activity;

	DeviceChangeReceiver(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		this.activity.logDebug("Device Add or Remove Listener:" + action);

		if (action.equals("com.dortenia.mediacenter.action.AddRenderDevice")) {

			DeviceItem deviceItem = (DeviceItem) intent
					.getParcelableExtra("deviceItem");

			// A missing extra or a local device is skipped. The repository is searched by UDN,
			// while the toast check compares the activity's deviceId with the device's address.
			if ((deviceItem != null) && (!deviceItem.isLocalDevice())) {
				com.dortenia.mediacenter.core.upnp.Device upnpDevice = com.dortenia.mediacenter.core.upnp.DeviceRepository
						.getInstance().getDevice(deviceItem.getUdn());
				if (upnpDevice != null
						&& upnpDevice
								.getService("urn:schemas-upnp-org:service:RemoteControl:1") != null) {
					// Announces the device when no TV is current (chosen or restored at start) or
					// when its address differs from the current one.
					if (this.activity.deviceId == null)
						this.activity.showToast(this.activity.getResources().getString(R.string.device_add_msg));
					else if ((upnpDevice != null)
							&& !this.activity.deviceId.equals(deviceItem.getAddress()))
						this.activity.showToast(this.activity.getResources().getString(R.string.device_add_msg));
				}
			}

		} else if (action
				.equals("com.dortenia.mediacenter.action.RemoveRenderDevice")) {
		}
	}
}
