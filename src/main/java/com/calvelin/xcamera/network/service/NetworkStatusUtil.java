/*
 * Turns a server response into user feedback and a ServiceException. errorResponse checks the HTTP
 * code first, then reads the status from the BaseResponseData body. It maps that status to dialog
 * text and buttons, or to a toast, and shows a confirm dialog on the activity when the text and
 * the confirm label are both present. The two overloads set the static closeActivity and
 * exceptStatus flags, delegate, and restore them in finally, so the flags are shared by all
 * callers and apply only during one call. processResponseError attaches this handling to an Rx
 * request on the main thread and uses showNetErrorDialog for request failures.
 */
package com.calvelin.xcamera.network.service;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.app.framework.store.DataStores;
import com.tencent.bugly.beta.Beta;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.h.GroupRoleCache;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;
import xhey.com.network.model.ServiceException;

public class NetworkStatusUtil {

    private static final String TAG = "NetworkStatusUtil";
    /**
     * When false, a closable status still shows its dialog, but confirming it does not finish the
     * activity. It defaults to true and is restored to true at the dialog decision and in the
     * overloads' finally blocks.
     */
    private static boolean closeActivity = true;
    /**
     * A status whose dialog is suppressed. It is reset after the dialog decision and in
     * errorExceptResponse's finally block.
     */
    private static int exceptStatus = Integer.MIN_VALUE;//默认的状态并不存在

    /**
     * The finally block restores closeActivity to true even if errorResponse throws or returns
     * early, so the next caller starts from the default.
     */
    public static ServiceException errorResponse(FragmentActivity activity, BaseResponse response, boolean closeActivity) {
        NetworkStatusUtil.closeActivity = closeActivity;

        try {
            return errorResponse(activity, response);
        } finally {
            NetworkStatusUtil.closeActivity = true;
        }
    }

    /**
     * Only the dialog is skipped for exceptStatus. Toasts, cache clearing and the returned
     * exception still happen; for example, exceptStatus -24 with a -24 response returns a
     * ServiceException with status -24 and shows nothing.
     */
    public static ServiceException errorExceptResponse(FragmentActivity activity, BaseResponse response, boolean closeActivity , int exceptStatus) {
        NetworkStatusUtil.closeActivity = closeActivity;
        NetworkStatusUtil.exceptStatus = exceptStatus;
        try {
            return errorResponse(activity, response);
        } finally {
            NetworkStatusUtil.closeActivity = true;
            NetworkStatusUtil.exceptStatus = Integer.MIN_VALUE;
        }
    }

    /**
     * 根据response状态，弹出错误对话框，并返回ServiceException对象。
     * 建议默认用这个，部分页面会有一些特殊的处理，那就用上面的方法，以便在调用结束后，关闭Activity
     */
    public static ServiceException errorResponse(FragmentActivity activity, BaseResponse response) {
        // Resets the global key to 0 on every call. Only a confirm click on a dialog later writes
        // a status there, so the key stays 0 when no dialog is confirmed.
        DataStores.INSTANCE.put("key_site_about_business_about", Integer.class, 0);
        Logger.INSTANCE.logInfo(TAG, " response status = " + HttpCode.CODE_NET_ERROR + ", response msg = 网络异常");
        // With no activity there is no UI to show, so the call returns code -1 with the
        // CODE_NET_ERROR status and displays nothing.
        if (activity == null) {
            return new ServiceException(-1, HttpCode.CODE_NET_ERROR, "网络异常");
        }
        if (response == null) {
            ToastUtils.postToast("网络异常");
            return new ServiceException(-1, HttpCode.CODE_NET_ERROR, "网络异常");
        }

        String message = "网络异常";
        // A non-200 HTTP code returns before the body is read, and the exception carries that HTTP
        // code.
        if (response.code != HttpCode.CODE_OK) {
            ToastUtils.postToast("网络异常");
            return new ServiceException(response.code, HttpCode.CODE_NET_ERROR, "网络异常");
        }

        // If data is null the status stays CODE_NET_ERROR and reaches the default branch. Example:
        // message "网络异常" plus the default "i know" button produces a network-error dialog.
        int status = HttpCode.CODE_NET_ERROR;
        if (response.data != null) {
            status = ((BaseResponseData) response.data).status;
            // For CODE_DISABLE_DEL_DEPART the server's msg is never read; message is then blanked
            // in the switch.
            if (status != NetworkStatusCode.CODE_DISABLE_DEL_DEPART)
            {
                message = ((BaseResponseData) response.data).msg;
            }
        }

        String leftBtn = null, rightBtn = null, content = message;
        boolean closable = false;
        // Status 0 means success. The method returns null with no UI, and callers must accept a
        // null result.
        if (status == 0) return null;

        switch (status) {
            // Department-limit statuses leave both content and message empty, so no dialog is
            // shown and the returned exception carries an empty message.
            case NetworkStatusCode.CODE_DISABLE_DEL_DEPART:
            case NetworkStatusCode.CODE_EXCEED_MAX_DEPART_COUNT:
            case NetworkStatusCode.CODE_EXCEED_MAX_DEPART_LEVEL:
                content = null;
                message = "";
                break;
            // The fixed texts in these branches appear only when the server's msg is empty,
            // because the final-content line prefers message. Example: -56 with msg "X" shows "X"
            // and a "我知道了" button.
            case -59:
                content = "你的水印关键词只有一个字，多写几个字再试试";
                rightBtn = "重新设置关键词";
                break;
            case -56:
                content = "您不是管理员,无法进行此操作";
                rightBtn = "我知道了";
                closable = true;
                break;
            case -55:
                content = "团队地点功能已被管理员关闭，你无法进行此操作";
                rightBtn = "我知道了";
                closable = true;
                break;
            case -54:
                content = activity.getString(R.string.error_response_54);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -53:
                content = activity.getString(R.string.error_response_53);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -39:
                content = activity.getString(R.string.net_response_data_39);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -38:
                content = activity.getString(R.string.clear_bg_fail_choose_jpg);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -37:
                content = activity.getString(R.string.searc_logo_keyword_has_sensitive);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -36:
                content = activity.getString(R.string.cutout_logo_too_often_error);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            case -35:
                content = activity.getString(R.string.search_logo_too_often_error);
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
            // these statuses only show a toast, never a dialog
            case -28:
            case -30:
            case -29:
            case -31:
            case -25:
            case -19:
            case -18:
            case -17:
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.postToast(message);
                }
                // Nulling content alone would not stop the dialog, since a non-empty message still
                // becomes the content. The dialog is skipped because rightBtn stays null in these
                // cases.
                content = null;
                break;
            case -34:
                content = activity.getString(R.string.error_response_34);
                rightBtn = activity.getString(R.string.confirm);
                break;
            case -32:
                content = activity.getString(R.string.error_response_32);
                leftBtn = activity.getString(R.string.cancel);
                rightBtn = activity.getString(R.string.learn_about_vip);
                break;
            case -27:
                content = activity.getString(R.string.error_response_27);
                rightBtn = activity.getString(R.string.confirm);
                break;

            case -24:
                content = activity.getString(R.string.error_response_24);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;
            case -23:
                content = activity.getString(R.string.error_response_23);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;
            case -20:
                content = activity.getString(R.string.error_response_20);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;
            case -16:
                content = activity.getString(R.string.error_response_16);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;
            case -15:
                content = activity.getString(R.string.error_response_15);
                rightBtn = activity.getString(R.string.confirm);
                break;
            case -13:
                content = activity.getString(R.string.error_response_13);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;

            case -11:
                content = activity.getString(R.string.error_response_11);
                rightBtn = activity.getString(R.string.confirm);
                break;
            case -10:
                content = activity.getString(R.string.error_response_10);
                rightBtn = activity.getString(R.string.confirm);
                closable = true;
                break;
            case -9:
                content = activity.getString(R.string.error_response_9);
                rightBtn = activity.getString(R.string.confirm);
                break;
            case -8:
                content = activity.getString(R.string.error_response_8);
                rightBtn = activity.getString(R.string.ok);
                break;
            case -6:
                content = activity.getString(R.string.error_response_6);
                rightBtn = activity.getString(R.string.ok);
                break;
            case -5:
                content = activity.getString(R.string.error_response_5);
                rightBtn = activity.getString(R.string.ok);
                break;
            case -4:
                content = activity.getString(R.string.error_response_4);
                rightBtn = activity.getString(R.string.ok);
                break;
            case -3:
                // Overrides a caller's closeActivity = false, so confirming the -3 dialog always
                // finishes the activity; stored cuts are cleared first.
                if (!TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getCuts())) {
                    PrefsStore.WorkGroupSettings.setCuts("");
                }
                closeActivity = true;
                content = activity.getString(R.string.error_response_3);
                rightBtn = activity.getString(R.string.ok);
                closable = true;
                break;
            case -2:
                content = activity.getString(R.string.error_response_2);
                rightBtn = activity.getString(R.string.ok);
                closable = true;
                break;
            case -1:
                content = activity.getString(R.string.error_response_1);
                rightBtn = activity.getString(R.string.ok);
                closable = true;
                break;
            case -12:
                content = activity.getString(R.string.error_response_12);
                rightBtn = activity.getString(R.string.confirm);
                // The role cache is cleared at once, before the user sees or confirms the dialog.
                GroupRoleCache.INSTANCE.clearRoleCache();
                closable = true;
                break;
            // The upgrade status gets two buttons. Only the confirm button triggers
            // Beta.checkUpgrade, and the left button just dismisses.
            case NetworkStatusCode.CODE_NEED_UPGRADE:
                content = activity.getString(R.string.error_response_100);
                leftBtn = activity.getString(R.string.ignore);
                rightBtn = activity.getString(R.string.update);
                break;
            // Any other status shows the server message with an "i know" button. If that message
            // is empty, content is also empty and no dialog appears.
            default:
                rightBtn = UiUtils.getString(R.string.i_know);
                break;
        }

        // An empty message (null or "") falls back to the branch's fixed text; otherwise the
        // server text wins.
        String finalContent = TextUtils.isEmpty(message) ? content : message;
        // closable statuses finish the activity only if the caller did not opt out.
        boolean finalClosable = closable && closeActivity;
        // The listener below captures finalClosable, so the static flag can be restored here
        // before the dialog is even shown.
        closeActivity = true;
        String finalLeftBtn = leftBtn;
        String finalRightBtn = rightBtn;
        int finalStatus = status;
        // A dialog needs non-empty content and a confirm label. The status must also not be -101,
        // -102 or the current exceptStatus.
        if (finalStatus != -101 && finalStatus != -102
                && !TextUtils.isEmpty(finalContent)
                && !TextUtils.isEmpty(finalRightBtn)
                && finalStatus!=exceptStatus) {
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog baseDialog) {
                    // The left button only dismisses. It is hidden when the branch set no label,
                    // as for most single-button statuses.
                    if (TextUtils.isEmpty(finalLeftBtn)) {
                        holder.getView(R.id.cancel).setVisibility(View.GONE);
                    } else {
                        AppCompatButton btnCancel = (AppCompatButton) holder.getView(R.id.cancel);
                        btnCancel.setVisibility(View.VISIBLE);
                        btnCancel.setOnClickListener(v -> baseDialog.dismissDialog());
                    }

                    if (TextUtils.isEmpty(finalRightBtn)) {
                        holder.getView(xhey.com.share.R.id.confirm).setVisibility(View.GONE);
                    } else {
                        AppCompatButton confirm = (AppCompatButton) holder.getView(xhey.com.share.R.id.confirm);
                        confirm.setText(finalRightBtn);
                        confirm.setOnClickListener(v -> {
                            // Only the upgrade status starts the Bugly upgrade check; every status
                            // continues with the writes and dismissal below.
                            if (finalStatus == NetworkStatusCode.CODE_NEED_UPGRADE) {
                                Beta.checkUpgrade();
                            }
                            // Records the confirmed status under the global key, which was reset
                            // to 0 at the start of the call, and under a key scoped to this
                            // activity.
                            DataStores.INSTANCE.put("key_site_about_business_about", Integer.class, finalStatus);
                            DataStores.INSTANCE.put(StoreKey.valueOf("key_site_about_activity_scope", activity), activity, Integer.class, finalStatus);
                            baseDialog.dismissDialog();
                            // The activity finishes after the dialog is dismissed, and only for
                            // closable statuses the caller did not opt out of.
                            if (finalClosable) {
                                activity.finish();
                            }
                        });
                    }

                    AppCompatTextView message = (AppCompatTextView) holder.getView(xhey.com.share.R.id.message);
                    message.setText(finalContent);
                }
            });
        }
        // Reached only on the dialog path. The early returns above skip this reset, which is why
        // errorExceptResponse also resets the flag in finally.
        exceptStatus = Integer.MIN_VALUE;
        // The message here can be the server's msg, "网络异常", or "" for the department statuses,
        // while the dialog may have shown a fixed text instead.
        return new ServiceException(response.code, status, message);
    }


    /**
     * Shows the network error in a dialog with one button; the button closes it and then runs
     * onConfirm.
     */
    public static void showNetErrorDialog(FragmentActivity activity, Runnable onConfirm) {
        // A finished or destroyed activity gets no dialog, and onConfirm is then never run.
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
            @Override
            public void convertView(DialogViewHolder holder, BaseDialog dialog) {
                holder.getView(R.id.title).setVisibility(View.GONE);
                holder.getView(R.id.cancel).setVisibility(View.GONE);
                holder.getView(R.id.message).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.message)).setText(R.string.network_error);
                ((TextView) holder.getView(R.id.confirm)).setText(R.string.ok);
                holder.getView(R.id.confirm).setOnClickListener(v -> {
                    // The dialog is dismissed before onConfirm runs, so the callback sees it
                    // closed; a null onConfirm only dismisses.
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
            }
        });
    }

    /**
     * Delivers the responses on the main thread, with errorResponse's dialog for a failed one; a
     * request that fails shows the network error dialog and completes without a value.
     */
    public static <T extends BaseResponse> Observable<T> processResponseError(Observable<T> request, FragmentActivity activity) {
        // observeOn moves everything to the main thread so errorResponse can show dialogs and
        // toasts. doOnNext drops the returned ServiceException, so failed responses still reach
        // subscribers unchanged. onErrorResumeNext turns any upstream error into an empty
        // completion, so subscribers never get onError.
        return request.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> errorResponse(activity, response))
                .onErrorResumeNext(throwable -> {
                    Logger.INSTANCE.logInfo(TAG, "request failed: " + throwable);
                    showNetErrorDialog(activity, null);
                    return Observable.empty();
                });
    }

    /**
     * Returns the message for -31, -30, -29, -28 and -12 only, and null for every other status.
     * Unlike errorResponse's toast branch, it does not include -25, -19, -18 or -17.
     */
    public static String getToastContentByStatus(int status, String message) {
        switch (status) {
            case -31:
            case -30:
            case -29:
            case -28:
            case -12:
                return message;
        }
        return null;
    }

    /**
     * CODE_NET_ERROR is the status used when there is no usable server status, for example no
     * activity, no response, a non-200 code or a null body.
     */
    public static class HttpCode {
        public static final int CODE_OK = 200;
        public static final int CODE_NET_ERROR = -99999;
    }

    /**
     * Statuses the server returns in BaseResponseData; the negative ones select branches in
     * errorResponse's switch.
     */
    public static class NetworkStatusCode {
        public static final int CODE_NEED_UPGRADE = -100;
        public static final int CODE_DISABLE_DEL_DEPART = -112;
        public static final int CODE_EXCEED_MAX_DEPART_COUNT = -111;
        public static final int CODE_EXCEED_MAX_DEPART_LEVEL = -110;
        public static final int CODE_DUP_CUSTOMER = 100000;
    }
}
