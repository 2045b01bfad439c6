/*
 * Flat row model for one comment in a list, holding plain and rich content, the commenting user,
 * string timestamps and threading links. A null or empty replyToId marks a top-level row and any
 * other value a reply. The adapter chooses the row layout from that field, while parentId ties
 * each row to its top-level comment.
 */
package com.calvelin.xcamera.ui.workspace.customcomment;

import com.calvelin.xcamera.data.model.bean.workgroup.Comment;
import com.calvelin.xcamera.ui.workspace.customcomment.model.RComment;

import java.util.ArrayList;

public class CommentItem {
    private String content;
    /**
     * Structured segments; when present and non-empty, reply rows build their text from these
     * instead of content.
     */
    private ArrayList<RComment> richComments;

    private Comment.UserBean user;

    //评论 ID
    private String commentId;

    //评论创建时间
    private String createdAt;

    //评论阅读时间
    private String readAt;

    //父评论ID
    private String parentId;

    //回复的目标ID
    private String replyToId;

    //回复的目标姓名
    private String replyToNickname;

    /**
     * Id of the author of the item the comments belong to. It is compared with the current user to
     * decide whether a read marker shows, and the converter sets it only on top-level rows.
     */
    private String authorId;

    public ArrayList<RComment> getRichComments() {
        return richComments;
    }

    public void setRichComments(ArrayList<RComment> contents) {
        this.richComments = contents;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentID) {
        this.parentId = parentID;
    }

    public void setCommentId(String commentID) {
        this.commentId = commentID;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Comment.UserBean getUser() {
        return user;
    }

    public void setUser(Comment.UserBean user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setReadAt(String readedAt) {
        this.readAt = readedAt;
    }

    public String getReadAt() {
        return readAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setReplyToId(String replyToID) {
        this.replyToId = replyToID;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToNickname(String replyToNickname) {
        this.replyToNickname = replyToNickname;
    }

    public String getReplyToNickname() {
        return replyToNickname;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }
}
