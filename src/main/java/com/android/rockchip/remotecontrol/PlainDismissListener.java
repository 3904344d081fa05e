/*
 * Dialog button handler that just dismisses the dialog, whatever button was pressed, and leaves
 * the activity running.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class PlainDismissListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	PlainDismissListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
