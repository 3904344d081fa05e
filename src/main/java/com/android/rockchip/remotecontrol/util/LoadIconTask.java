/*
 * Loads one row's icon off the calling thread. run() takes the drawable from the loader's shared
 * cache, or downloads and decodes it and stores it under its URL. It then sets the drawable on the
 * FileInfo and notifies either the loader's handler or, when there is none, the host. A failed
 * download leaves the row unchanged and sends no notice.
 */
package com.android.rockchip.remotecontrol.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.rockchip.remotecontrol.model.FileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one icon URL (or takes it from the loader's cache), sets it on the row, and tells the
 * loader's handler (message 0) or host.
 */
class LoadIconTask implements Runnable {
	final IconLoader loader;
	private String url;
	private FileInfo info;

	LoadIconTask(IconLoader loader, String url, FileInfo info) {
		this.loader = loader;
		this.url = url;
		this.info = info;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// The cache is keyed by the URL string, so rows that share a URL get the same drawable
		// instance.
		Drawable icon = (Drawable) loader.cache.get(url);
		if (icon == null) {
			icon = fetch();
			if (icon == null) {
				// Nothing is cached for a failure, so a later task for the same URL downloads
				// again.
				return;
			}
			loader.cache.put(url, icon);
		}
		info.setIcon(icon);
		if (loader.handler != null) {
			loader.handler.sendEmptyMessage(0);
		} else if (loader.host != null) {
			loader.host.onIconLoaded(info);
		}
	}

	private Drawable fetch() {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data it cannot decode, and that is treated like an I/O
			// failure.
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (IOException e) {
			Log.d("LoadIconTask", "icon " + url + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
