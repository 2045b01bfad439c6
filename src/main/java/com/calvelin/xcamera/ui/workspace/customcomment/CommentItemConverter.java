/*
 * Flattens top-level comments with nested replies into one list of CommentItem rows, each
 * top-level comment followed directly by its replies, in input order. Both kinds of row get
 * parentId set to the top-level comment's id, so a top-level row's parentId equals its own id. A
 * null input list returns null rather than an empty list.
 */
package com.calvelin.xcamera.ui.workspace.customcomment;

import com.calvelin.xcamera.data.model.bean.workgroup.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentItemConverter {
    public static List<CommentItem> toCommentItems(String authorId, List<Comment> comments) {
        List<CommentItem> commentItems = null;
        if (comments != null) {
            commentItems = new ArrayList<>();
            for (Comment comment : comments) {
                CommentItem item = toCommentItem(comment, comment.getCommentID());
                // Only top-level rows receive the author id; reply rows keep it null.
                item.setAuthorId(authorId);
                commentItems.add(item);
                if (comment.getSubComments() != null) {
                    for (Comment.SubCommentsBean subComment : comment.getSubComments()) {
                        item = toSubCommentItem(subComment, comment.getCommentID());
                        commentItems.add(item);
                    }
                }
            }
        }
        return commentItems;
    }

    private static CommentItem toSubCommentItem(Comment.SubCommentsBean comment, String parentID) {
        CommentItem item = new CommentItem();

        item.setParentId(parentID);
        item.setCommentId(comment.getCommentID());
        item.setContent(comment.getContent());
        item.setRichComments(comment.contents);
        item.setUser(comment.getUser());
        item.setReadAt(comment.getReadAt());
        item.setCreatedAt(comment.getCreatedAt());

        // A reply without replyTo keeps a null replyToId, which the adapter treats like a
        // top-level row.
        if (comment.getReplyTo() != null) {
            item.setReplyToId(comment.getReplyTo().getCommentID());
            if (comment.getReplyTo().getUser() != null) {
                item.setReplyToNickname(comment.getReplyTo().getUser().getNickname());
            }
        }
        return item;
    }

    private static CommentItem toCommentItem(Comment comment, String parentID) {
        CommentItem item = new CommentItem();
        item.setParentId(parentID);
        item.setCommentId(comment.getCommentID());
        item.setContent(comment.getContent());
        item.setRichComments(comment.getContents());
        item.setUser(comment.getUser());
        item.setReadAt(comment.getReadAt());
        item.setCreatedAt(comment.getCreatedAt());
        // The empty reply id is what makes the adapter pick the top-level layout for this row.
        item.setReplyToId("");
        return item;
    }
}
