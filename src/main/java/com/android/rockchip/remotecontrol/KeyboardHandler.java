/*
 * Maps message codes to the activity: 1, 2 and 3 switch to keyboard, pad and mouse input, 4
 * finishes it, and any other code is ignored.
 */
package com.android.rockchip.remotecontrol;

import android.os.Handler;
import android.os.Message;

class KeyboardHandler extends Handler {
	final KeyboardActivity activity;

	KeyboardHandler(KeyboardActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.setInputMode(KeyboardActivity.MODE_KEYBOARD);
			break;
		case 2:
			activity.setInputMode(KeyboardActivity.MODE_PAD);
			break;
		case 3:
			activity.setInputMode(KeyboardActivity.MODE_MOUSE);
			break;
		case 4:
			activity.finish();
			break;
		}
	}
}
