package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final KeyboardActivity activity;

	DismissListener(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		// Clears the current device only while the manager is connected and reports no devices.
		if (this.activity.mediaClient != null && this.activity.mediaClient.isConnected()
				&& this.activity.mediaClient.getDevices(false).size() == 0)
			activity.updateControlDevice(null);
	}
}
