/*
 * Maps a work-group error code to a response on the given activity. Code -1 goes to the
 * login-failure handling, -3 and -9 show a confirm dialog that ends the group session, and -10,
 * -2, -23 and -24 each show the not-in-group dialog with their own message. Any other code does
 * nothing.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

public class GroupErrorHandler {
    public static void handleGroupError(FragmentActivity activity, int errorCode) {
        if (errorCode == -1) {
            // 登录失效处理
            WorkGroupManager.getInstance().handleLoginFailure(errorCode, activity);
        } else if (errorCode == -3 || errorCode == -9) {
            // 已退出工作组，确认后关闭当前页面
            CommonDialogs.showConfirmDialog(
                    activity,
                    new ViewConvertListener() {
                        @Override
                        protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                            TextView message = holder.getView(xhey.com.share.R.id.message);
                            message.setText(activity.getString(R.string.you_had_quit_group));
                            // Cancel is hidden but keeps its dismiss handler, so confirm is the
                            // only button the user sees.
                            holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.cancel).setOnClickListener(v -> dialog.dismissDialog());

                            TextView confirm = holder.getView(xhey.com.share.R.id.confirm);
                            confirm.setText(R.string.ok);
                            // Logs out and clears the group watermark first, then finishes the
                            // activity and finally dismisses the dialog.
                            holder.getView(xhey.com.share.R.id.confirm).setOnClickListener(v -> {
                                WorkGroupManager.getInstance().logout();
                                WorkGroupManager.getInstance().clearGroupWatermark();
                                activity.finish();
                                dialog.dismissDialog();
                            });
                        }
                    });
        } else if (errorCode == -10) {
            // These three branches share one dialog and differ only in the message string:
            // had_no_mange_right for -10, work_group_id_not_exit for -2,
            // has_changed_by_other_try_again for -23 and -24.
            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.had_no_mange_right));
        } else if (errorCode == -2) {
            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.work_group_id_not_exit));
        } else if (errorCode == -24 || errorCode == -23) {
            WorkGroupManager.getInstance().showNotInGroupDialog(activity, activity.getString(R.string.has_changed_by_other_try_again));
        }
    }
}
