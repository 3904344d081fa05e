/*
 * Sizes a dialog's window relative to the display and hands back layout params that match it.
 */
package com.android.rockchip.remotecontrol.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window sizing helpers.
 */
public class WindowUtils {

	/**
	 * Sizes the window to the given fractions of the screen, e.g. 0.7 x 0.7, and returns layout
	 * params of that size for its content view.
	 */
	public static ViewGroup.LayoutParams createDialogParams(Window window, double widthRatio,
			double heightRatio) {
		DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
		// Fractions are truncated to whole pixels: a 1080-pixel-wide screen at 0.7 gives 756.
		int width = (int) (dm.widthPixels * widthRatio);
		int height = (int) (dm.heightPixels * heightRatio);
		WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.width = width;
		attrs.height = height;
		// The window applies the new size only when the edited attributes are set back on it.
		window.setAttributes(attrs);
		return new ViewGroup.LayoutParams(width, height);
	}
}
