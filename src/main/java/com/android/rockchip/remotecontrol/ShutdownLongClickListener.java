package com.android.rockchip.remotecontrol;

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
			// paused is set before the key is sent.
			activity.paused = true;
			KeyBase e = new KeyBase();
			e.keyCode = 26;
			activity.sendKey(e, true);
			break;
		default:
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
