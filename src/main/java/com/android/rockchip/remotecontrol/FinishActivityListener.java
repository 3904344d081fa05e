/*
 * Button handler that finishes the touch activity without dismissing or cancelling the dialog
 * itself.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	FinishActivityListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
