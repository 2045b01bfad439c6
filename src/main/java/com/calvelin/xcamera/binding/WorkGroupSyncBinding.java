/*
 * Base binding for a layout whose recycler view lists WorkGroupSync items. It holds the final
 * views: four AppCompat text views, a plain text view, the root constraint layout, a frame layout,
 * a linear layout and the recycler view. It also carries a bindable WorkGroupViewModel2. A
 * subclass resolves the views and passes them in constructor order. mViewModel is protected so
 * that the subclass setter can assign it, and no getter is declared here.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;

public abstract class WorkGroupSyncBinding extends ViewDataBinding {
    public final AppCompatTextView atvAutoSync;
    public final AppCompatTextView atvConfirmOk;
    public final AppCompatTextView atvSecondary;
    public final AppCompatTextView atvSyncSetting;
    public final ConstraintLayout rootLayout;
    public final FrameLayout flShowHdTip;
    public final LinearLayout llNetWorkError;
    public final TextView syncRawTv;
    public final RecyclerView recyclerView;
    /**
     * Set through the subclass's setViewModel. The LiveData returned by its getGroupsLiveData
     * supplies the recycler view's items.
     */
    @Bindable
    protected WorkGroupViewModel2 mViewModel;

    /**
     * Views must arrive in this order. The four AppCompatTextView parameters share a type, so only
     * their position tells them apart.
     */
    protected WorkGroupSyncBinding(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , AppCompatTextView atvAutoSync
        , AppCompatTextView atvConfirmOk
        , AppCompatTextView atvSecondary
        , AppCompatTextView atvSyncSetting
        , ConstraintLayout rootLayout
        , FrameLayout flShowHdTip
        , LinearLayout llNetWorkError
        , TextView syncRawTv
        , RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.atvAutoSync = atvAutoSync;
        this.atvConfirmOk = atvConfirmOk;
        this.atvSecondary = atvSecondary;
        this.atvSyncSetting = atvSyncSetting;
        this.rootLayout = rootLayout;
        this.flShowHdTip = flShowHdTip;
        this.llNetWorkError = llNetWorkError;
        this.syncRawTv = syncRawTv;
        this.recyclerView = recyclerView;
    }
}
