package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo or video of a member's day in a group. mediaType 1 is a video (videoURL), anything
 * else a picture (large_url, small_url). time is in seconds as the server writes it; timeLong is
 * the same moment the screens pass on in milliseconds. Serializable: the day lists holding it are
 * deep-copied.
 */
public class PhotosBean implements Serializable {

    @SerializedName(value = "photoID", alternate = "photo_id")
    public String photo_id;
    @SerializedName(value = "largeURL", alternate = "large_url")
    public String large_url;
    @SerializedName(value = "smallURL", alternate = "small_url")
    public String small_url;
    public String videoURL;
    public int mediaType;
    public String time;
    public long timeLong;
    public String lat;
    public String lng;
    @SerializedName(value = "locationType", alternate = "location_type")
    public int location_type;
    public int sourceTypeDetail;
    @SerializedName(value = "userID", alternate = "userid")
    public String userid;
    public String nickname;
    public String headimgurl;
    public int score;
    public String scoreNickname;
    public int isFavorite;
    public boolean deled;

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getLarge_url() {
        return large_url;
    }

    public void setLarge_url(String large_url) {
        this.large_url = large_url;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getTime() {
        return time;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getLocation_type() {
        return location_type;
    }

    public int getSourceTypeDetail() {
        return sourceTypeDetail;
    }

    public boolean isDeled() {
        return deled;
    }

    public void setDeled(boolean deled) {
        this.deled = deled;
    }
}
