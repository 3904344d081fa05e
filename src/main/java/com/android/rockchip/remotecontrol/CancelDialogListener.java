/*
 * Dialog button handler that dismisses the clicked dialog and does nothing else, so the activity
 * stays open.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	CancelDialogListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
