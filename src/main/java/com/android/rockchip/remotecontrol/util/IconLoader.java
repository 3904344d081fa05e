/*
 * Loads icons on a named background HandlerThread and keeps results in an LruCache. start must run
 * before loadIcon, because the worker handler only exists once the thread has started. stop quits
 * the looper and empties the cache.
 */
package com.android.rockchip.remotecontrol.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.rockchip.remotecontrol.model.FileInfo;

public class IconLoader {
	LruCache cache;
	private HandlerThread thread;
	Handler handler;
	IconHost host;
	private Handler workerHandler;

	public IconLoader(Handler owner, String threadName) {
		this.handler = owner;
		cache = new LruCache();
		thread = new HandlerThread(threadName);
	}

	public IconLoader(IconHost host, String threadName) {
		this.host = host;
		cache = new LruCache();
		thread = new HandlerThread(threadName);
	}

	public void start() {
		thread.start();
		// A HandlerThread's looper is only available after start.
		workerHandler = new Handler(thread.getLooper());
	}

	public void loadIcon(FileInfo info, String url) {
		// If start has not run, workerHandler is still null and this call throws.
		workerHandler.post(new LoadIconTask(this, url, info));
	}

	public void stop() {
		thread.getLooper().quit();
		cache.clear();
	}
}
