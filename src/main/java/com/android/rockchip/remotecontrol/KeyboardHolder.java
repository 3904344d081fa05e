package com.android.rockchip.remotecontrol;

class KeyboardHolder implements Runnable {
	final KeyboardActivity activity;

	KeyboardHolder(KeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean alive = false;
		if (activity.checkDevice(activity.deviceId)) {
			alive = true;
			activity.runOnUiThread(new KeyboardTextRunnable(this));
		}
		// Device id and name are cleared before the UI runnable is posted, so it sees them as
		// null.
		if (!alive) {
			activity.deviceId = null;
			activity.deviceName = null;
			activity.runOnUiThread(new KeyboardEnableRunnable(this));
		}
	}
}
