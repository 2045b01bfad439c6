/*
 * Shows a progress overlay that the user cannot cancel, with a read-only seek bar, a progress
 * text, a message, a retry button, an optional cancel button and an optional share-link tip.
 * Callers set the public text and flag fields before the views are built. Once onCreateView has
 * assigned the public view fields, callers drive progress through them. Button clicks are reported
 * through cancelListener and retryListener, each called with true.
 */
package com.calvelin.xcamera.base.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;

public class ProgressLoadingDialogFragment extends AppCompatDialogFragment {
    public boolean showCancel = false;        //展示操作按钮
    public String loadingText = "";            //对话框文案内容
    public String progressText = "";
    public boolean dimBackground = false;    //全屏展示成半透明还是透明
    /**
     * These view fields are assigned in onCreateView, so they are null until the view has been
     * created.
     */
    public AppCompatSeekBar progressBar;
    public AppCompatTextView progressNumView;
    public AppCompatTextView loadingTextView;
    public AppCompatButton retryButton;
    public AppCompatTextView shareLinkTipView;
    /**
     * Both listeners are optional and are called from click handlers with the value true.
     */
    public Consumer<Boolean> cancelListener;
    public Consumer<Boolean> retryListener;
    public Boolean showShareLinkTip = false;

    public ProgressLoadingDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, dimBackground ? R.style.Theme_ActivityDimDialogStyle : R.style.Theme_ActivityDialogStyle);
        // The instance is retained so the public fields and listeners survive configuration
        // changes. setCancelable(false), here and on the dialog, means back press and outside
        // touches never close it.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so shareLinkTipView is already set. INVISIBLE rather than GONE
        // keeps the tip's space in the layout when it is hidden.
        if(showShareLinkTip){
            shareLinkTipView.setVisibility(View.VISIBLE);
        }else{
            shareLinkTipView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_progress_loading, container, false);


        progressBar = inflate.findViewById(R.id.loadingSeekBar);
        retryButton = inflate.findViewById(R.id.atvRetry);
        // Disabled so the user cannot drag it, which means progress changes only come from code.
        progressBar.setEnabled(false);
        progressNumView = inflate.findViewById(R.id.loadingNum);
        progressNumView.setText(progressText);
        View cancelTv = inflate.findViewById(R.id.atvCancel);
        cancelTv.setOnClickListener(this::onCancelClick);
        retryButton.setOnClickListener(this::onRetryClick);
        cancelTv.setVisibility(this.showCancel ? View.VISIBLE : View.GONE);

        loadingTextView = inflate.findViewById(R.id.loadingTv);
        loadingTextView.setText(loadingText);

        shareLinkTipView = inflate.findViewById(R.id.shareLinkTip);
        return inflate;
    }

    private void onCancelClick(View view) {
        if(cancelListener!=null){
            cancelListener.accept(true);
        }

        // The cancel listener runs before dismiss(). Retry doesn't call dismiss(), so the dialog stays up
        // while retrying.
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRetryClick(View view) {
        if(retryListener!=null){
            retryListener.accept(true);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the framework restores view state, so any saved seek bar position is
        // overwritten and progress starts again from zero.
        progressBar.setProgress(0);
    }


    public void show(FragmentActivity activity) {
        show(activity, null);
    }

    public void show(FragmentActivity activity, String tag) {
        try {
            // Unlike LoadingDialogFragment, no shown flag guards repeated calls here. An
            // IllegalStateException, for example after state has been saved, is dropped and the
            // dialog simply isn't shown.
            super.show(activity.getSupportFragmentManager(), tag);
        } catch (IllegalStateException ignore) {

        }
    }
}
