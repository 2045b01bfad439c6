package com.calvelin.xcamera.base.dialogs.base;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

/**
 * Handles the back key in a BaseDialog. Parcelable so the dialog can keep it in its saved state;
 * a restored listener does nothing.
 */
public abstract class OnBackPressedListener implements Parcelable {

    protected abstract void backPressedListener(DialogInterface dialog, int keyCode, KeyEvent event);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OnBackPressedListener> CREATOR = new Creator<OnBackPressedListener>() {
        @Override
        public OnBackPressedListener createFromParcel(Parcel source) {
            return new OnBackPressedListener() {
                @Override
                protected void backPressedListener(DialogInterface dialog, int keyCode, KeyEvent event) {
                }
            };
        }

        @Override
        public OnBackPressedListener[] newArray(int size) {
            return new OnBackPressedListener[size];
        }
    };
}
