/*
 * Models one indexed group of media URLs that Gson reads from JSON. Each URL entry carries an
 * isVideo marker.
 */
package com.calvelin.xcamera.room.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageGroupEntity {

    /**
     * A boxed Integer, so it is null when the JSON has no index key.
     */
    @SerializedName("index")
    private Integer index;

    /**
     * Null when the JSON has no urls key. Callers should check for null before iterating.
     */
    @SerializedName("urls")
    private List<ImageUrl> urls;

    public Integer getIndex() {
        return index;
    }

    public List<ImageUrl> getUrls() {
        return urls;
    }

    public static class ImageUrl {

        @SerializedName("isVideo")
        private Boolean isVideo;

        @SerializedName("url")
        private String url;

        /**
         * Returns the boxed Boolean, which is null when isVideo was absent. Unboxing it into a
         * boolean would then throw NullPointerException.
         */
        public Boolean getVideo() {
            return isVideo;
        }

        public String getUrl() {
            return url;
        }
    }
}
