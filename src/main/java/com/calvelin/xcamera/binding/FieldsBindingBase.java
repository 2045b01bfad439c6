/*
 * Declares the four views of the fields layout and the two bindable strings that the subclass
 * setters write and its executeBindings reads. The getters return the stored values without
 * touching any dirty state, so they return null until a setter has run.
 */
package com.calvelin.xcamera.binding;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FieldsBindingBase extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @Bindable
    protected String firstText;
    @Bindable
    protected String secondText;
 
    protected FieldsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , Barrier barrier
        , ImageView icon
        , TextView titleText
        , TextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Left abstract so the subclass can mark its own dirty bit and request a rebind along with
     * storing the value.
     */
    public abstract void setFirstText(String firstText);
    public abstract void setSecondText(String secondText);

    @Nullable
    public String getFirstText() {
        return firstText;
    }

    @Nullable
    public String getSecondText() {
        return secondText;
    }
}
