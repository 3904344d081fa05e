/*
 * A plain row record with public fields. Rows compare by path and name, and they can be written to
 * a Parcel to pass between components. DeviceListProcessor fills the fields, and the icon Drawable
 * is set later through setIcon.
 */
package com.android.rockchip.remotecontrol.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a selector list. For a DLNA device the path names the device (see
 * util.PathUtils), the name is its friendly name and the type its model; thumbnail is the icon
 * URL, and the icon is set once it has been loaded.
 */
public class FileInfo implements Parcelable {
    /**
     * Android looks up a static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new FileInfoCreator();

    public String path;
    public String name;
    public String type;
    public String parent;
    public String thumbnail;
    public long size;
    /**
     * writeToParcel never writes this field, so the icon does not travel with a parcelled row.
     */
    private Drawable icon;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Rows are equal when path and name are, so a row can be found again from a new FileInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        // type, parent, thumbnail, size and icon are ignored, so a row whose icon or model name
        // has changed still matches its older copy.
        return equal(path, other.path) && equal(name, other.name);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it hashes only path and name. With path "a" and name "b"
        // the result is 97 * 31 + 98 = 3105, and a null field counts as 0.
        return (path == null ? 0 : path.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as FileInfoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(parent);
        dest.writeString(thumbnail);
        dest.writeLong(size);
    }
}
