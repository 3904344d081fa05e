/*
 * A single shared instance maps UDN to Device in a ConcurrentHashMap. findDevice looks up by UDN
 * first, then falls back to the host of each device's location.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.http.HttpUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices the control point has discovered, by UDN; the one store of the process.
 */
public class DeviceRepository {

	private static final DeviceRepository instance = new DeviceRepository();

	private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

	public static DeviceRepository getInstance() {
		return instance;
	}

	/**
	 * Replaces a device with the same UDN; a device without UDN is not kept.
	 */
	public void add(Device device) {
		String udn = device.getUDN();
		// ConcurrentHashMap rejects null keys, so a device without UDN is skipped rather than
		// stored.
		if (udn != null)
			devices.put(udn, device);
	}

	/**
	 * The removed device, or null.
	 */
	public Device remove(String udn) {
		// Checked first because ConcurrentHashMap throws on a null key.
		return udn == null ? null : devices.remove(udn);
	}

	/**
	 * Null for an unknown or null UDN.
	 */
	public Device getDevice(String udn) {
		return udn == null ? null : devices.get(udn);
	}

	/**
	 * The device whose UDN is deviceId, else the first whose location names deviceId as host.
	 */
	public Device findDevice(String deviceId) {
		Device device = getDevice(deviceId);
		if (device != null || deviceId == null)
			return device;
		// The map's iteration order is not defined, so when several devices share a host, which
		// one is returned is not fixed.
		for (Device candidate : devices.values()) {
			if (deviceId.equals(HttpUtils.extractHost(candidate.getLocation())))
				return candidate;
		}
		return null;
	}

	/**
	 * Removes all devices.
	 */
	public void clear() {
		devices.clear();
	}
}
