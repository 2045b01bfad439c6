/*
 * Abstract binding base for a work-day list item, exposing its root ConstraintLayout and name text
 * view and holding a nullable selected flag that subclasses apply through the abstract
 * setSelected.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class WorkDayItemBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final AppCompatTextView nameText;

    /**
     * Null is allowed; WorkDayItemBinding2 treats it as not selected.
     */
    @Bindable protected Boolean mSelected;

    protected WorkDayItemBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, AppCompatTextView nameText) {
        super(bindingComponent, root, localFieldCount);
       this.rootLayout=rootLayout;
       this.nameText=nameText;
    }

    public abstract void setSelected(@Nullable Boolean selected);
}
