/*
 * Keeps the bindable choice view model and choice callback, along with the nine views that a
 * concrete subclass unpacks from its mapped view array. CoordinateSettingBinding sets both fields
 * and fills rvList from the view model's item list.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceListener;
import com.calvelin.xcamera.ui.bottomsheet.choice.StringChoiceViewModel;

/**
 * Base binding for the coordinate system bottom sheet.
 */
public abstract class WorkGroupSettingBinding2 extends ViewDataBinding {
    /**
     * Its item LiveData is what the subclass registers and shows in rvList. When it is null, the
     * subclass passes a null item list on.
     */
    @Bindable
    protected StringChoiceViewModel viewModel;
    /**
     * Stored by the subclass setter without triggering a rebind.
     */
    @Bindable
    protected StringChoiceListener coordinateSystemCallback;
    @NonNull
    public final AppCompatTextView tvConfirm;
    @NonNull
    public final ConstraintLayout clCoordinateSystem;
    @NonNull
    public final ConstraintLayout clHighLight;
    @NonNull
    public final AppCompatTextView tvCoordinateSystem;
    @NonNull
    public final AppCompatImageView ivHandler;
    @NonNull
    public final AppCompatTextView tvSubtitle;
    @NonNull
    public final AppCompatImageView ivLeftArrow;
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Parameter order must match the subclass call. For example, CoordinateSettingBinding passes
     * slot 9 as tvConfirm, slot 7 as tvCoordinateSystem and slot 1 as rvList.
     */
    protected WorkGroupSettingBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatTextView tvConfirm, ConstraintLayout clCoordinateSystem, ConstraintLayout clHighLight,
                                       AppCompatTextView tvCoordinateSystem, AppCompatImageView ivHandler, AppCompatTextView tvSubtitle,
                                       AppCompatImageView ivLeftArrow, RecyclerView rvList, AppCompatTextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvConfirm = tvConfirm;
        this.clCoordinateSystem = clCoordinateSystem;
        this.clHighLight = clHighLight;
        this.tvCoordinateSystem = tvCoordinateSystem;
        this.ivHandler = ivHandler;
        this.tvSubtitle = tvSubtitle;
        this.ivLeftArrow = ivLeftArrow;
        this.rvList = rvList;
        this.tvTitle = tvTitle;
    }
}
