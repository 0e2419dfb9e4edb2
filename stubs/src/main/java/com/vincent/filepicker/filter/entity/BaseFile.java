// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): one
// file found in MediaStore, passed back to the caller in the picker's result extras.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only id, name, path and size, written to the parcel in that order; the Parcel constructor
 * must read them back in the same order.
 */
public abstract class BaseFile implements Parcelable {
    private long id;
    private String name;
    private String path;
    private long size;

    public BaseFile() {
    }

    protected BaseFile(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
