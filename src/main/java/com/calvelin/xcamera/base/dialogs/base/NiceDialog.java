/*
 * A concrete BaseDialog configured from outside: the caller gives a layout id or a ready view,
 * plus a convert listener that binds the content. getLayoutId and getContentView return those
 * fields, so BaseDialog's onCreate keeps whichever was set, and convert forwards to the listener
 * when there is one. The listener is saved and restored as a Parcelable and is dropped when the
 * view is destroyed.
 */
package com.calvelin.xcamera.base.dialogs.base;

import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import android.view.View;

public class NiceDialog extends BaseDialog {
    private ViewConvertListener listener;

    public static NiceDialog newInstance() {
        return new NiceDialog();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void convert(DialogViewHolder holder, BaseDialog dialog) {
        // With no listener the content is shown unbound.
        if (listener != null) {
            listener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId){
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        listener = convertListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, a rebuilt view is not converted until setConvertListener is called again.
        listener = null;
    }
}
