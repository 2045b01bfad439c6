package com.calvelin.xcamera.base.dialogs.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import xhey.com.common.utils.CommonUtils;

/**
 * Holds a dialog's content view and caches the child views looked up by id.
 */
public class DialogViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private DialogViewHolder(View view) {
        this.convertView = view;
    }

    public static DialogViewHolder create(View view) {
        return new DialogViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        return getView(viewId);
    }

    public <T extends View> T findViewById(@IdRes int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getContentView() {
        return convertView;
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Hides the soft keyboard that an input in the dialog's content view opened.
     */
    public void hideKeyboard() {
        CommonUtils.KeyboardUtil.hideKeyboard(convertView.getContext(), convertView);
    }

    /**
     * Drops the cached child views once the dialog is closed.
     */
    public void release() {
        views.clear();
    }
}
