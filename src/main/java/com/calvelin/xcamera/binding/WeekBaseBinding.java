/*
 * Declares the week selector's root, title, switch, week list and work day text as public view
 * handles, plus a bindable visible flag. A subclass supplies the views through the constructor and
 * implements setVisible.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WeekBaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final SwitchCompat switchView;
    @NonNull
    public final RecyclerView recyclerViewWeeks;
    @NonNull
    public final AppCompatTextView workDayText;

    /**
     * A boxed Boolean, so it may be null; the subclass unboxes it with safeUnbox, which treats
     * null as false.
     */
    @Bindable
    protected Boolean visible;

    /**
     * Subclasses must pass the mapped views in this parameter order.
     */
    protected WeekBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, AppCompatTextView titleText, SwitchCompat switchView, RecyclerView recyclerViewWeeks, AppCompatTextView workDayText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.switchView = switchView;
        this.recyclerViewWeeks = recyclerViewWeeks;
        this.workDayText = workDayText;
    }

    public abstract void setVisible(@Nullable Boolean visible);

}
