/*
 * Abstract base that keeps a bindable sync view model and nine view references, which a concrete
 * subclass passes in constructor order. It holds no binding logic itself; the subclass fills the
 * recycler and reacts to the view model.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupViewModel2;

/**
 * Sync settings bottom sheet
 */
public abstract class WorkGroupDialogBinding extends ViewDataBinding {

    /**
     * Set by the subclass setter. Its group-list LiveData drives what rvSync shows.
     */
    @Bindable
    protected WorkGroupViewModel2 workGroupSyncViewModel;

    @NonNull
    public final AppCompatTextView tvAutoSync;

    @NonNull
    public final AppCompatTextView tvSyncSetting;

    @NonNull
    public final AppCompatTextView tvHeader;

    /**
     * Outermost layout of the sheet; the subclass passes the root view here.
     */
    @NonNull
    public final FrameLayout flRoot;

    @NonNull
    public final FrameLayout flShowHdTip;

    @NonNull
    public final AppCompatImageView ivHandler;

    @NonNull
    public final LinearLayout llNetWorkError;

    @NonNull
    public final TextView tvSyncRaw;

    @NonNull
    public final RecyclerView rvSync;

    /**
     * Arguments must follow this order because the subclass maps them from its view array. For
     * example, slot 8 feeds tvSyncSetting, slot 4 feeds tvHeader and slot 0 feeds flRoot.
     */
    protected WorkGroupDialogBinding(Object _bindingComponent,
                                     View _root,
                                     int _localFieldCount,
                                     AppCompatTextView tvAutoSync,
                                     AppCompatTextView tvSyncSetting,
                                     AppCompatTextView tvHeader,
                                     FrameLayout flRoot,
                                     FrameLayout flShowHdTip,
                                     AppCompatImageView ivHandler,
                                     LinearLayout llNetWorkError,
                                     TextView tvSyncRaw,
                                     RecyclerView rvSync) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvAutoSync = tvAutoSync;
        this.tvSyncSetting = tvSyncSetting;
        this.tvHeader = tvHeader;
        this.flRoot = flRoot;
        this.flShowHdTip = flShowHdTip;
        this.ivHandler = ivHandler;
        this.llNetWorkError = llNetWorkError;
        this.tvSyncRaw = tvSyncRaw;
        this.rvSync = rvSync;
    }
}
