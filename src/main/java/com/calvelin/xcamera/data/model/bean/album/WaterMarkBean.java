package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;
import java.util.List;

/**
 * A watermark that album photos can be filtered by; isSelected is the picker's check state.
 */
public class WaterMarkBean {
    public String id;
    public String name;
    public String groupWaterMarkId = "";
    public List<String> coverImageURLs = new ArrayList<>();
    public boolean isSelected;

    public WaterMarkBean() {
    }

    public WaterMarkBean(WaterMarkBean other) {
        id = other.id;
        name = other.name;
        groupWaterMarkId = other.groupWaterMarkId;
        coverImageURLs = new ArrayList<>(other.coverImageURLs);
        isSelected = other.isSelected;
    }
}
