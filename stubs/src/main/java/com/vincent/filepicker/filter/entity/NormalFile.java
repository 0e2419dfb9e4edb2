// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): a file
// of any kind found in MediaStore, picked by its suffix.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

public class NormalFile extends BaseFile {
    public NormalFile() {
    }

    private NormalFile(Parcel in) {
        super(in);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
