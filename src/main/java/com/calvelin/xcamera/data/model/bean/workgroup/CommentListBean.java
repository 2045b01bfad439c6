/*
 * Parsed page of comment entries, with end markers cmtEndID and cmtEndTime and an isLastPage flag
 * beside the list. Each entry ties a photo group and its first photo to one comment and its
 * author.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

public class CommentListBean extends BaseResponseData {
    @SerializedName("cmtEndID")
    public String cmtEndID;
    @SerializedName("isLastPage")
    public boolean isLastPage;
    @SerializedName("cmtEndTime")
    public String cmtEndTime;
    @SerializedName("list")
    public List<ListBean> list;

    public static class ListBean {
        @SerializedName("time")
        public String time;
        @SerializedName("photoGroupID")
        public String photoGroupID;
        @SerializedName("firstPhotoURL")
        public String firstPhotoURL;
        @SerializedName("commentTime")
        public String commentTime;
        @SerializedName("commentContent")
        public String commentContent;
        @SerializedName("commentID")
        public String commentID;
        @SerializedName("user")
        public UserBean user;
        @SerializedName("addr")
        public String addr;
        @SerializedName("deletedAt")
        public String deletedAt;
        /**
         * Filled from the JSON key "contents", not "comments", because the annotation overrides
         * the field name.
         */
        @SerializedName("contents")
        public ArrayList<RComment> comments;

    }

    /**
     * Author of one entry. It is a nested class of its own, separate from the Comment.UserBean
     * that CommentDetail uses.
     */
    public static class UserBean {
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headImgURL")
        public String headImgURL;
        @SerializedName("userID")
        public String userID;
    }
}
