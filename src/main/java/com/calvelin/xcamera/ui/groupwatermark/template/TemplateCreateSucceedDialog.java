/*
 * Shows a bottom sheet with a title, an optional tip and one OK button, with both texts read from
 * the fragment arguments "_template_tip" and "_template_tip_tip". The back key is swallowed, so
 * the sheet can only be closed through the OK button. On OK, the sheet either passes true to the
 * callback given through setResultCallback, or, if no callback was set, sets RESULT_OK on the host
 * activity and finishes it. It then dismisses itself either way. The callback therefore has to be
 * set before the user can press OK for that path to be taken.
 */
package com.calvelin.xcamera.ui.groupwatermark.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment;

public class TemplateCreateSucceedDialog extends BaseBottomSheetFragment {
    private AppCompatTextView titleView, tipView;
    private AppCompatButton okButton;
    /**
     * When this is null, pressing OK finishes the host activity instead of reporting back.
     */
    private Consumer<Boolean> resultCallback;
    private String titleText, tipText;

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getDialogType() {
        return 0;
    }

    public void setResultCallback(Consumer<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        UiUtils.keepBottomSheetOnShow(dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.template_create_edit_succeed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.atvOperateTip);
        tipView = view.findViewById(R.id.atvOperateTipTip);
        okButton = view.findViewById(R.id.templateOk);

        // Both keys are read from the arguments bundle, so the fragment must be created with
        // arguments set, or getArguments() returns null here.
        titleText = getArguments().getString("_template_tip");
        tipText = getArguments().getString("_template_tip_tip");

        // A null or empty tip hides the tip view with GONE, so it takes no space in the layout;
        // the title is always shown, even when null.
        if (TextUtils.isEmpty(tipText)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tipText);
        }
        titleView.setText(titleText);
        okButton.setOnClickListener(this::onOkClicked);

        // The key listener can only be attached when a dialog exists; with no dialog the back key
        // is not intercepted.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //防止返回键
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // Consuming only the ACTION_DOWN of the back key is enough to stop the
                        // dialog from being cancelled by back; every other key and action falls
                        // through with false.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void onOkClicked(View view) {
        if (resultCallback != null) {
            resultCallback.accept(true);
        } else {
            Intent resultIntent = new Intent();
            // The result intent carries no extras; the caller only sees RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK, resultIntent);

            getActivity().finish();
        }
        // Dismissal runs after both branches; in the finish branch the activity is already
        // finishing.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
