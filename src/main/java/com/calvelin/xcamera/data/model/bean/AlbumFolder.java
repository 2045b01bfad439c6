package com.calvelin.xcamera.data.model.bean;

import java.util.ArrayList;

/**
 * A bucket of the media store with the files scanned from it.
 */
public class AlbumFolder {
    public String name;
    public boolean checked;
    public ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }
}
