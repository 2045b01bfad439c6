package com.calvelin.xcamera.data.model.bean.album;

import java.util.List;

/**
 * One album row of the team album list: its id, kind (type), name, photo count with its unit, the
 * server-side filter string, creator, last photo time (seconds) and cover pictures.
 */
public class AlbumBean {
    public long id;
    public int type;
    public String name;
    public int number;
    public String unit;
    public String filter;
    public String creator;
    public long lastPhotoTime;
    public List<String> coverImageUrls;
}
