/*
 * Holds the settings a DlnaDevice applies through setConfig: the upload permission
 * (PERMISSION_ALLOW by default), the list of icons, and optional device info whose fields override
 * the description.
 */
package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.core.dlna.enumeration.UploadPermission;
import com.dortenia.mediacenter.core.dlna.model.Icon;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfig {
    private UploadPermission uploadPermission = UploadPermission.PERMISSION_ALLOW;
    private List iconList = new ArrayList();
    private DeviceInfo deviceInfo = null;

    public List getIconList() {
        return this.iconList;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Clears the list first, so after a call the list holds only this icon; use setIconList to
     * supply several.
     */
    public void addIcon(Icon icon) {
        this.iconList.clear();
        this.iconList.add(icon);
    }

    public void setUploadPermission(UploadPermission permission) {
        this.uploadPermission = permission;
    }

    /**
     * Rejects null with a RuntimeException so getIconList never returns null; the reference is
     * stored as given, so later changes by the caller show through.
     */
    public void setIconList(List iconList) {
        if (iconList == null) {
            throw new RuntimeException("iconList can not be null. ");
        }
        this.iconList = iconList;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public UploadPermission getUploadPermission() {
        return this.uploadPermission;
    }
}
