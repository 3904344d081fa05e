package com.android.rockchip.remotecontrol.ui;

import com.android.rockchip.remotecontrol.model.FileInfo;
import com.dortenia.mediacenter.DLNAManager;

/**
 * Receives a selector's choice (a file or a path), the DLNA manager once it has started, and a
 * search that failed.
 */
public interface DeviceSelectorCallback {
    void onFileSelected(FileInfo file);
    void onManagerStarted(DLNAManager manager);
    void onPathSelected(String path);
    void onSearchFailed(String message);
}
