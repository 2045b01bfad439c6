/*
 * Declares a file-list row with a thumbnail view, a bindable path listener and a bindable path
 * file. The path file has a public getter here, while its setter is declared only by the
 * implementation.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.PathFile;
import com.calvelin.xcamera.ui.path.PathActionListener;

public abstract class PathFileItemBinding extends ViewDataBinding {
    @NonNull

    public final android.widget.ImageView thumbnail;

    @Bindable
    protected PathActionListener pathListener;

    protected PathFileItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView thumbnail
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
    }
    @Bindable
    protected PathFile pathFile;
    /**
     * Returns the value last set, which is null before any setPathFile call.
     */
    public PathFile getPathFile() {
        return this.pathFile;
    }

    public abstract void setPathListener(@Nullable PathActionListener pathListener);
}
