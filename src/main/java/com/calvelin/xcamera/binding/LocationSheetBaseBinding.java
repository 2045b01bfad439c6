/*
 * Declares the view references and the two bindable variables of the location bottom sheet, which
 * LocationSheetBinding fills in and drives. Each field is final and is set once through the
 * positional constructor; the subclass picks each view out of its mapped bindings array by slot
 * number. Two of the fields are bindings of included layouts, registered as contained bindings so
 * the subclass can invalidate, observe and execute them along with the parent. actionHandler
 * receives clicks and is handed to the included bindings, while listViewModel supplies the list
 * shown in both recycler views.
 */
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

public abstract class LocationSheetBaseBinding extends ViewDataBinding {

    /**
     * Filled from slot 42, which LocationSheetBinding looks up by R.id.acivRefresh. rightIcon
     * comes from R.id.aivLocLeft and refreshIcon from R.id.aivLockStatus, so these field names do
     * not follow the layout ids.
     */
    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final AppCompatImageView refreshIcon;
    /**
     * atvAccurateToLoc to atvSearchClick, iconAction, layoutWeakTip, llLocationRefresh and llLockLocation
     * get click listeners in LocationSheetBinding that call into actionHandler.
     */
    public final AppCompatTextView atvAccurateToLoc;
    public final AppCompatTextView atvCancelSearch;
    public final AppCompatTextView textAction3;
    /**
     * divider1 and divider2 are typed as plain View, and the subclass takes them from
     * R.id.atvLocLeftC and R.id.atvLocLeftB.
     */
    public final View divider1;
    public final AppCompatTextView atvLocTextView;
    /**
     * Found by R.id.atvLocTextViewSearch. textLabel4 and textLabel5 come from R.id.atvLockClose
     * and R.id.atvLockStatus, and textLabel6 and textLabel7 from R.id.atvLocRightA and
     * R.id.atvLocRightB.
     */
    public final AppCompatTextView textLabel1;
    public final AppCompatTextView atvLocationTitle;
    public final AppCompatTextView atvLocationWeakTip;
    public final AppCompatTextView textLabel4;
    public final AppCompatTextView textLabel5;
    public final AppCompatTextView textAction4;
    public final View divider2;
    public final AppCompatTextView textLabel6;
    public final AppCompatTextView textLabel7;
    public final AppCompatTextView atvSearchClick;
    public final AppCompatTextView atvTipInfo;
    public final AppCompatImageView iconAction;
    /**
     * Filled from R.id.atvBottomInfo. textLabel9 and textLabel10 come from R.id.checkinTipClose
     * and R.id.checkinTipUser, in that crossed order.
     */
    public final RelativeLayout checkInTip;
    public final AppCompatTextView textLabel9;
    public final AppCompatTextView textLabel10;
    /**
     * llBigLocation is the view with R.id.clBigLocation, and layoutBigLocation is the one with
     * R.id.clLocationTop.
     */
    public final ConstraintLayout llBigLocation;
    public final ConstraintLayout layoutBigLocation;
    public final ConstraintLayout clMenuBottom;
    /**
     * Binding of the included location_fail_status layout in slot 16. The subclass sets
     * actionHandler as its view model whenever the handler changes and on a full invalidate.
     */
    public final BottomSheetBinding2 clOutLocationFail;
    /**
     * Binding of the included location_unlock_change layout in slot 15, which gets actionHandler
     * the same way as clOutLocationFail.
     */
    public final ChooseLocationBindingBase clOutUnLockLocation;
    /**
     * layoutTop is found by R.id.clLocationSearch and layoutSearch by R.id.atvLocLeftA.
     */
    public final ConstraintLayout layoutTop;
    public final ConstraintLayout layoutSearch;
    public final RelativeLayout layoutSearchBar;

    /**
     * Filled from R.id.atvRightC.
     */
    public final AppCompatTextView textTipInfo;

    public final RelativeLayout layoutWeakTip;
    public final LinearLayout layoutContent;
    public final LinearLayout llLocationRefresh;
    public final LinearLayout llLockLocation;
    /**
     * ivLockStatus and cancelSearchImg are the views with R.id.loadingImg and
     * R.id.loadingImgSearch.
     */
    public final AppCompatImageView ivLockStatus;
    public final AppCompatImageView cancelSearchImg;
    /**
     * locationRecyclerView and locationSearchRecyclerView get the same layout-manager state and the same item list in
     * LocationSheetBinding.
     */
    public final RecyclerView locationRecyclerView;
    public final RecyclerView locationSearchRecyclerView;
    public final RelativeLayout layoutSearchTop;
    public final RelativeLayout rlLocationSearch;
    /**
     * layoutMenu is the view with R.id.clLocationHeader, and layoutTitleRoot the one with
     * R.id.llLocationMenuLeft.
     */
    public final ConstraintLayout layoutMenu;
    public final RelativeLayout layoutTitleRoot;
    public final AppCompatEditText searchEdit;
    // 标题
    public final TextView title;

    /**
     * Filled from R.id.llLocationMenuRight; titleRed comes from R.id.title_red.
     */
    public final ImageView titleArrow;

    public final ImageView titleRed;

    /**
     * Set through setActionHandler with variable id 117. Every click stub in the subclass reads it
     * at click time and ignores the click while it is null.
     */
    @Bindable
    protected BottomSheetViewModel actionHandler;
    /**
     * Set through setListViewModel with variable id 153; the subclass observes its list LiveData
     * in local field slot 1.
     */
    @Bindable
    protected PoiSearchViewModel listViewModel;

    /**
     * The parameters are positional, and the subclass passes 48 views in exactly this order.
     * Swapping two of the same type still compiles but wires the wrong view to the field.
     */
    protected LocationSheetBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatImageView leftIcon,
                                       AppCompatImageView rightIcon,
                                       AppCompatImageView refreshIcon,
                                       AppCompatTextView atvAccurateToLoc,
                                       AppCompatTextView atvCancelSearch,
                                       AppCompatTextView textAction3,
                                       View divider1,
                                       AppCompatTextView atvLocTextView,
                                       AppCompatTextView textLabel1,
                                       AppCompatTextView atvLocationTitle,
                                       AppCompatTextView atvLocationWeakTip,
                                       AppCompatTextView textLabel4,
                                       AppCompatTextView textLabel5,
                                       AppCompatTextView textAction4,
                                       View divider2,
                                       AppCompatTextView textLabel6,
                                       AppCompatTextView textLabel7,
                                       AppCompatTextView atvSearchClick,
                                       AppCompatTextView atvTipInfo,
                                       AppCompatImageView iconAction,
                                       RelativeLayout checkInTip,
                                       AppCompatTextView textLabel9,
                                       AppCompatTextView textLabel10,
                                       ConstraintLayout llBigLocation,
                                       ConstraintLayout layoutBigLocation,
                                       ConstraintLayout clMenuBottom,
                                       BottomSheetBinding2 clOutLocationFail,
                                       ChooseLocationBindingBase clOutUnLockLocation,
                                       ConstraintLayout layoutTop,
                                       ConstraintLayout layoutSearch,
                                       RelativeLayout layoutSearchBar,
                                       AppCompatTextView textTipInfo,
                                       RelativeLayout layoutWeakTip,
                                       LinearLayout layoutContent,
                                       LinearLayout llLocationRefresh,
                                       LinearLayout llLockLocation,
                                       AppCompatImageView ivLockStatus,
                                       AppCompatImageView cancelSearchImg,
                                       RecyclerView locationRecyclerView,
                                       RecyclerView locationSearchRecyclerView,
                                       RelativeLayout layoutSearchTop,
                                       RelativeLayout rlLocationSearch,
                                       ConstraintLayout layoutMenu,
                                       RelativeLayout layoutTitleRoot,
                                       AppCompatEditText searchEdit,
                                       TextView title,
                                       ImageView titleArrow,
                                       ImageView titleRed
    ) {

        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.refreshIcon = refreshIcon;
        this.atvAccurateToLoc = atvAccurateToLoc;
        this.atvCancelSearch = atvCancelSearch;
        this.textAction3 = textAction3;
        this.divider1 = divider1;
        this.atvLocTextView = atvLocTextView;
        this.textLabel1 = textLabel1;
        this.atvLocationTitle = atvLocationTitle;
        this.atvLocationWeakTip = atvLocationWeakTip;
        this.textLabel4 = textLabel4;
        this.textLabel5 = textLabel5;
        this.textAction4 = textAction4;
        this.divider2 = divider2;
        this.textLabel6 = textLabel6;
        this.textLabel7 = textLabel7;
        this.atvSearchClick = atvSearchClick;
        this.atvTipInfo = atvTipInfo;
        this.iconAction = iconAction;
        this.checkInTip = checkInTip;
        this.textLabel9 = textLabel9;
        this.textLabel10 = textLabel10;
        this.llBigLocation = llBigLocation;
        this.layoutBigLocation = layoutBigLocation;
        this.clMenuBottom = clMenuBottom;
        this.clOutLocationFail = clOutLocationFail;
        // The subclass also invalidates, checks, gives a lifecycle owner to and executes each
        // contained binding along with its own work.
        setContainedBinding(this.clOutLocationFail);
        this.clOutUnLockLocation = clOutUnLockLocation;
        setContainedBinding(this.clOutUnLockLocation);
        this.layoutTop = layoutTop;
        this.layoutSearch = layoutSearch;
        this.layoutSearchBar = layoutSearchBar;
        this.textTipInfo = textTipInfo;
        this.layoutWeakTip = layoutWeakTip;
        this.layoutContent = layoutContent;
        this.llLocationRefresh = llLocationRefresh;
        this.llLockLocation = llLockLocation;
        this.ivLockStatus = ivLockStatus;
        this.cancelSearchImg = cancelSearchImg;
        this.locationRecyclerView = locationRecyclerView;
        this.locationSearchRecyclerView = locationSearchRecyclerView;
        this.layoutSearchTop = layoutSearchTop;
        this.rlLocationSearch = rlLocationSearch;
        this.layoutMenu = layoutMenu;
        this.layoutTitleRoot = layoutTitleRoot;
        this.searchEdit = searchEdit;
        this.title = title;
        this.titleArrow = titleArrow;
        this.titleRed = titleRed;
    }
}
