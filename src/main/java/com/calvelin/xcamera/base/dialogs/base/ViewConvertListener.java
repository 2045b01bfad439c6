package com.calvelin.xcamera.base.dialogs.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills a dialog's views once they are created. Extra values a dialog and its caller share
 * (such as "itemID") are kept by key. Parcelable so a dialog can keep it in its saved state; a
 * restored listener has no views to fill and keeps no values.
 */
public abstract class ViewConvertListener implements Parcelable {
    private final Map<String, Object> values = new HashMap<>();

    protected abstract void convertView(DialogViewHolder holder, BaseDialog dialog);

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Called when voice input starts in the dialog, with the field being dictated ("title" or
     * "content").
     */
    public void onStartVoiceInput(String inputName) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener() {
                @Override
                protected void convertView(DialogViewHolder holder, BaseDialog dialog) {
                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };
}
