/*
 * Builds and parses the slash-separated paths of selector rows. extractDeviceId returns the id
 * that devicePath put in.
 */
package com.android.rockchip.remotecontrol.util;

/**
 * Paths of selector rows. A device row's path is "/" followed by the device id (its UDN).
 */
public class PathUtils {

	public static String devicePath(String deviceId) {
		return "/" + deviceId;
	}

	/**
	 * The first segment of the path, or null for a null or empty path.
	 */
	public static String extractDeviceId(String path) {
		if (path == null) {
			return null;
		}
		// The leading slash is optional: "/abc/def" and "abc/def" both give "abc", while "/" and
		// "//x" both give null.
		String rest = path.startsWith("/") ? path.substring(1) : path;
		int end = rest.indexOf('/');
		String id = end < 0 ? rest : rest.substring(0, end);
		return id.length() == 0 ? null : id;
	}
}
