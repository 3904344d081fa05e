/*
 * Button handler that dismisses the clicked dialog; it ignores the button index, so every button
 * bound to it behaves the same.
 */
package com.android.rockchip.remotecontrol;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final WimoTouchActivity activity;

	DismissDialogListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
