/*
 * Holds a large and a small position together with lists of large-position items and address
 * items.
 */
package com.calvelin.xcamera.data.model.bean;

import java.io.Serializable;
import java.util.List;

public class LocationInfo {
    public String largeposition;
    public String smallposition;

    public List<LargepositionItem> largeposition_list;

    public List<LocationItem> address_list;

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing LocationInfo;
     * LargepositionItem, by contrast, is static and Serializable.
     */
    public class LocationItem {
        public String name;
        public String addr;
    }

    public static class LargepositionItem implements Serializable {
        public int id;
        public String name;
    }
}
