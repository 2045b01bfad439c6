/*
 * Holds a place row's view references and its two @Bindable variables for a concrete binding class
 * to fill. The constructor only assigns the views it is given, in parameter order, and passes the
 * rest to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public abstract class PoiItemBindingBase extends ViewDataBinding {

    public final AppCompatTextView atvAddCustomLoc;
    public final AppCompatImageView ivAdd;
    public final ImageView ivIcon;
    public final AppCompatImageView ivRemove;
    public final AppCompatTextView lockItem;
    /**
     * mCallback and mPoiInfo are protected so a subclass setter can store them. Nothing in this
     * class reads them.
     */
    @Bindable
    protected BottomSheetViewModel mCallback;
    @Bindable
    protected MixedPoiInfo mPoiInfo;
    public final TextView tvAddress;
    public final TextView tvPoiName;
    public final RelativeLayout rlRoot;

    protected PoiItemBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatImageView addItem, AppCompatTextView atvAddCustomLoc
            , ImageView ivIcon, AppCompatImageView ivRemove, TextView tvAddress
            , TextView tvPoiName, AppCompatTextView lockItem, RelativeLayout rlRoot) {
        super(bindingComponent, root, localFieldCount);
        // The addItem parameter is stored in the field named ivAdd. Callers therefore pass the add
        // view first, and subclasses read it back as ivAdd.
        this.ivAdd = addItem;
        this.atvAddCustomLoc = atvAddCustomLoc;
        this.ivIcon = ivIcon;
        this.ivRemove = ivRemove;
        this.tvAddress = tvAddress;
        this.tvPoiName = tvPoiName;
        this.lockItem = lockItem;
        this.rlRoot = rlRoot;
    }

}
