/*
 * Toggles one window flag of the given activity. Repeated start calls set the same bit only once,
 * and stop clears the bit whether or not start ran. The flag has effect only while that window is
 * showing.
 */
package com.android.rockchip.remotecontrol.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen of the activity on from start() to stop(), so that the TV picture and the
 * remote stay usable while nothing is touched.
 */
public class KeepScreenOnHelper {
	private Activity activity;

	public KeepScreenOnHelper(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stop() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
