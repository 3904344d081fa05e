/*
 * Holds a fixed request id, button code and callback, and forwards all three unchanged on each
 * click.
 */
package com.android.rockchip.remotecontrol.util;

import android.content.DialogInterface;

/**
 * Passes a DialogHelper button click on to the callback with the dialog's request id and the
 * button's code.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
	private int requestId;
	private int buttonCode;
	private DialogCallback callback;

	DialogClickListener(DialogHelper helper, int requestId, int buttonCode, DialogCallback callback) {
		this.requestId = requestId;
		this.buttonCode = buttonCode;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The platform's which argument is ignored, and the code fixed at construction is reported
		// instead, using the 0/1/2 scheme of DialogCallback.
		callback.onDialogResult(requestId, buttonCode);
	}
}
