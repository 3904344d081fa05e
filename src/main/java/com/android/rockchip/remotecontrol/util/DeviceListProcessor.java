/*
 * Maps each DeviceItem to a FileInfo in the same order, with no filtering and no removal of
 * duplicates. Loading of each row's icon starts as that row is built, through the IconLoader given
 * at construction.
 */
package com.android.rockchip.remotecontrol.util;

import android.content.Context;

import com.android.rockchip.remotecontrol.model.FileInfo;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns found DLNA devices into selector rows, and starts loading each row's icon.
 */
public class DeviceListProcessor {
	private IconLoader iconLoader;

	public DeviceListProcessor(Context context, IconLoader iconLoader) {
		this.iconLoader = iconLoader;
	}

	/**
	 * An empty device list gives an empty list of rows.
	 */
	public List process(List<DeviceItem> devices) {
		List<FileInfo> rows = new ArrayList<FileInfo>();
		for (DeviceItem device : devices) {
			rows.add(createFileInfo(device));
		}
		return rows;
	}

	/**
	 * The row's path is made from the UDN, its title is the friendly name and its description the
	 * model name.
	 */
	public FileInfo createFileInfo(DeviceItem device) {
		FileInfo info = new FileInfo();
		info.path = PathUtils.devicePath(device.getUdn());
		info.name = device.getFriendlyName();
		info.type = device.getModelName();
		info.thumbnail = device.getIconURL();
		// A row without an icon URL starts no load, and its icon stays null.
		if (info.thumbnail != null) {
			// The row object itself is passed, so the loader can reach that exact row once the
			// icon is ready.
			iconLoader.loadIcon(info, info.thumbnail);
		}
		return info;
	}
}
