/*
 * Predicate deciding whether a discovered DLNA device stays in the selector list.
 */
package com.android.rockchip.remotecontrol.ui;

import com.dortenia.mediacenter.dlna.model.DeviceItem;

public interface DeviceFilter {
    public boolean accept(DeviceItem device);
}
