/*
 * Button handler that finishes the touch activity and then dismisses the dialog, so no cancel
 * listener on the dialog runs.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class FinishDismissListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	FinishDismissListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
		dialog.dismiss();
	}
}
