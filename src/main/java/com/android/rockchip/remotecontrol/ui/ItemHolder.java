/*
 * Holds one device row's name, detail and icon views with its owning DeviceListAdapter.
 */
package com.android.rockchip.remotecontrol.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
    public TextView nameView;
    public TextView detailView;
    public ImageView icon;
    final DeviceListAdapter adapter;

    public ItemHolder(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }
}
