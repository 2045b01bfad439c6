package com.calvelin.xcamera.data.model.bean.comment;

import com.calvelin.xcamera.data.model.bean.workgroup.Comment;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply to a comment sent on a photo: the id the server gave it and the comment as stored.
 */
public class CommentStatus extends BaseResponseData {
    public String commentID;
    public Comment comment;

    public String getCommentID() {
        return commentID;
    }

    public Comment getComment() {
        return comment;
    }
}
