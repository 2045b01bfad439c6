/*
 * Fills a confirm dialog for deleting one comment on a person's photo group, and on confirm asks
 * the fragment's presenter to delete it on the server. When the callback brings a non-null status,
 * the comment is also removed from the person's local comment list, and a RefreshAdapterRunnable
 * redraws the fragment's photo adapter half a second later. The list is edited in place, so
 * anything holding the same list object sees the change.
 */
package com.calvelin.xcamera.ui.workspace;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.R;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.workgroup.GroupOneDayData;
import com.calvelin.xcamera.ui.workspace.customcomment.CommentItem;
import com.calvelin.xcamera.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the three objects the dialog needs; fragment is package-visible because
 * RefreshAdapterRunnable reaches fragment.photoAdapter through it.
 */
class DeleteCommentListener extends ViewConvertListener {
    final WorkPicFragment fragment;

    final CommentItem customComment;

    final GroupOneDayData.PeopleBean peopleBean;

    DeleteCommentListener(WorkPicFragment workPicFragment, GroupOneDayData.PeopleBean peopleBean, CommentItem customComment) {
        super();
        this.fragment = workPicFragment;
        this.peopleBean = peopleBean;
        this.customComment = customComment;
    }

    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
        // The title is shown with the delete text and the message is hidden, so the dialog is a
        // bare question with cancel and confirm.
        holder.getView(R.id.title).setVisibility(View.VISIBLE);
        ((TextView) holder.getView(R.id.title)).setText(this.fragment.getString(com.calvelin.xcamera.R.string.delete_comment));
        holder.getView(xhey.com.share.R.id.message).setVisibility(View.GONE);
        holder.getView(com.calvelin.xcamera.R.id.cancel).setVisibility(View.VISIBLE);
        holder.getView(com.calvelin.xcamera.R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(view -> {
            // The holder is released and the dialog closed before the network call starts, so the
            // dialog is gone whatever the result.
            holder.release();
            dialog.dismiss();
            fragment.presenter.deleteComment(fragment.getActivity(), peopleBean.getPhotoGroupID(), customComment.getCommentId(), status -> {
                List keptComments;
                // A null status means the delete did not succeed; the toast appears only while the
                // activity is alive, and neither path touches the local list or schedules a
                // refresh.
                if (status == null) {
                    if (UiUtils.isActivityAlive(fragment.getActivity())) {
                        ToastUtils.showToastResId(com.calvelin.xcamera.R.string.net_work_data_error);
                        return;
                    }
                    return;
                }
                // A top-level comment removes its whole thread; a reply removes only itself
                if (TextUtils.isEmpty(customComment.getReplyToId())) {
                    // Every comment sharing the deleted one's parent id is dropped. For example,
                    // with parent ids A, A, B and a deleted comment of parent A, only the B
                    // comment stays. TextUtils.equals also treats two null ids as equal.
                    keptComments = new ArrayList();
                    if (peopleBean.getCustomCommentList() != null) {
                        for (CommentItem comment : peopleBean.getCustomCommentList()) {
                            if (!TextUtils.equals(customComment.getParentId(), comment.getParentId())) {
                                keptComments.add(comment);
                            }
                        }
                        // Clearing and refilling keeps the same list object inside peopleBean
                        // instead of swapping in a new one.
                        peopleBean.getCustomCommentList().clear();
                        peopleBean.getCustomCommentList().addAll(keptComments);
                    }
                } else {
                    // Only the entry whose comment id matches is dropped; other replies in the
                    // same thread stay.
                    keptComments = new ArrayList();
                    if (peopleBean.getCustomCommentList() != null) {
                        for (CommentItem comment : peopleBean.getCustomCommentList()) {
                            if (!TextUtils.equals(customComment.getCommentId(), comment.getCommentId())) {
                                keptComments.add(comment);
                            }
                        }
                        peopleBean.getCustomCommentList().clear();
                        peopleBean.getCustomCommentList().addAll(keptComments);
                    }
                }

                // The refresh is scheduled even when the comment list was null. Inside the lambda,
                // this is the DeleteCommentListener, which the runnable uses to reach the
                // fragment.
                fragment.photoRecycler.postDelayed(new RefreshAdapterRunnable(this), 500L);


            });
        });
    }
}
