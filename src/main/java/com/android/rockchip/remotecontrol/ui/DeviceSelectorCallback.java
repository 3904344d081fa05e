package com.android.rockchip.remotecontrol.ui;

import com.android.rockchip.remotecontrol.model.FileInfo;
import com.dortenia.mediacenter.DLNAManager;

/**
 * Receives the choice made in a selector: a file, a device's manager, or a path; and a search
 * that failed.
 */
public interface DeviceSelectorCallback {
    void onFileSelected(FileInfo file);
    void onManagerStarted(DLNAManager manager);
    void onPathSelected(String path);
    void onSearchFailed(String message);
}
