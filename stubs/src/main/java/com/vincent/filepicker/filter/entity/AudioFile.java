// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): an audio file
// found in MediaStore.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

public class AudioFile extends BaseFile {
    public AudioFile() {
    }

    private AudioFile(Parcel in) {
        super(in);
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
