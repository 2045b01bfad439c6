package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;
import com.calvelin.xcamera.ui.bottomsheet.location.PoiSearchViewModel;

/**
 * Holds the views of the location bottom sheet. The subclass fills every field from mapBindings
 * slots, passing them in exactly the order of the constructor parameters.
 */
public abstract class LocationSheetBaseBinding extends ViewDataBinding {

    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final AppCompatImageView refreshIcon;
    /**
     * textAction1 to textAction5, iconAction, layoutWeakTip, layoutMenuLeft and layoutMenuRight
     * get click listeners in LocationSheetBinding that call into actionHandler.
     */
    public final AppCompatTextView textAction1;
    public final AppCompatTextView textAction2;
    public final AppCompatTextView textAction3;
    /**
     * Typed as View; the subclass casts its slot only to View.
     */
    public final View divider1;
    public final AppCompatTextView textHint;
    public final AppCompatTextView textLabel1;
    public final AppCompatTextView textLabel2;
    public final AppCompatTextView textLabel3;
    public final AppCompatTextView textLabel4;
    public final AppCompatTextView textLabel5;
    public final AppCompatTextView textAction4;
    public final View divider2;
    public final AppCompatTextView textLabel6;
    public final AppCompatTextView textLabel7;
    public final AppCompatTextView textAction5;
    public final AppCompatTextView textLabel8;
    public final AppCompatImageView iconAction;
    public final RelativeLayout layoutAction;
    public final AppCompatTextView textLabel9;
    public final AppCompatTextView textLabel10;
    public final ConstraintLayout layoutLocation;
    public final ConstraintLayout layoutBigLocation;
    public final ConstraintLayout layoutMenuBottom;
    /**
     * Included layouts with bindings of their own. The subclass forwards invalidation, the
     * lifecycle owner, pending checks and actionHandler to both.
     */
    public final BottomSheetBinding2 includedLockBinding;
    public final ChooseLocationBindingBase includedLoadingBinding;
    public final ConstraintLayout layoutTop;
    public final ConstraintLayout layoutSearch;
    public final RelativeLayout layoutSearchBar;

    public final AppCompatTextView textTipInfo;

    public final RelativeLayout layoutWeakTip;
    public final LinearLayout layoutContent;
    public final LinearLayout layoutMenuLeft;
    public final LinearLayout layoutMenuRight;
    public final AppCompatImageView ivLockStatus;
    public final AppCompatImageView ivLoadingSearch;
    /**
     * listView and listViewSearch get the same layout-manager state and the same item list in
     * LocationSheetBinding.
     */
    public final RecyclerView listView;
    public final RecyclerView listViewSearch;
    public final RelativeLayout layoutSearchTop;
    public final RelativeLayout layoutSearchBox;
    public final ConstraintLayout layoutMenu;
    public final RelativeLayout layoutTitleRoot;
    public final AppCompatEditText etSearch;
    // 标题
    public final TextView tvTitle;

    public final ImageView ivTitleRed;

    public final ImageView ivTitle2;

    /**
     * Set through LocationSheetBinding's setters, which mark dirty bits and notify property ids
     * 117 and 153.
     */
    @Bindable
    protected BottomSheetViewModel actionHandler;
    @Bindable
    protected PoiSearchViewModel listViewModel;

    /**
     * Arguments are matched by position only. Many neighbours share a type (AppCompatTextView,
     * ConstraintLayout), so swapping two of them compiles, passes the casts and silently binds the
     * wrong view.
     */
    protected LocationSheetBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatImageView leftIcon,
                                       AppCompatImageView rightIcon,
                                       AppCompatImageView refreshIcon,
                                       AppCompatTextView textAction1,
                                       AppCompatTextView textAction2,
                                       AppCompatTextView textAction3,
                                       View divider1,
                                       AppCompatTextView textHint,
                                       AppCompatTextView textLabel1,
                                       AppCompatTextView textLabel2,
                                       AppCompatTextView textLabel3,
                                       AppCompatTextView textLabel4,
                                       AppCompatTextView textLabel5,
                                       AppCompatTextView textAction4,
                                       View divider2,
                                       AppCompatTextView textLabel6,
                                       AppCompatTextView textLabel7,
                                       AppCompatTextView textAction5,
                                       AppCompatTextView textLabel8,
                                       AppCompatImageView iconAction,
                                       RelativeLayout layoutAction,
                                       AppCompatTextView textLabel9,
                                       AppCompatTextView textLabel10,
                                       ConstraintLayout layoutLocation,
                                       ConstraintLayout layoutBigLocation,
                                       ConstraintLayout layoutMenuBottom,
                                       BottomSheetBinding2 includedLockBinding,
                                       ChooseLocationBindingBase includedLoadingBinding,
                                       ConstraintLayout layoutTop,
                                       ConstraintLayout layoutSearch,
                                       RelativeLayout layoutSearchBar,
                                       AppCompatTextView textTipInfo,
                                       RelativeLayout layoutWeakTip,
                                       LinearLayout layoutContent,
                                       LinearLayout layoutMenuLeft,
                                       LinearLayout layoutMenuRight,
                                       AppCompatImageView ivLockStatus,
                                       AppCompatImageView ivLoadingSearch,
                                       RecyclerView listView,
                                       RecyclerView listViewSearch,
                                       RelativeLayout layoutSearchTop,
                                       RelativeLayout layoutSearchBox,
                                       ConstraintLayout layoutMenu,
                                       RelativeLayout layoutTitleRoot,
                                       AppCompatEditText etSearch,
                                       TextView tvTitle,
                                       ImageView ivTitleRed,
                                       ImageView ivTitle2
    ) {

        // _localFieldCount sizes the slots ViewDataBinding keeps for observed fields;
        // LocationSheetBinding passes 3.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.refreshIcon = refreshIcon;
        this.textAction1 = textAction1;
        this.textAction2 = textAction2;
        this.textAction3 = textAction3;
        this.divider1 = divider1;
        this.textHint = textHint;
        this.textLabel1 = textLabel1;
        this.textLabel2 = textLabel2;
        this.textLabel3 = textLabel3;
        this.textLabel4 = textLabel4;
        this.textLabel5 = textLabel5;
        this.textAction4 = textAction4;
        this.divider2 = divider2;
        this.textLabel6 = textLabel6;
        this.textLabel7 = textLabel7;
        this.textAction5 = textAction5;
        this.textLabel8 = textLabel8;
        this.iconAction = iconAction;
        this.layoutAction = layoutAction;
        this.textLabel9 = textLabel9;
        this.textLabel10 = textLabel10;
        this.layoutLocation = layoutLocation;
        this.layoutBigLocation = layoutBigLocation;
        this.layoutMenuBottom = layoutMenuBottom;
        this.includedLockBinding = includedLockBinding;
        // Registering the include as contained routes its rebind requests through this binding.
        setContainedBinding(this.includedLockBinding);
        this.includedLoadingBinding = includedLoadingBinding;
        setContainedBinding(this.includedLoadingBinding);
        this.layoutTop = layoutTop;
        this.layoutSearch = layoutSearch;
        this.layoutSearchBar = layoutSearchBar;
        this.textTipInfo = textTipInfo;
        this.layoutWeakTip = layoutWeakTip;
        this.layoutContent = layoutContent;
        this.layoutMenuLeft = layoutMenuLeft;
        this.layoutMenuRight = layoutMenuRight;
        this.ivLockStatus = ivLockStatus;
        this.ivLoadingSearch = ivLoadingSearch;
        this.listView = listView;
        this.listViewSearch = listViewSearch;
        this.layoutSearchTop = layoutSearchTop;
        this.layoutSearchBox = layoutSearchBox;
        this.layoutMenu = layoutMenu;
        this.layoutTitleRoot = layoutTitleRoot;
        this.etSearch = etSearch;
        this.tvTitle = tvTitle;
        this.ivTitleRed = ivTitleRed;
        this.ivTitle2 = ivTitle2;
    }
}
