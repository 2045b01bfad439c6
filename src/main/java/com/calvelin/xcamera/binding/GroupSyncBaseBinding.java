/*
 * Declares the switch, status, name and warning views of a group sync row, plus the bindable
 * workGroupSync and listener variables. A subclass passes the views in through the constructor and
 * implements setListener.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupListener;

public abstract class GroupSyncBaseBinding extends ViewDataBinding {

    @NonNull
    public final SwitchCompat switchView;

    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final AppCompatTextView groupNameText;

    @NonNull
    public final AppCompatTextView warnText;

    /**
     * Subclasses can reach this field directly because it is protected; this class declares a
     * getter but no setter.
     */
    @Bindable
    protected WorkGroupSync workGroupSync;

    @Bindable
    protected WorkGroupListener listener;

    public WorkGroupSync getWorkGroupSync() {
        return workGroupSync;
    }

    /**
     * The only abstract method, so each concrete row binding must supply it.
     */
    public abstract void setListener(@Nullable WorkGroupListener listener);


    protected GroupSyncBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchCompat switchView, AppCompatTextView statusText, AppCompatTextView groupNameText, AppCompatTextView warnText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchView = switchView;
        this.statusText = statusText;
        this.groupNameText = groupNameText;
        this.warnText = warnText;
    }

}
