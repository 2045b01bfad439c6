/*
 * Edits one custom watermark item's text and whether it is shown, using the itemWrapper and
 * watermarkId held by CustomBaseActivity. initData copies the bean's editType, title and content
 * into the views and picks the input filters from watermarkId and the item id. It attaches the
 * listeners only afterwards, so restoring state fires none of them. The switch and the text
 * watcher write editType into the bean as the user acts, and the save button copies the text into
 * the bean before finishWithResult. The switch cannot stay off while the trimmed text is empty.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

public class SetGroupCusContentActivity extends CustomBaseActivity {

    private AppCompatEditText contentInput;
    private SwitchCompat allowSwitch;
    private AppCompatTextView titleView;


    private AppCompatButton saveButton;


    /**
     * Binds the views that initData and the listeners dereference; those fields stay null
     * until this has run.
     */
    @Override
    protected void initView() {
        allowSwitch = findViewById(R.id.scAllow);
        contentInput = findViewById(R.id.etContent);
        saveButton = findViewById(R.id.next_btn);
        titleView = findViewById(R.id.tvCustomTitle);
    }

    @Override
    protected void initData() {
        // Only editType 2 turns the switch on. These calls track nothing and write nothing, since
        // the listener is not yet attached.
        if (itemWrapper.getItemsBean() != null) {
            if (itemWrapper.getItemsBean().getEditType() == 2) {
                // 显示、添加内容输入框
                allowSwitch.setChecked(true);
            } else {
                allowSwitch.setChecked(false);
            }
        }

        // A null bean stops here with no listeners attached, so the switch and the save button
        // then do nothing.
        if (itemWrapper.getItemsBean() == null) {
            return;
        }

        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getTitle())) {
            String title = String.format(getString(R.string.edit_custom_title), itemWrapper.getItemsBean().getTitle());
            titleView.setText(title);

            String hint = String.format(getString(R.string.please_input_custom), itemWrapper.getItemsBean().getTitle());
            contentInput.setHint(hint);
        }

        // Each branch ends in setFilters, which replaces the field's whole filter array; only some
        // branches also make the field multi-line. Any watermarkId not named here gets a single
        // ChineseCharWeightFilter built with 1060.
        if ((TextUtils.equals(watermarkId, "21") &&
                itemWrapper.getItemsBean().getId() == 12)
                || (TextUtils.equals(watermarkId, "10")
                && itemWrapper.getItemsBean().getId() == 11)) {
            contentInput.setSingleLine(false);
            contentInput.setMinLines(3);
            contentInput.setFilters(new InputFilter[]{
                    new ChineseCharWeightFilter(1060)
            });
        } else if (TextUtils.equals(watermarkId, "43")) {
            switch (itemWrapper.getItemsBean().getId()) {
                case 13:
                    contentInput.setFilters(new InputFilter[]{
                            new ChineseCharWeightFilter(40)
                    });
                    break;
                case 14:
                    contentInput.setFilters(new InputFilter[]{
                            new ChineseCharWeightFilter(100)
                    });
                    break;
                default:
                    contentInput.setFilters(new InputFilter[]{
                            new ChineseCharWeightFilter(1060)
                    });
                    break;
            }
        } else if (TextUtils.equals(watermarkId, "45")) {
            contentInput.setSingleLine(false);
            contentInput.setMinLines(3);
            switch (itemWrapper.getItemsBean().getId()) {
                case 13:
                    contentInput.setFilters(new InputFilter[]{
                            new ChineseCharWeightFilter(520)
                    });
                    break;
                default:
                    contentInput.setFilters(new InputFilter[]{
                            new ChineseCharWeightFilter(1060)
                    });
                    break;
            }
        } else if (TextUtils.equals(watermarkId, "46")) {
            // For watermark 46, item 200 keeps the layout's line setting; every other item becomes
            // multi-line with no minimum line count.
            if (itemWrapper.getItemsBean().getId() != 200) {
                contentInput.setSingleLine(false);
            }
            contentInput.setFilters(WatermarkContentUtils.getInputFiltersForItem(watermarkId, itemWrapper.getItemsBean().getId()));
        } else {
            contentInput.setFilters(new InputFilter[]{
                    new ChineseCharWeightFilter(1060)
            });
        }

        // Restored before the watcher below is attached, so it does not fire afterTextChanged.
        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getContent())) {
            contentInput.setText(itemWrapper.getItemsBean().getContent());
        }
        contentInput.postDelayed(this::setUpContentInput, 500);

        allowSwitch.setOnCheckedChangeListener(this::onAllowChanged);

        saveButton.setOnClickListener(this::onBackClick);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The switch listener is attached by now, so turning the switch on here also runs
                // onAllowChanged with true, which sets editType 2.
                if (TextUtils.isEmpty(editable)) {
                    // 没有输入内容，勾选开关
                    allowSwitch.setChecked(true);
                }
            }
        });
    }

    /**
     * Runs 500 ms after initData. When the bean has content, the cursor goes to the end of the
     * field's current text, for example index 3 for "abc"; otherwise it is left where it is.
     */
    private void setUpContentInput() {
        contentInput.requestFocus();
        if (!TextUtils.isEmpty(itemWrapper.getItemsBean().getContent())) {
            contentInput.setSelection(contentInput.getText().length());
        }

        WatermarkContentUtils.applyEditStyle(contentInput, watermarkId, itemWrapper.getItemsBean());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_cus_content;
    }


    /**
     * Turning the switch on writes editType 2. Turning it off writes 0 only when the trimmed text
     * is non-blank. With blank text the switch is set back on, this path writes no editType, and a
     * dialog asks for content first.
     */
    private void onAllowChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            allowSwitch.setChecked(true);
            itemWrapper.getItemsBean().setEditType(2);
        } else {
            if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                allowSwitch.setChecked(true);
                WorkGroupManager.getInstance().showSimpleDialog(this, this.getString(R.string.please_input_content_and_then_close));
                // Tracked here too, since the return skips the call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                return;
            } else {
                allowSwitch.setChecked(false);
                itemWrapper.getItemsBean().setEditType(0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

    }

    /**
     * Content and switchStatus are written before the check below, so a refused save still leaves
     * the typed text and a false switchStatus in the bean.
     */
    private void onBackClick(View view) {
        itemWrapper.getItemsBean().setContent(contentInput.getText().toString());

        if (allowSwitch.isChecked()) {
            itemWrapper.getItemsBean().setSwitchStatus(true);
        } else {
            itemWrapper.getItemsBean().setSwitchStatus(false);
        }

        // Refused: forcing the switch on from this click runs onAllowChanged with true, which sets
        // editType 2, and the screen stays open.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim()) && !allowSwitch.isChecked()) {
            allowSwitch.setChecked(true);
            WorkGroupManager.getInstance().showSimpleDialog(this, this.getString(R.string.please_input_content_and_then_close));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Every save that reaches finishWithResult ends with switchStatus true, whatever the
        // branch above wrote.
        itemWrapper.getItemsBean().setSwitchStatus(true);

        finishWithResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
