package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;
import android.view.View;

class VideoRetryListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	VideoRetryListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {

		activity.loadingText.setText(R.string.video_loading);
		activity.loadingView.setVisibility(View.VISIBLE);
		// The 3 s connect check is armed before play starts, and the retry counter resets to 0.
		activity.handler.postDelayed(activity.connectCheckTask, 3000L);
		activity.loadingCount = 0;
		activity.connectManager.connect(activity.hostAddress);
		activity.setScreenMode(activity.screenMode);
		dialog.dismiss();
	}
}
