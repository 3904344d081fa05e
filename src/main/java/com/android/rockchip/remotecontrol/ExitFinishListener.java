/*
 * Button handler that finishes the touch activity and then cancels the dialog, which, unlike
 * dismiss, also fires any cancel listener set on it.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class ExitFinishListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	ExitFinishListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
		dialog.cancel();
	}
}
