/*
 * Abstract base for a selectable item binding. It holds eight view references from its subclass
 * and declares setters for two Boolean states, a maximum count, a label, two show flags and two
 * click listeners. Each value lives in a matching protected @Bindable field for an implementing
 * binding to fill and read while binding. Only the two states have public getters, and these
 * return null until set.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SelectItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageA;
    @NonNull
    public final ImageView imageB;
    @NonNull
    public final ImageView imageC;
    @NonNull
    public final TextView textPrimary;
    @NonNull
    public final TextView textSecondary;
    @NonNull
    public final View viewTop;
    @NonNull
    public final View viewMiddle;
    @NonNull
    public final View viewBottom;

    /**
     * localFieldCount goes to ViewDataBinding unchanged, and the eight views are stored exactly as
     * given.
     */
    protected SelectItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView imageA,
                                ImageView imageB, ImageView imageC, TextView textPrimary, TextView textSecondary,
                                View viewTop, View viewMiddle, View viewBottom) {
        super(bindingComponent, root, localFieldCount);
        this.imageA = imageA;
        this.imageB = imageB;
        this.imageC = imageC;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.viewTop = viewTop;
        this.viewMiddle = viewMiddle;
        this.viewBottom = viewBottom;
    }

    public abstract void setStateA(@Nullable Boolean state);

    public abstract void setMaxCount(@Nullable Integer maxCount);

    public abstract void setLabel(@Nullable String mLabel);

    public abstract void setStateB(@Nullable Boolean state);

    public abstract void setShowIcon(@Nullable Boolean mShowIcon);

    public abstract void setShowLabel(@Nullable Boolean showLabel);

    public abstract void setOnItemListener(@Nullable android.view.View.OnClickListener onItemListener);

    public abstract void setOnSelectListener(@Nullable android.view.View.OnClickListener onSelectListener);

    /**
     * The fields are protected so an implementing binding can read them in its own rebinding code;
     * nothing in this class writes them.
     */
    @Bindable
    protected String mLabel;
    @Bindable
    protected Integer mMaxCount;
    @Bindable
    protected Boolean mStateA;
    @Bindable
    protected Boolean mStateB;
    @Bindable
    protected Boolean mShowLabel;
    @Bindable
    protected Boolean mShowIcon;
    @Bindable
    protected android.view.View.OnClickListener mOnItemListener;
    @Bindable
    protected android.view.View.OnClickListener mOnSelectListener;
    /**
     * Returns the boxed value, so callers must handle null before unboxing.
     */
    @Nullable
    public Boolean getStateA() {
        return mStateA;
    }
    @Nullable
    public Boolean getStateB() {
        return mStateB;
    }
}
