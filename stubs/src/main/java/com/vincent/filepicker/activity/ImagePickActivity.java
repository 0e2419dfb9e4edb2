// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): picks
// images from MediaStore and returns them as ImageFile list "ResultPickImage".
package com.vincent.filepicker.activity;

import app.picker.FilePickerLoaders;

import com.vincent.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BasePickActivity<ImageFile> {

    @Override
    protected void loadFiles() {
        FilePickerLoaders.loadImages(this, this);
    }

    @Override
    protected String resultKey() {
        return "ResultPickImage";
    }
}
