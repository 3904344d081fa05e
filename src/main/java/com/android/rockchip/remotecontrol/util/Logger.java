/*
 * Both methods write at debug level only. The object form calls getClass on its tag, so a null tag
 * throws.
 */
package com.android.rockchip.remotecontrol.util;

import android.util.Log;

/**
 * Debug log; a message given with an object is tagged with that object's class name.
 */
public class Logger {
	private static final String TAG = "RemoteControl";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(Object tag, String msg) {
		Log.d(tag.getClass().getSimpleName(), msg);
	}
}
