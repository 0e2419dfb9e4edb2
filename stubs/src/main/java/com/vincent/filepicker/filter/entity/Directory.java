// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): the
// files of one folder, as the loader callbacks group them.
package com.vincent.filepicker.filter.entity;

import java.util.ArrayList;
import java.util.List;

public class Directory<T extends BaseFile> {
    private final String path;
    private final String name;
    private final List<T> files = new ArrayList<>();

    public Directory(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public List<T> getFiles() {
        return files;
    }

    public void addFile(T file) {
        files.add(file);
    }
}
