/*
 * Runs when the Wimo service bind completes: it attaches the activity to the Wimo manager with the
 * flag false and, if the manager then asks for it, shows the settings dialog.
 */
package com.android.rockchip.remotecontrol;

import com.dortenia.wimo.service.BindCallback;

class WimoBindCallback implements BindCallback {
	final WimoTouchActivity activity;

	WimoBindCallback(WimoTouchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBindComplete() {
		activity.log("bind wimoService complete");
		activity.wimoManager.attach(activity, false);
		if (activity.wimoManager.shouldShowSettings()) {
			activity.showSettingsDialog();
		}
	}
}
