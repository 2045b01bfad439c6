/*
 * Shows a watermark name edit dialog and records confirmed names as recent entries in the album
 * store. showNameDialog fills the dialog's views: an editable title prefilled with the current
 * name, and a read-only content field showing fixed default text. On confirm, a non-blank title
 * goes to the callback and then to saveRecentName. saveRecentName updates or inserts a record
 * under the key with a _name suffix and trims the stored list.
 */
package com.calvelin.xcamera.watermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState;
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener;
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;
import com.calvelin.xcamera.watermark.widget.NameConfirmCallback;

import java.util.List;

import kotlin.text.StringsKt;
import xhey.com.common.utils.CommonUtils;
import xhey.com.share.R;

/**
 * 水印名称的dialog 统一管理
 */
public class WatermarkNameDialogs {
    /**
     * Does nothing when the activity is null, finishing or destroyed. key is passed to the dialog
     * and is also used as the base of the record key when saving.
     */
    public static void showNameDialog(FragmentActivity activity, final WatermarkEditState state, String key, final String initialTitle, String itemID, NameConfirmCallback callback) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            CommonDialogs.showKeyedEditDialog(activity, state, key, new AppCommonViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                    // Without a convert view there is nothing to fill, so the dialog is dismissed
                    // right away.
                    if (holder.getConvertView() == null) {
                        dialog.dismissDialog();
                    } else {
                        putItemID(itemID);
                        InputSizeDelEditView content = holder.getView(R.id.input_content);
                        holder.getView(R.id.input_ll).setVisibility(View.VISIBLE);
                        holder.getView(R.id.dialog_tittle).setVisibility(View.VISIBLE);
                        // The content limit is 26 * 20 * 2 + 20 = 1060 and the title limit is 24,
                        // both in the units ChineseCharWeightFilter uses.
                        InputFilter[] inputFilters = new InputFilter[]{new ChineseCharWeightFilter(26 * 20 * 2 + 20)};
                        content.setFilters(inputFilters);
                        final InputSizeDelEditView title = holder.getView(R.id.dialog_key);
                        final TextView confirm = holder.getView(R.id.confirm);
                        final TextView cancel = holder.getView(R.id.cancel);
                        // Checked again here. If the activity is finishing or destroyed by the
                        // time the views are converted, the fields stay unfilled and no button
                        // listeners are attached.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            title.setText(initialTitle);
                            title.setFilters(new InputFilter[]{new ChineseCharWeightFilter(24)});
                            TextView dialogHint = holder.getView(R.id.dialog_hint);
                            dialogHint.setText(activity.getString(com.calvelin.xcamera.R.string.identifier_content_tittle));
                            content.setText(activity.getString(com.calvelin.xcamera.R.string.identifier_content_default));
                            content.setTextColor(activity.getResources().getColor(com.calvelin.xcamera.R.color.color_b0b2be));
                            holder.getView(R.id.bottom_view).setVisibility(View.VISIBLE);
                            ((RelativeLayout.LayoutParams) holder.getView(R.id.button_group).getLayoutParams()).topMargin = UiUtils.dpToPx(8.0F);
                            View layoutButton = holder.getView(R.id.button_group);
                            layoutButton.setPadding(UiUtils.dpToPx(8.0F), UiUtils.dpToPx(0.0F), UiUtils.dpToPx(8.0F), UiUtils.dpToPx(14.0F));
                            // The content field is read-only: it cannot take focus, and a tap only
                            // shows a toast.
                            content.setOnClickListener(v -> {
                                ToastUtils.showCustomToast("编号不可修改");

                            });
                            content.setFocusable(false);
                            content.setFocusableInTouchMode(false);

                            // new Handler() posts to the calling thread's Looper. 500 ms later the
                            // title becomes focusable, takes focus with the cursor at the end of
                            // its text, and the soft keyboard is shown for it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    title.setFocusable(true);
                                    title.setFocusableInTouchMode(true);
                                    title.requestFocus();
                                    title.setSelection(title.getText().length());
                                    CommonUtils.KeyboardUtil.showKeyboard(TodayApplication.appContext, title);
                                }
                            }, 500);

                            cancel.setOnClickListener(v -> {
                                dialog.dismissDialog();
                                holder.release();
                            });
                            confirm.setOnClickListener(v -> {
                                // isBlank treats empty and whitespace-only text as blank. In that
                                // case the callback gets initialTitle back and nothing is saved.
                                String enteredName = title.getText().toString();

                                if (!StringsKt.isBlank(enteredName)) {
                                    callback.onNameConfirmed(enteredName);
                                    saveRecentName(key, enteredName);
                                } else {
                                    callback.onNameConfirmed(initialTitle);
                                }
                                dialog.dismissDialog();
                            });
                        }
                    }
                }
            }, new BaseDialog.DialogDismissListener() {
                // The dismiss listener has an empty body, so dismissing triggers no extra work.
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Updates the timestamp of the record that matches both key and name, or inserts a new one if
     * none matches, so entering a name again adds no second record. Example: key company becomes
     * company_name.
     */
    private static void saveRecentName(String key, String name) {

        key = key + "_name";
        List<ProjectRecordEntity> projectList = StoreLocator.getService(AlbumDao.class).getByKey(key);
        ProjectRecordEntity recordEntity = null;
        if (projectList != null && projectList.size() > 0) {
            // The loop does not stop at a match, so when several records match, the last one in
            // the list is updated.
            for (ProjectRecordEntity projectRecordEntity : projectList) {
                if (TextUtils.equals(projectRecordEntity.itemContent, name) && TextUtils.equals(projectRecordEntity.itemKey, key)) {
                    recordEntity = projectRecordEntity;
                }
            }
        }
        if (recordEntity != null) {
            recordEntity.setTime(System.currentTimeMillis());
            StoreLocator.getService(AlbumDao.class).update(recordEntity);
        } else {
            StoreLocator.getService(AlbumDao.class).insert(new ProjectRecordEntity(key, name));
        }

        // The list is re-read so the count includes any inserted record. If reading throws, the
        // earlier list is kept and trimming works on it.
        try {
            projectList = StoreLocator.getService(AlbumDao.class).getByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // keep at most 1000 records per key, dropping from the end of the list
        while (projectList != null && projectList.size() > 1000) {
            // Example: with 1003 records the loop deletes three, each removed from the list and
            // from the store.
            ProjectRecordEntity lastRecord = projectList.get(projectList.size() - 1);
            projectList.remove(lastRecord);
            StoreLocator.getService(AlbumDao.class).delete(lastRecord);
        }
    }

}
