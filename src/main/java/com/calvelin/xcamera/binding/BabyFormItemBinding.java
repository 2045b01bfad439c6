/*
 * Abstract data-binding base for a baby form list item. It keeps the bound baby record and the
 * item listener as bindable fields, and it exposes the name text view that a concrete subclass
 * passes in.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener;

public abstract class BabyFormItemBinding extends ViewDataBinding {
    @Bindable
    protected BabyInfoEntity babyInfo;
    @Bindable
    protected BabyItemListener babyFormViewModel;

    public final AppCompatTextView tvName;

    protected BabyFormItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatTextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvName = tvName;
    }

    /**
     * Subclasses supply the storing of the listener. No setter for babyInfo is declared at this
     * level.
     */
    public abstract void setBabyFormViewModel(@Nullable BabyItemListener babyFormViewModel);
}
