package com.calvelin.xcamera.data.model.bean.accurate;

/**
 * A large position (area) the location service offers for the watermark.
 */
public class LargePosition {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
