/*
 * Builds ready-made dialogs on top of CommonDialogs.showConfirmDialog, all using one shared layout
 * with title, message, cancel and confirm views. Each method first checks UiUtils.isActivityAlive
 * and shows nothing for a dead activity. Each fills the layout in ViewConvertListener.convertView
 * by setting text, visibility and click handlers. Every button handler asks the dialog to dismiss
 * before it runs any callback. isDialogShowing checks a NiceDialog returned by these methods
 * against the activity's current fragments.
 */
package com.calvelin.xcamera.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.NiceDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;

import java.util.List;

import xhey.com.share.R;

public class DialogUtil {

    /**
     * Used only by showConfirmCancelDialog and called only on confirm, never on cancel.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }

    /**
     * Shows the message with one button labelled confirmStr. Cancel is INVISIBLE rather than GONE,
     * so it keeps its space in the layout.
     */
    public static void showContentDialog(FragmentActivity activity, String content, String confirmStr) {
        if(UiUtils.isActivityAlive(activity)) {
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView)holder.getView(R.id.message)).setText(content);
                    holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
                    ((TextView)holder.getView(R.id.confirm)).setText(confirmStr);
                    holder.getView(R.id.confirm).setOnClickListener(view -> dialog.dismiss());
                }
            });
        }
    }

    public static void showNoticeDialog(FragmentActivity activity, String content) {
        if(UiUtils.isActivityAlive(activity)) {
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    // Uses the androidx.core.R title id, the same title view id that the other
                    // methods in this class use.
                    View title = holder.getView(androidx.core.R.id.title);
                    title.setVisibility(View.GONE);

                    ((TextView)holder.getView(R.id.message)).setText(content);
                    holder.getView(R.id.cancel).setVisibility(View.GONE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
                    ((TextView)holder.getView(R.id.confirm)).setText(com.calvelin.xcamera.R.string.confirm);
                    holder.getView(R.id.confirm).setOnClickListener(view -> dialog.dismiss());
                }

            });
        }

    }

    /**
     * Title, message and cancel are each hidden when their text is null or empty. The confirm
     * button always shows. onConfirm may be null; otherwise it receives true for ok and false for
     * cancel. Returns the dialog, or null when the activity is not alive.
     */
    public static NiceDialog showConfirmDialog(FragmentActivity activity, String title, String content,String cancel,String ok, Consumer<Boolean> onConfirm) {
        // For a dead activity nothing is shown and the method falls through to return null.
        if(UiUtils.isActivityAlive(activity)) {

            return CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    // Visibility is set in both branches, so what shows depends only on the
                    // arguments and not on the layout's default visibility.
                    if (TextUtils.isEmpty(title)) {
                        holder.getView(androidx.core.R.id.title).setVisibility(View.GONE);
                    } else {
                        holder.getView(androidx.core.R.id.title).setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(content)) {
                        holder.getView(R.id.message).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.message).setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(cancel)) {
                        holder.getView(R.id.cancel).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                    }

                    ((TextView) holder.getView(androidx.core.R.id.title)).setText(title);
                    ((TextView) holder.getView(R.id.message)).setText(content);
                    ((TextView) holder.getView(R.id.cancel)).setText(cancel);
                    // Dismissal is requested before the callback gets false, and a null onConfirm
                    // makes the button only dismiss.
                    holder.getView(R.id.cancel).setOnClickListener(view -> {
                        dialog.dismiss();
                        if (onConfirm != null) {
                            onConfirm.accept(false);
                        }
                    });
                    ((TextView) holder.getView(R.id.confirm)).setText(ok);
                    // Confirm is always visible here, even when ok is empty, because its
                    // visibility is never changed.
                    holder.getView(R.id.confirm).setOnClickListener(view -> {
                        dialog.dismiss();

                        if (onConfirm != null) {
                            onConfirm.accept(true);
                        }
                    });
                }

            });
        }
        return null;
    }

    /**
     * Title is forced visible and confirm uses the app's ok string. Cancel is INVISIBLE, but its
     * handler would pass false. Returns the shown dialog, or null for a dead activity.
     */
    public static NiceDialog showCancelableDialog(FragmentActivity activity, String title, String content, Consumer<Boolean> onConfirm) {
        if(UiUtils.isActivityAlive(activity)) {
            NiceDialog dialog = CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView)holder.getView(androidx.core.R.id.title)).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(androidx.core.R.id.title)).setText(title);

                    ((TextView)holder.getView(R.id.message)).setText(content);
                    holder.getView(R.id.cancel).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> {
                        dialog.dismiss();
                        if(onConfirm != null){
                            onConfirm.accept(false);
                        }
                    });
                    ((TextView)holder.getView(R.id.confirm)).setText(com.calvelin.xcamera.R.string.ok);
                    holder.getView(R.id.confirm).setOnClickListener(view -> {
                        dialog.dismiss();

                        if(onConfirm != null){
                            onConfirm.accept(true);
                        }
                    });
                }

            });
            return dialog;
        } else {
            return null;
        }

    }

    /**
     * Both buttons are visible with the given labels. Cancel only dismisses, while confirm
     * dismisses and then calls onConfirm if it is non-null. Nothing is returned, so
     * isDialogShowing cannot be used with this dialog.
     */
    public static void showConfirmCancelDialog(FragmentActivity activity, String cancel, String confirm, String content, OnConfirmListener onConfirm){
        if(UiUtils.isActivityAlive(activity)) {
            CommonDialogs.showConfirmDialog(activity, new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    ((TextView)holder.getView(R.id.message)).setText(content);
                    ((TextView)holder.getView(R.id.confirm)).setText(confirm);
                    ((TextView)holder.getView(R.id.cancel)).setText(cancel);
                    holder.getView(R.id.cancel).setVisibility(View.VISIBLE);
                    holder.getView(R.id.cancel).setOnClickListener(view -> {dialog.dismiss();});
                    holder.getView(R.id.confirm).setOnClickListener(view -> {
                        dialog.dismiss();
                        if (onConfirm != null) {
                            onConfirm.onConfirm();
                        }
                    });
                }
            });
        }
    }

    public static boolean isDialogShowing(FragmentActivity activity, NiceDialog dialog) {
        try {
            // A null dialog, a dead activity or any Throwable from the fragment manager all give
            // false.
            if (!UiUtils.isActivityAlive(activity) || dialog == null) {
                return false;
            }

            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            // List.contains uses Fragment.equals, which is identity-based, so this is true only
            // for this exact instance while the activity's support FragmentManager still holds it.
            if (fragmentList.contains(dialog)) {
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }
}
