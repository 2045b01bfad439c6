package com.calvelin.xcamera.data.model.bean.workgroup;

import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a group photo, with the replies under it. contents holds the rich parts of the
 * text; readAt and createdAt are times as the server writes them.
 */
public class Comment {
    public String commentID;
    public String content;
    public ArrayList<RComment> contents;
    public UserBean user;
    public String readAt;
    public String createdAt;
    public List<SubCommentsBean> subComments;

    public String getCommentID() {
        return commentID;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<RComment> getContents() {
        return contents;
    }

    public UserBean getUser() {
        return user;
    }

    public String getReadAt() {
        return readAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<SubCommentsBean> getSubComments() {
        return subComments;
    }

    /**
     * The author of a comment.
     */
    public static class UserBean {
        public String userID;
        public String nickname;
        public String headImgURL;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgURL() {
            return headImgURL;
        }

        public void setHeadImgURL(String headImgURL) {
            this.headImgURL = headImgURL;
        }
    }

    /**
     * A reply under a comment; replyTo is the reply it answers, if any.
     */
    public static class SubCommentsBean {
        public String commentID;
        public String content;
        public ArrayList<RComment> contents;
        public UserBean user;
        public String readAt;
        public String createdAt;
        public SubCommentsBean replyTo;

        public String getCommentID() {
            return commentID;
        }

        public String getContent() {
            return content;
        }

        public UserBean getUser() {
            return user;
        }

        public String getReadAt() {
            return readAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public SubCommentsBean getReplyTo() {
            return replyTo;
        }
    }
}
