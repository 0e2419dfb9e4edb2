// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): picks
// videos from MediaStore and returns them as VideoFile list "ResultPickVideo".
package com.vincent.filepicker.activity;

import app.picker.FilePickerLoaders;

import com.vincent.filepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BasePickActivity<VideoFile> {

    @Override
    protected void loadFiles() {
        FilePickerLoaders.loadVideos(this, this);
    }

    @Override
    protected String resultKey() {
        return "ResultPickVideo";
    }
}
