package com.calvelin.xcamera.data.model.bean.album;

/**
 * A photo or video in a group album page. mediaType 0 is a picture (url, largeurl, smallurl), 1 a
 * video (videoURL, videoInfo). isFavorite is 1 when the photo can be collected and 2 once it is;
 * 0 hides the star. type 0 marks the page's header row, which carries countByGroup; photo rows are
 * type 1. aspectRatio is width over height.
 */
public class PhotoBean {
    public String id;
    public int type = 1;
    public int mediaType;
    public int sourceTypeDetail;
    public String url;
    public String largeurl;
    public String smallurl;
    public String videoURL;
    public VideoInfo videoInfo;
    public float aspectRatio = 1f;
    public String userid;
    public String nickname;
    public String headimgurl;
    public String time;
    public long timeLong;
    public String lat;
    public String lng;
    public int locationtype;
    public int isFavorite;
    public int score;
    public boolean candelete;
    public int countByGroup;
}
