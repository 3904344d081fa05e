/*
 * Predicate over FileInfo: accept returns true for each file that passes the filter.
 */
package com.android.rockchip.remotecontrol.model;

public interface FileInfoFilter {

    public boolean accept(FileInfo file);
}
