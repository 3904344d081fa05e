package com.android.rockchip.remotecontrol;

import com.dortenia.wimo.service.ServiceBindListener;

class WimoBindCallback implements ServiceBindListener {
	final WimoTouchActivity activity;

	WimoBindCallback(WimoTouchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBound() {
		activity.log("bind wimoService complete");
		activity.wimoManager.init(activity, false);
		if (activity.wimoManager.needsSettings()) {
			activity.showSettingsDialog();
		}
	}
}
