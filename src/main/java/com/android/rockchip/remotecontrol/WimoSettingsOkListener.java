/*
 * Handles OK on the wimo settings dialog. If the wimo manager exists and is active, it is stopped
 * first. The first click then loads the stored device and later clicks restart the sensor, and the
 * dialog is always cancelled last.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class WimoSettingsOkListener implements DialogInterface.OnClickListener {
	final KeyboardActivity activity;

	WimoSettingsOkListener(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// isActive is checked once, so all three stop calls run even if the manager becomes
		// inactive after the first one.
		if (activity.wimoManager != null && activity.wimoManager.isActive()) {
			// stop() is called three times with 300 ms pauses, about 900 ms on the click thread.
			// An interrupt does not end the loop.
			int attempts = 3;
			while (attempts > 0) {
				attempts--;
				try {
					activity.wimoManager.stop();
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// The first click loads the stored device; later clicks restart the sensor.
		if (!activity.triedStoredDevice) {
			activity.loadStoredDevice();
			// The flag is set only after loadStoredDevice returns, so an exception there leaves
			// the next click trying the stored device again.
			activity.triedStoredDevice = true;
		} else {
			activity.restartSensor();
		}
		// Cancelling comes after the stop loop and the device step, so the dialog stays open
		// during the roughly 900 ms of stopping.
		dialog.cancel();
	}
}
