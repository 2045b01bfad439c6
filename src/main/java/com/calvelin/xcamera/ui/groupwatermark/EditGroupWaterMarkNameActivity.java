/*
 * Edits a watermark name and returns it to the caller. The current name arrives in the
 * _water_mark_name extra and goes back under the same key with RESULT_OK on save. The save button
 * stays dimmed and unclickable while the field is empty. It is updated once after the prefill and
 * then on every text change. A name made only of spaces is refused with a toast.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import xhey.com.common.utils.CommonUtils.KeyboardUtil;

public class EditGroupWaterMarkNameActivity extends BaseActivity {
    private AppCompatImageView backButton;
    private AppCompatTextView saveButton;
    private AppCompatEditText nameInput;
    private String waterMarkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_water_mark_name);
        backButton = findViewById(R.id.backButton);
        saveButton = findViewById(R.id.atvSaveName);
        nameInput = findViewById(R.id.atvWaterMarkName);
        // Input length is capped by ChineseCharWeightFilter with a limit of 24; how characters are
        // counted against it is up to that filter.
        nameInput.setFilters(new InputFilter[]{new ChineseCharWeightFilter(24)});
        waterMarkName = getIntent().getStringExtra("_water_mark_name");
        if (!TextUtils.isEmpty(waterMarkName)) {
            nameInput.setText(waterMarkName);
        }
        // Runs once after the prefill, so the button matches an initially empty or filled name
        // before any typing.
        updateSaveButton(nameInput.getText().toString());
        backButton.setOnClickListener(this::onBackClick);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw text, so spaces alone enable the button; onSaveClick trims the text
                // and rejects that case.
                updateSaveButton(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveButton.setOnClickListener(this::onSaveClick);
        // Focus and the keyboard are requested 500 ms later, not during onCreate itself.
        nameInput.postDelayed(this::focusNameInput, 500L);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            ToastUtils.showToastResId(R.string.please_input_watermark_name);
        } else {
            Intent intent= new Intent();
            // The untrimmed text is returned, so leading and trailing spaces are kept.
            intent.putExtra("_water_mark_name", nameInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void focusNameInput() {
        nameInput.requestFocus();
        // Shows the keyboard with the application context rather than this activity.
        KeyboardUtil.showKeyboard(TodayApplication.appContext, nameInput);
    }

    private void updateSaveButton(String content) {
        if (!TextUtils.isEmpty(content)) {
            saveButton.setClickable(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setClickable(false);
            saveButton.setAlpha(0.3f);
        }
    }
}
