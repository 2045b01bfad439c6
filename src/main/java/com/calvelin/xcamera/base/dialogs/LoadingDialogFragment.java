/*
 * Shows a loading overlay with an indeterminate spinner, a text line and an optional cancel
 * button, hosted by either a fragment's child fragment manager or an activity's support fragment
 * manager. Callers set the public fields before showing it: onCreate reads dimBackground, and
 * onCreateView reads showCancel and loadingText. Later text changes go through loadingText plus
 * refreshLoading. The shown flag is set before each show attempt and cleared on cancel, dismiss or
 * a failed show.
 */
package com.calvelin.xcamera.base.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;

/**
 * Loading overlay guarded by the shown flag, so repeated show calls add it only once, and dismiss and
 * dismissAllowingStateLoss act only while it is shown.
 */
public class LoadingDialogFragment extends AppCompatDialogFragment {
    /**
     * Applied to both the fragment and its dialog, so it covers back press and touches outside. It
     * is false by default, which leaves the cancel button as the only way for the user to close
     * the overlay.
     */
    private boolean cancelable = false;
    public boolean showCancel = false;        //展示操作按钮
    public String loadingText = UiUtils.getString(R.string.process_text);            //对话框文案内容
    public boolean dimBackground = false;    //全屏展示成半透明还是透明
    private AppCompatTextView loadingTextView;
    private boolean shown = false;

    public LoadingDialogFragment() {
    }

    public LoadingDialogFragment(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, dimBackground ? R.style.Theme_ActivityDimDialogStyle : R.style.Theme_ActivityDialogStyle);
        // Retaining the instance keeps the public fields and the shown flag across configuration
        // changes, since none of them is stored in arguments or saved state.
        setRetainInstance(true);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_loading, container, false);
        ContentLoadingProgressBar progressBar = inflate.findViewById(R.id.loadingDialog);
        // Multiplying by opaque white leaves every channel unchanged.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        View cancelTv = inflate.findViewById(R.id.atvCancel);
        cancelTv.setOnClickListener(this::onCancelClick);
        cancelTv.setVisibility(this.showCancel ? View.VISIBLE : View.GONE);

        loadingTextView = inflate.findViewById(R.id.loadingTv);
        loadingTextView.setText(loadingText);
        return inflate;
    }

    /**
     * Goes through the overridden dismiss, so a click after the overlay was already dismissed does
     * nothing but log the click.
     */
    private void onCancelClick(View view) {
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /** Shows the current loadingText on a dialog that is already up. */
    public void refreshLoading() {
        if (loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }

    public void show(Fragment fragment) {
        show(fragment, null);
    }

    public void show(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        try {
            if (!shown) {
                shown = true;
                // Showing through the child fragment manager ties the overlay to the host
                // fragment, so it is destroyed along with that fragment.
                super.show(fragment.getChildFragmentManager(), tag);
            }
        } catch (IllegalStateException ignore) {
            // show throws IllegalStateException, for example after the host's state has been
            // saved. Clearing the flag lets a later call try again.
            shown = false;
        }
    }

    public void show(FragmentActivity activity) {
        show(activity, null);
    }

    public void show(FragmentActivity activity, String tag) {
        try {
            if (!shown) {
                shown = true;
                super.show(activity.getSupportFragmentManager(), tag);
            }
        } catch (IllegalStateException ignore) {
            shown = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press or outside touch, which is possible only when cancelable is
        // true, does not go through the overridden dismiss. The flag is cleared here so the
        // overlay can be shown again.
        shown = false;
    }

    @Override
    public void dismiss() {
        if (shown) {
            super.dismiss();
            shown = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (shown) {
            super.dismissAllowingStateLoss();
            shown = false;
        }
    }
}
