/*
 * Bottom sheet base whose dialog kind comes from getDialogType. Type 0 gives the default bottom
 * sheet, optionally non-dimming and non-modal with a white status bar, and type 1 gives a plain
 * BottomSheetDialog with the slide style. Type 3 gives a full-screen white Dialog, and any other
 * value gives a ViewPagerBottomSheetDialog. Rx subscriptions registered through addDisposable are
 * disposed in onStop. The keyboard is hidden on pause, and a loading dialog can be shown over the
 * sheet.
 */
package com.calvelin.xcamera.base.mvvm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import java.util.Iterator;
import java.util.List;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Subclasses return 0 (NONE_BASE), 1 or 3, and any other value falls to the ViewPager sheet.
     * It is read both in onCreate and again in onCreateDialog.
     */
    protected abstract int getDialogType();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * This list mirrors the composite because a CompositeDisposable cannot be iterated.
     * removeDisposed walks the list to find entries that have already finished.
     */
    private final List<Disposable> pendingDisposables = new ArrayList<>();
    protected final static int NONE_BASE = 0;
    /**
     * Static, so every instance shares it. It holds whatever the most recent onCreate of any
     * subclass stored.
     */
    public static int dialogType = NONE_BASE;

    /**
     * This is set together with the dialog, and hideLoading acts only when both are set.
     */
    private volatile boolean loadingShown = false;

    /**
     * This is consulted only on the type 0 path.
     */
    protected abstract boolean isNoDimDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // The local shadows the static field and asks the subscriber afresh, so another instance's
        // onCreate overwriting the static value does not change this dialog.
        int dialogType = getDialogType();
        DebugLog.logWithCaller("viewpager","==================="+dialogType);
        if (dialogType == NONE_BASE) {
            dialog = super.onCreateDialog(savedInstanceState);
            if (isNoDimDialog()) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind
                    // it. Clearing FLAG_DIM_BEHIND leaves that content undimmed.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    window.setStatusBarColor(Color.WHITE);
                    int old = window.getDecorView().getSystemUiVisibility();
                    int systemUiVisibility;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // OR-ing the light status bar flag keeps the existing bits and switches to
                        // dark icons on the white bar. The flag exists only from API 23, so older
                        // devices keep the old value.
                        systemUiVisibility = old | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        systemUiVisibility = old;
                    }
                    window.getDecorView().setSystemUiVisibility(systemUiVisibility);
                }
            }
        } else if(dialogType == 1){
            // The dialog is returned directly, so isNoDimDialog is not applied to this kind.
            return new BottomSheetDialog(getContext(),R.style.viewpager_dialog_anim_style);
        } else if (dialogType == 3) {
            // The anonymous Dialog uses the fragment's theme, which setStyle in onCreate fixed.
            // Its styling sits in a try block, so a failure there only prints the stack trace and
            // the dialog still opens.
            return new Dialog(getContext(), getTheme()) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    try {
                        int old = getWindow().getDecorView().getSystemUiVisibility();
                        int systemUiVisibility;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            systemUiVisibility = old | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        } else {
                            systemUiVisibility = old;
                        }
                        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_white_background));
                        // The dialog fills the screen in both directions.
                        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            };
        } else {
            // Any value other than 0, 1 and 3, for example 2, ends here.
            dialog = new ViewPagerBottomSheetDialog(getContext(), R.style.viewpager_dialog_anim_style);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This writes the static field, visible to every instance; onCreateDialog does not read
        // it.
        dialogType=getDialogType();
        DebugLog.logWithCaller("viewpager","==================="+dialogType);
        // setStyle must run before the dialog is built; both super.onCreateDialog and getTheme()
        // in the type 3 branch use this theme.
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes every tracked subscription but leaves the composite usable, so work
        // subscribed after a restart is still tracked.
        disposables.clear();
        pendingDisposables.clear();
    }

    protected void showLoading() {
        // A second call while a dialog exists does nothing, so repeated calls show one dialog.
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

    /** Closes the sheet, as the sheets' buttons and finished actions do. */
    public void dismissDialog() {
        dismiss();
    }

    public void hideKeyboard() {
        // This is a no-op without a view or a focused child, so it is safe to call from onPause
        // before the view exists.
        if(getView()==null)return;
        View view = getView().findFocus();
        if (view != null && getActivity()!=null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void openActivity(Class<? extends Activity> a) {
        startActivity(new Intent(getActivity(), a));
    }

    public final void addDisposable(Disposable disposable) {
        // A disposable that is already disposed is not stored. Example: adding live A stores it in
        // both collections, while adding a finished B stores nothing. Either way, earlier entries
        // that have finished are pruned.
        if (!disposable.isDisposed()) {
            disposables.add(disposable);
            pendingDisposables.add(disposable);
        }
        removeDisposed();
    }

    public final void removeDisposed() {
        // The iterator's remove avoids a ConcurrentModificationException while pruning; each entry
        // is dropped from the composite and the list together.
        Iterator<Disposable> iterator = pendingDisposables.iterator();
        while (iterator.hasNext()) {
            Disposable disposable = iterator.next();
            if (disposable.isDisposed()) {
                disposables.remove(disposable);
                iterator.remove();
            }
        }
    }
}
