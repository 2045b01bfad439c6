/*
 * Declares the view handles and two bindable variables for a group member row. Subclasses pass in
 * the five views found in the layout and implement setListener. workGroupSync and listener stay
 * here as protected fields, which the subclass reads when it binds the group name and when it
 * forwards a check box click.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener;

public abstract class GroupMemberBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView groupNameText;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatTextView warnText;

    /**
     * Only a getter is declared for this field; subclasses reach it directly because it is
     * protected.
     */
    @Bindable
    protected WorkGroupSync workGroupSync;

    @Bindable
    protected WorkGroupListener listener;

    public WorkGroupSync getWorkGroupSync() {
        return workGroupSync;
    }

    /**
     * The only abstract method here. There is no getter for listener, so subclasses read the field
     * itself.
     */
    public abstract void setListener(@Nullable WorkGroupListener listener);

    protected GroupMemberBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatCheckBox checkBox, AppCompatTextView titleText, AppCompatTextView groupNameText, RelativeLayout rootLayout, AppCompatTextView warnText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.groupNameText = groupNameText;
        this.rootLayout = rootLayout;
        this.warnText = warnText;
    }

}
