package com.calvelin.xcamera.data.model.bean.album;

/**
 * Which album's photos to list: the album id (-1 for the built-in ones), its filter string and type.
 */
public class AlbumFilterBean {
    public long id;
    public String filter;
    public int type;
}
