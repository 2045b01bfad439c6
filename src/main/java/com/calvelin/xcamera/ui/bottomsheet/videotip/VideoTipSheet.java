/*
 * A bottom sheet that shows a one-tap video tip. It inflates fragment_long_more_than_60, wraps its
 * dialog so it opens expanded, and dismisses itself and reports the click to analytics when the
 * tip text is tapped.
 */
package com.calvelin.xcamera.ui.bottomsheet.videotip;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;

public class VideoTipSheet extends com.calvelin.xcamera.base.mvvm.fragment.BaseBottomSheetFragment {

    private AppCompatTextView videoTipView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Each dialog from the base class is passed through UiUtils.expandBottomSheetOnShow before
        // it is returned, so every instance of this sheet gets the same opening behaviour.
        UiUtils.expandBottomSheetOnShow(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_long_more_than_60, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoTipView = view.findViewById(R.id.atvVideoTip);
        // The view field is set here, so clicks can only arrive after onViewCreated has run.
        videoTipView.setOnClickListener(this::onTipClicked);
    }

    private void onTipClicked(View view) {
        // The sheet is dismissed first and the click is then reported with the same view.
        this.dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected boolean isNoDimDialog() {
        // Answers the base class's no-dim hook with true; NavigationSheet answers false to the
        // same hook.
        return true;
    }

    @Override
    protected int getDialogType() {
        return 0;
    }
}
