/*
 * A single-method callback; the FileInfo passed in is the row whose icon was just set.
 */
package com.android.rockchip.remotecontrol.util;

import com.android.rockchip.remotecontrol.model.FileInfo;

/**
 * Told when an IconLoader made without a handler has set a row's icon. Called on the loader's
 * thread.
 */
public interface IconHost {
	void onIconLoaded(FileInfo info);
}
