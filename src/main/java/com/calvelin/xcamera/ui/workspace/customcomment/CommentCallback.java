/*
 * Generic listener for comment actions; mention and create clicks pass the view, content, row
 * position and member.
 */
package com.calvelin.xcamera.ui.workspace.customcomment;

import android.view.View;

public interface CommentCallback<T, V> {

    void onAtClick(View v,T content, int parentPosition, V member);
    
    void onAtClickForReport();

    void onCreateCommentClick(View v, T content, int parentPosition, V member);
    
    void onLikeCommentClick();
}
