/*
 * Fills in the work tab's share dialog with the share title and the project message, hides cancel
 * and relabels confirm. Pressing confirm starts a WeChat share of the building image through the
 * fragment's view model, marks the work share as done and dismisses the dialog.
 */
package com.calvelin.xcamera.ui.watermark.tabs.work;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.view.View;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.share.PlatformType;
import xhey.com.share.SocialApi;

class ShareDialogConvertListener extends ViewConvertListener {

    /**
     * This must be assigned before confirm is pressed, because shareToWeChat reads its view model
     * and activity.
     */
    WorkWaterMarkFragment fragment;


    @Override
    protected void convertView(DialogViewHolder holder, BaseDialog dialog) {

        TextView confirm = holder.getView(R.id.confirm);
        TextView title = holder.getView(R.id.title);
        title.setVisibility(View.VISIBLE);
        TextView content = holder.getView(R.id.message);

        title.setText(R.string.share_watermark_title);
        content.setText(R.string.project_share_message);

        // With cancel hidden, confirm is the only button offered.
        holder.getView(R.id.cancel).setVisibility(View.GONE);

        confirm.setText(R.string.go_to_share);

        confirm.setOnClickListener((view) -> shareToWeChat(dialog, view));
    }


    private void shareToWeChat(BaseDialog dialog, View view) {

        ToastUtils.setShareImage(R.raw.share_img_building);
        fragment.viewModel.shareWaterMark(SocialApi.get(fragment.getActivity()), fragment.getActivity(), PlatformType.WEIXIN, R.raw.share_img_building);

        // The flag is recorded when the share starts, not when it completes, because the view
        // model's share callbacks do nothing.
        PrefsStore.setWorkShareDone(true);

        dialog.dismiss();
    }

}
