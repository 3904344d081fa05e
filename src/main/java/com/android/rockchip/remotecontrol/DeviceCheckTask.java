/*
 * Checks whether the activity's current deviceId still answers, then hands the visible result to
 * the UI thread. On success the device name is shown; on failure the device fields are cleared and
 * the device dialog is opened.
 */
package com.android.rockchip.remotecontrol;

class DeviceCheckTask implements Runnable {
	final KeyboardActivity activity;

	DeviceCheckTask(KeyboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean alive = false;
		if (activity.checkDevice(activity.deviceId)) {
			alive = true;
			activity.runOnUiThread(new ShowDeviceNameRunnable(this));
		}
		// Device id and name are cleared before the UI runnable is posted, so it sees them as
		// null.
		if (!alive) {
			activity.deviceId = null;
			activity.deviceName = null;
			activity.runOnUiThread(new ShowDeviceDialogRunnable(this));
		}
	}
}
