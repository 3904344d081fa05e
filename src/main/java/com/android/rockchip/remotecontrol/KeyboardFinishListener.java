/*
 * Button handler that finishes the keyboard activity, then cancels the dialog so that any cancel
 * listener on it also runs.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class KeyboardFinishListener implements DialogInterface.OnClickListener {
	final KeyboardActivity activity;

	KeyboardFinishListener(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
		dialog.cancel();
	}
}
