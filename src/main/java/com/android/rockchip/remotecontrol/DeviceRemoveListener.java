package com.android.rockchip.remotecontrol;

import com.dortenia.mediacenter.ConnectionStateListener;

class DeviceRemoveListener implements ConnectionStateListener {
	final KeyboardActivity activity;

	DeviceRemoveListener(KeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectionChanged(boolean connected) {
		// The message appears only while a TV is current (chosen or restored at start), but the
		// current device is cleared on every disconnect.
		if (!connected) {
			if (activity.deviceId != null)
				this.activity.showToast(this.activity.getResources().getString(R.string.device_remove_msg));
			activity.updateControlDevice(null);
		}
	}
}
