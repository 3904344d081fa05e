/*
 * Handles long presses for the touch activity: only the shutdown control acts, marking the
 * activity paused and sending a power key event with the flag true.
 */
package com.android.rockchip.remotecontrol;

import android.view.KeyEvent;
import android.view.View;

import com.android.rockchip.remotecontrol.model.KeyBase;

class ShutdownLongClickListener implements View.OnLongClickListener {
	final WimoTouchActivity activity;

	ShutdownLongClickListener(WimoTouchActivity activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.controlShutdown:
			activity.log("shutdown longclick");
			activity.paused = true;
			KeyBase key = new KeyBase();
			key.keyCode = KeyEvent.KEYCODE_POWER;
			activity.sendKey(key, true);
			break;
		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so the view's ordinary click handling
		// can still follow it.
		return false;
	}
}
