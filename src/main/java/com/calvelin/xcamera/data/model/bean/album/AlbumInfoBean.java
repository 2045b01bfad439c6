package com.calvelin.xcamera.data.model.bean.album;

import java.util.ArrayList;

import xhey.com.network.model.BaseResponseData;

/**
 * One album's settings: its conditions and what the member may do with it.
 */
public class AlbumInfoBean extends BaseResponseData {
    public AlbumBean albumBean;

    public static class AlbumBean {
        public long id;
        public String name;
        public String creatorUserID;
        public ArrayList<TimeRange> times = new ArrayList<>();
        public ArrayList<WaterMarkBean> watermarks = new ArrayList<>();
        public ArrayList<String> keywords = new ArrayList<>();
        public ArrayList<String> nicknames = new ArrayList<>();
        public ArrayList<String> userIDs = new ArrayList<>();
        public boolean canAdminFilter;
        public boolean canDelete;
        public boolean canShare;
        public int errorCode;
    }
}
