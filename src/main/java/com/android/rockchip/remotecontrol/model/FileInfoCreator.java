/*
 * Parcelable creator that rebuilds a FileInfo from a Parcel and allocates typed FileInfo arrays
 * for the framework.
 */
package com.android.rockchip.remotecontrol.model;

import android.os.Parcel;
import android.os.Parcelable;

class FileInfoCreator implements Parcelable.Creator {
    @Override
    public FileInfo createFromParcel(Parcel in) {
        FileInfo file = new FileInfo();
        // Parcel values carry no keys, so the five strings and then the long size must be read in
        // the order they were written.
        file.path = in.readString();
        file.name = in.readString();
        file.type = in.readString();
        file.parent = in.readString();
        file.thumbnail = in.readString();
        file.size = in.readLong();
        return file;
    }

    @Override
    public FileInfo[] newArray(int size) {
        return new FileInfo[size];
    }
}
