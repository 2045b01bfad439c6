/*
 * Callback interface taking the entered content string and a list of CComment values.
 */
package com.calvelin.xcamera.ui.workspace.comment;

import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment;

import java.util.ArrayList;

public interface CommentSender {
    void send(String content, ArrayList<CComment> comments);
}
