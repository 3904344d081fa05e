/*
 * A process-wide singleton that holds parsed KeyboardLayout objects in a SparseArray. getInstance
 * locks the class and loadLayout locks the instance, so two loads never parse at the same time.
 * Every caller that uses the same cacheId gets the same mutable layout object, along with its
 * offset, enabled row and toggle selections.
 */
package com.android.rockchip.remotecontrol.loader;

import android.content.Context;
import android.util.SparseArray;

import com.android.rockchip.remotecontrol.model.KeyboardLayout;
import com.android.rockchip.remotecontrol.util.KeyMapParser;

/**
 * Loads keyboard layouts from res/xml and keeps each one by its cache id, so that switching back
 * to a keyboard does not parse it again. A cached layout is parsed again only for another size.
 */
public class LayoutLoader {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static LayoutLoader instance;

	private SparseArray<KeyboardLayout> cache = new SparseArray<KeyboardLayout>();

	public static synchronized LayoutLoader getInstance() {
		if (instance == null) {
			instance = new LayoutLoader();
		}
		return instance;
	}

	/**
	 * Null when the XML cannot be read.
	 */
	public synchronized KeyboardLayout loadLayout(int cacheId, int xmlId, int width, int height,
			Context context) {
		// The key is cacheId, not xmlId, so two XMLs loaded under one cacheId replace each other
		// and each switch between them parses again.
		KeyboardLayout layout = cache.get(cacheId);
		// A layout cached at 720x300 and asked for at 1080x300 is parsed again, and the new copy
		// replaces the old one.
		if (layout == null || layout.getWidth() != width || layout.getHeight() != height) {
			layout = new KeyMapParser(context).parse(xmlId, width, height);
			// When parsing fails, the previous entry, even one of another size, stays cached while
			// null is returned.
			if (layout != null) {
				cache.put(cacheId, layout);
			}
		}
		return layout;
	}
}
