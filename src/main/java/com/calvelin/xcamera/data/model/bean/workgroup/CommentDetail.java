/*
 * Parsed detail response for one photo group: the photographer, texts, photos, the comment list
 * and an inGroup flag.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

public class CommentDetail extends BaseResponseData {
    @SerializedName("photoGroupID")
    public String photoGroupID;//评论的复数id

    @SerializedName("user")
    public Comment.UserBean user;//拍摄人的信息

    @SerializedName("texts")
    public TextsBean texts;

    @SerializedName("photos")
    public List<PhotosBean> photos;

    @SerializedName("comments")
    public List<Comment> comments;

    /**
     * Being transient, this list is left out of Java serialization and, under Gson's default
     * settings, out of JSON parsing too, so it holds only what setCustomCommentList stores.
     */
    @SerializedName("customCommentList")
    private transient List<CommentItem> customCommentList;

    @SerializedName("inGroup")
    public boolean inGroup;

    /**
     * 句子列表
     */
    public List<CommentItem> getCustomCommentList() {
        return customCommentList;
    }

    public void setCustomCommentList(List<CommentItem> customCommentList) {
        this.customCommentList = customCommentList;
    }
}
