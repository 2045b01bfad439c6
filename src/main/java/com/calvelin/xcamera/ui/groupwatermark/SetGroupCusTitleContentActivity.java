/*
 * Edits a custom item's title and content, with one switch for each, and can mark a custom-added
 * item for deletion. initData restores the bean's title, content and editType into the views and
 * sets the switch states before attaching the switch listeners. setUpContentInput installs the
 * filters later. The switches change only view state; onSaveClick computes editType from them and
 * writes title, content and switchStatus into the bean before finishWithResult. Each switch
 * refuses to go off while its trimmed field is blank, and clearing a field turns its switch back
 * on.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs;
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder;
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

public class SetGroupCusTitleContentActivity extends CustomBaseActivity {

    private AppCompatEditText contentInput;

    private AppCompatEditText titleInput;

    private SwitchCompat titleSwitch;
    private SwitchCompat contentSwitch;

    private AppCompatButton saveButton;
    private AppCompatButton deleteButton;


    /**
     * Binds the views that initData and the listeners dereference; those fields stay null
     * until this has run.
     */
    @Override
    protected void initView() {
        titleSwitch = findViewById(R.id.scTitleAllow);
        contentSwitch = findViewById(R.id.scContentAllow);
        contentInput = findViewById(R.id.etContent);
        titleInput = findViewById(R.id.etTitle);
        saveButton = findViewById(R.id.next_btn);
        deleteButton = findViewById(R.id.abtContentDel);
    }

    @Override
    protected void initData() {
        // The delete button appears only for a wrapper of type CUSTOM_ADD_ITEM that has a bean;
        // every other type, including CUSTOM_ADD, hides it.
        if (itemWrapper.getItemsBean() != null &&
                itemWrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM.value()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getTitle())) {
            titleInput.setText(itemWrapper.getItemsBean().getTitle());
        }

        // Clearing the title turns titleSwitch on. The switch listener is attached by the time the
        // user edits, so onTitleAllowChanged then runs with true.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // 没有输入内容，勾选开关
                    titleSwitch.setChecked(true);
                }
            }
        });

        // Focus moves here only when content is restored; setUpContentInput requests it again
        // after the delay.
        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getContent())) {
            contentInput.setText(itemWrapper.getItemsBean().getContent());
            contentInput.requestFocus();
        }
        // Same rule as the title watcher, applied to contentSwitch.
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // 没有输入内容，勾选开关
                    contentSwitch.setChecked(true);
                }
            }
        });

        // Filters are installed in setUpContentInput, 500 ms after the text is restored.
        // Restored text longer than the caps is therefore not cut; the caps only limit later
        // edits.
        contentInput.postDelayed(this::setUpContentInput, 500);

        // These calls run before the listeners below are attached, so they track nothing. Any
        // editType outside 0 to 3, such as 4, opens with only the content switch on.
        if (itemWrapper.getItemsBean().getEditType() == 0) {
            // 不显示标题和内容
            titleSwitch.setChecked(false);
            contentSwitch.setChecked(false);
        } else if (itemWrapper.getItemsBean().getEditType() == 1) {
            // 显示、添加标题
            titleSwitch.setChecked(true);
            contentSwitch.setChecked(false);
        } else if (itemWrapper.getItemsBean().getEditType() == 2) {
            // 显示、添加内容
            titleSwitch.setChecked(false);
            contentSwitch.setChecked(true);
        } else if (itemWrapper.getItemsBean().getEditType() == 3) {
            // 显示、添加标题和内容
            titleSwitch.setChecked(true);
            contentSwitch.setChecked(true);
        } else {
            // 默认不显示标题，显示内容
            titleSwitch.setChecked(false);
            contentSwitch.setChecked(true);
        }

        titleSwitch.setOnCheckedChangeListener(this::onTitleAllowChanged);

        contentSwitch.setOnCheckedChangeListener(this::onContentAllowChanged);

        saveButton.setOnClickListener(this::onSaveClick);

        deleteButton.setOnClickListener(this::onBackClick);
    }

    /**
     * Runs from the delayed post in initData. The cursor moves to the end of the current text only
     * when the bean had content.
     */
    private void setUpContentInput() {
        contentInput.requestFocus();
        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getContent())) {
            contentInput.setSelection(contentInput.getText().length());
        }

        // Title filters are set only for watermarks 10, 20 and 46; for any other id, titleInput
        // keeps whatever filters it already has.
        if (TextUtils.equals(watermarkId, "10")) {
            titleInput.setFilters(new InputFilter[]{
                    new ChineseCharWeightFilter(40)
            });
        } else if (TextUtils.equals(watermarkId, "20")) {
            titleInput.setFilters(new InputFilter[]{
                    new ChineseCharWeightFilter(24)
            });
        } else if (TextUtils.equals(watermarkId, "46")) {
            titleInput.setFilters(WatermarkContentUtils.getInputFilters(watermarkId, itemWrapper.getItemsBean().getId()));
        }

        // Watermark 46 takes its content filter array from getInputFiltersForItem by item id.
        // Every other id gets a single ChineseCharWeightFilter built with 1060.
        if (TextUtils.equals(watermarkId, "46")) {
            contentInput.setFilters(WatermarkContentUtils.getInputFiltersForItem(watermarkId, itemWrapper.getItemsBean().getId()));
        } else {
            contentInput.setFilters(new InputFilter[]{
                    new ChineseCharWeightFilter(1060)
            });
        }

        WatermarkContentUtils.applyEditStyle(contentInput, watermarkId, itemWrapper.getItemsBean());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_cus_title_content;
    }


    /**
     * Only view state changes here; the bean's editType is updated when onSaveClick reads the
     * switches. Unchecking with a blank title puts the switch back on and shows a dialog. A blank
     * title therefore always saves with editType 1 or 3.
     */
    private void onTitleAllowChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            titleSwitch.setChecked(true);
        } else {
            if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                titleSwitch.setChecked(true);
                WorkGroupManager.getInstance().showSimpleDialog(this, this.getString(R.string.please_input_content_and_then_close));
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            } else {
                titleSwitch.setChecked(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

    }

    /**
     * Same rules as onTitleAllowChanged, applied to the content field and contentSwitch; a blank
     * content therefore saves with editType 2 or 3.
     */
    private void onContentAllowChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            contentSwitch.setChecked(true);
        } else {
            if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                contentSwitch.setChecked(true);
                WorkGroupManager.getInstance().showSimpleDialog(this, this.getString(R.string.please_input_content_and_then_close));
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            } else {
                contentSwitch.setChecked(false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

    }

    /**
     * Nothing here checks for empty text. The switch handlers are the only guard, so a blank field
     * can be saved while its switch is on.
     */
    private void onSaveClick(View view) {
        // 保存
        if (itemWrapper.getItemType().value() == WatermarkItemWrapper.WrapperType.CUSTOM_ADD.value()) {
            // For a CUSTOM_ADD wrapper the field is replaced by a new wrapper from
            // createCustomItemWrapper. Every write below then goes to that new wrapper, not to the
            // one this screen opened with.
            itemWrapper = WatermarkContentUtils.createCustomItemWrapper();
        }

        itemWrapper.getItemsBean().setTitle(titleInput.getText().toString());

        // Mapping from the two switches to editType: both on gives 3, title only 1, content only
        // 2, neither 0. initData reads the same codes.
        if (titleSwitch.isChecked() && contentSwitch.isChecked()) {
            // 显示标题和内容
            itemWrapper.getItemsBean().setEditType(3);
        } else if (titleSwitch.isChecked() && !contentSwitch.isChecked()) {
            // 显示标题
            itemWrapper.getItemsBean().setEditType(1);
        } else if (!titleSwitch.isChecked() && contentSwitch.isChecked()) {
            // 显示内容
            itemWrapper.getItemsBean().setEditType(2);
        } else {
            // 都不显示
            itemWrapper.getItemsBean().setEditType(0);
        }

        // switchStatus is set to true on every save, whatever the switches show.
        itemWrapper.getItemsBean().setSwitchStatus(true);
        itemWrapper.getItemsBean().setContent(contentInput.getText().toString());

        finishWithResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Handles the delete button: it opens the confirmation dialog and tracks the click. Nothing in
     * the bean or wrapper changes until the dialog's confirm is tapped.
     */
    private void onBackClick(View view) {
        // 删除
        showDeleteDialog(itemWrapper);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The parameter shadows the field with the same wrapper object and is captured by the confirm
     * lambda. The dialog shows the title, hides the message, and shows a close button that only
     * dismisses.
     */
    private void showDeleteDialog(final WatermarkItemWrapper itemWrapper) {
        CommonDialogs.showConfirmDialog(this, new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseDialog dialog) {
                holder.getView(R.id.title).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.title)).setText(SetGroupCusTitleContentActivity.this.getString(R.string.del_custom_item));
                holder.getView(R.id.message).setVisibility(View.GONE);
                holder.getView(R.id.abtClose).setVisibility(View.VISIBLE);
                holder.getView(R.id.abtClose).setOnClickListener(v -> dialog.dismiss());
                holder.getView(R.id.confirm).setOnClickListener(v -> {
                    // Deletion is only a type change to CUSTOM_ADD_ITEM_DEL before
                    // finishWithResult. Closing the dialog leaves the item unchanged.
                    itemWrapper.setItemType(WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM_DEL);
                    dialog.dismiss();
                    SetGroupCusTitleContentActivity.this.finishWithResult();
                });
            }
        });
    }
}
