package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;

/**
 * Search conditions for team photos: watermark keywords, watermarks, shooting time ranges and
 * shooters' user ids.
 */
public class AlbumFilterBody {
    public ArrayList<String> keyWords = new ArrayList<>();
    public ArrayList<WaterMarkBean> waterMarks = new ArrayList<>();
    public ArrayList<TimeRange> timeRanges = new ArrayList<>();
    public ArrayList<String> userIDs = new ArrayList<>();
    public ArrayList<String> departmentIDs = new ArrayList<>();
}
