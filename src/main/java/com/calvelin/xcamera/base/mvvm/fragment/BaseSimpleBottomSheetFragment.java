/*
 * Bottom sheet base that stores its dialog kind per instance in onCreate. Kind 0 gives the default
 * sheet, optionally non-dimming and non-modal, kind 1 gives a plain BottomSheetDialog with the
 * slide style, and any other value gives a ViewPagerBottomSheetDialog. onStart stretches the
 * dialog to the full screen width. Rx subscriptions are disposed on stop, the keyboard is hidden
 * on pause, and a loading dialog can be shown.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.base.dialogs.ViewPagerBottomSheetDialog;
import com.calvelin.xcamera.util.DebugLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleBottomSheetFragment extends BottomSheetDialogFragment {

    protected abstract int getDialogType();

    private CompositeDisposable disposables = new CompositeDisposable();
    private final List<Disposable> pendingDisposables = new ArrayList<>();
    /**
     * Unlike BaseBottomSheetFragment, this is an instance field. onCreateDialog reads it and
     * relies on onCreate having stored getDialogType() first.
     */
    private int dialogType = 0;

    /**
     * This is set together with loadingDialog; hideLoading acts only when both are set.
     */
    private volatile boolean loadingShown = false;

    /**
     * This is read only when the dialog kind is 0.
     */
    protected abstract boolean isNoDimDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        DebugLog.logWithCaller("viewpager", "===================" + dialogType);
        if (dialogType == 0) {
            dialog = super.onCreateDialog(savedInstanceState);
            if (isNoDimDialog()) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // FLAG_NOT_TOUCH_MODAL passes outside touches to windows behind. Clearing
                    // FLAG_DIM_BEHIND keeps the background undimmed.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        } else if (dialogType == 1) {
            // The dialog is returned directly, so isNoDimDialog has no effect for kind 1.
            return new BottomSheetDialog(getContext(), R.style.viewpager_dialog_anim_style);
        } else {
            // Every other value, 3 included, gives the ViewPager sheet; this class has no
            // full-screen case.
            dialog = new ViewPagerBottomSheetDialog(getContext(), R.style.viewpager_dialog_anim_style);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // The width comes from the display metrics while the window's current height is kept. This
        // needs an attached activity and a dialog, since both are dereferenced without checks.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogType = getDialogType();
        DebugLog.logWithCaller("viewpager", "===================" + dialogType);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the tracked subscriptions and keeps the composite open for ones added
        // after a restart.
        disposables.clear();
        pendingDisposables.clear();
    }

    protected void showLoading() {
        // A dialog that already exists blocks a second one, so repeated calls show one.
        if (loadingDialog == null) {
            loadingShown = true;
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.show(this);
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingShown) {
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingShown = false;
        }
    }

    private LoadingDialogFragment loadingDialog;

    public void hideKeyboard() {
        // This is a no-op without a view or a focused child view.
        if (getView() == null) return;
        View view = getView().findFocus();
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
