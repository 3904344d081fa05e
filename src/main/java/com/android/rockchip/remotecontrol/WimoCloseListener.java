/*
 * Close-button handler that, while the Wimo manager exists and reports active, calls stop three
 * times with a 300 ms pause after each call, then cancels the dialog.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class WimoCloseListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	WimoCloseListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		// The active state is checked only once, so all three stop calls run even if the first one
		// works, taking about 900 ms on the thread that delivers the click.
		if (activity.wimoManager != null && activity.wimoManager.isActive()) {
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
		dialog.cancel();
	}
}
