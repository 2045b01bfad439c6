package com.calvelin.xcamera.data.model.bean.album;

/**
 * An album's new name, sent to rename it.
 */
public class AlbumIdName {
    public long id;
    public String name;
}
