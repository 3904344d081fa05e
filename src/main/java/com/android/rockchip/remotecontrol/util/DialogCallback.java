/*
 * A single-method callback interface with no state of its own.
 */
package com.android.rockchip.remotecontrol.util;

/**
 * Told which button closed a DialogHelper dialog: 0 close, 1 ok, 2 cancel.
 */
public interface DialogCallback {
	void onDialogResult(int requestId, int buttonCode);
}
