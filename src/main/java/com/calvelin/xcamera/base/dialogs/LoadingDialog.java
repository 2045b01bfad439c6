/*
 * Shows a loading spinner as a retained dialog fragment and tracks whether it has been dismissed.
 * The public cancelable and touchOutside flags are read in onCreate and onCreateDialog, so they
 * must be set before show commits the fragment. Each show overload clears the dismissed flag and
 * hands the fragment to a fragment manager. Every dismiss route, whether from code or from the
 * user, sets the flag again.
 */
package com.calvelin.xcamera.base.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvelin.xcamera.R;

/**
 * Loading overlay that the user cannot dismiss by back key or outside touch unless its caller
 * allows it; otherwise only code dismisses it.
 */
public class LoadingDialog extends AppCompatDialogFragment {
    /** Whether the back key, and an outside touch, may close the overlay. */
    public boolean cancelable = false;
    public boolean touchOutside = false;
    /** Set once the overlay is dismissed, by code or by the user. */
    private boolean dismissed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_ActivityDialogStyle);
        // Retaining the instance keeps the flags and the dismissed state across configuration
        // changes instead of building a fresh fragment.
        setRetainInstance(true);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applied each time the dialog is created, so changing the fields later only takes effect
        // once the dialog is rebuilt.
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);

        ContentLoadingProgressBar loadingDialog = view.findViewById(R.id.loadingDialog);
        loadingDialog.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        return view;
    }


    public void show(Fragment fragment) {
        show(fragment, null);
    }

    /**
     * Shows inside the given fragment's manager and records that fragment as target with request
     * code -1. A null fragment is ignored and nothing is shown.
     */
    public void show(Fragment fragment, String tag) {
        if (fragment == null) return;
        // Cleared before the show attempt, so isDismissed reads false even when the show call
        // throws and the exception is swallowed below.
        dismissed = false;
        setTargetFragment(fragment, -1);
        try {
            super.show(fragment.getFragmentManager(), tag);
        } catch (IllegalStateException e) {
            // showing failed; ignored
        }
    }

    public void show(FragmentActivity activity) {
        this.show(activity, null);
    }

    public void show(FragmentActivity activity, String tag) {
        dismissed = false;
        try {
            super.show(activity.getSupportFragmentManager(), tag);
        } catch (IllegalStateException e) {
            // showing failed; ignored
        }
    }

    @Override
    public void dismiss() {
        // Each dismiss path sets the flag before delegating, so isDismissed is already true while
        // the framework tears the dialog down.
        dismissed = true;
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        dismissed = true;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Also reached when the user cancels by back key or outside touch, which doesn't go
        // through dismiss().
        dismissed = true;
        super.onDismiss(dialog);
    }

    /**
     * True from any dismissal until the next show call; false on a new instance.
     */
    public boolean isDismissed() {
        return dismissed;
    }
}
