package com.calvelin.xcamera.data.model.bean.album;

import java.util.List;

/**
 * A new album: its name and the conditions that choose its photos.
 */
public class CreateAlbumRequestBean {
    public String name;
    public List<String> keywords;
    public List<WaterMarkBean> watermarks;
    public List<TimeRange> times;
    public List<String> userIDs;
}
