/*
 * Wires the location bottom sheet layout to BottomSheetViewModel and PoiSearchViewModel. The
 * constructor maps 51 view slots, hands 48 of them to LocationSheetBaseBinding and creates eleven
 * ViewClickListener objects whose sourceId routes each click back to onViewClick. The setters and
 * the list LiveData set bits in dirtyFlags. executeBindings takes those bits and installs
 * listeners and layout managers on a full invalidate, passes actionHandler to the two included
 * bindings when it changes, and pushes the list into both recycler views. The included bindings
 * are invalidated, given the lifecycle owner, checked and executed together with this one.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.DecorationFactory;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;
import com.calvelin.xcamera.ui.bottomsheet.location.PoiSearchViewModel;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

import java.util.ArrayList;

public class LocationSheetBinding extends LocationSheetBaseBinding implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 51 slots in all: 0 to 14 are views with bindings or tags, 15 and 16 are the
        // included layouts, and 17 to 50 are views only looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(51);
        // Both layouts are included inside slot 6, the RelativeLayout kept as layoutSearchRoot.
        // location_unlock_change lands in slot 15 and location_fail_status in slot 16.
        sIncludes.setIncludes(6,
                new String[]{"location_unlock_change", "location_fail_status"},
                new int[]{15, 16},
                new int[]{R.layout.location_unlock_change, R.layout.location_fail_status});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clLocationTop, 17);
        sViewsWithIds.put(R.id.atvLocationTitle, 18);
        sViewsWithIds.put(R.id.aivLocLeft, 19);
        sViewsWithIds.put(R.id.atvLocationWeakTip, 20);
        sViewsWithIds.put(R.id.llLocContent, 21);
        sViewsWithIds.put(R.id.clBigLocation, 22);
        // Slot 23 is looked up by androidx.core.R.id.title, not by an id from the app's R.
        sViewsWithIds.put(androidx.core.R.id.title, 23);
        sViewsWithIds.put(R.id.atvTipInfo, 24);
        sViewsWithIds.put(R.id.llLocationMenuRight, 25);
        sViewsWithIds.put(R.id.title_red, 26);
        sViewsWithIds.put(R.id.llLocationMenuLeft, 27);
        sViewsWithIds.put(R.id.atvLocLeftA, 28);
        sViewsWithIds.put(R.id.atvLocLeftB, 29);
        sViewsWithIds.put(R.id.atvLocLeftC, 30);
        sViewsWithIds.put(R.id.loadingImg, 31);
        sViewsWithIds.put(R.id.atvLocTextView, 32);
        sViewsWithIds.put(R.id.atvLocRightA, 33);
        sViewsWithIds.put(R.id.atvLocRightB, 34);
        sViewsWithIds.put(R.id.atvRightC, 35);
        sViewsWithIds.put(R.id.atvBottomInfo, 36);
        sViewsWithIds.put(R.id.checkinTipUser, 37);
        sViewsWithIds.put(R.id.checkinTipClose, 38);
        sViewsWithIds.put(R.id.clMenuBottom, 39);
        sViewsWithIds.put(R.id.aivLockStatus, 40);
        sViewsWithIds.put(R.id.atvLockStatus, 41);
        sViewsWithIds.put(R.id.acivRefresh, 42);
        sViewsWithIds.put(R.id.clLocationSearch, 43);
        sViewsWithIds.put(R.id.rlLocationSearch, 44);
        sViewsWithIds.put(R.id.rlLocationSearchBar, 45);
        sViewsWithIds.put(R.id.searchEdit, 46);
        sViewsWithIds.put(R.id.clLocationHeader, 47);
        sViewsWithIds.put(R.id.atvLockClose, 48);
        sViewsWithIds.put(R.id.loadingImgSearch, 49);
        sViewsWithIds.put(R.id.atvLocTextViewSearch, 50);
    }

    // views
    private final AppCompatTextView textSearchTitle;
    /**
     * Slot 6, the parent of both included layouts. textSearchTitle in slot 13 gets callback4,
     * source 11.
     */
    private final RelativeLayout layoutSearchRoot;
    /**
     * Slot 0, the root view of the layout.
     */
    private final FrameLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener callback1;
    private final android.view.View.OnClickListener callback2;
    private final android.view.View.OnClickListener callback3;
    private final android.view.View.OnClickListener callback4;
    private final android.view.View.OnClickListener callback5;
    private final android.view.View.OnClickListener callback6;
    private final android.view.View.OnClickListener callback7;
    private final android.view.View.OnClickListener callback8;
    private final android.view.View.OnClickListener callback9;
    private final android.view.View.OnClickListener callback10;
    private final android.view.View.OnClickListener callback11;
    // state
    private long dirtyFlags = -1;

    public LocationSheetBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }

    private LocationSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields and matches the three cases in
        // onFieldChange.
        super(bindingComponent, root, 3
                , (AppCompatImageView) bindings[42]
                , (AppCompatImageView) bindings[19]
                , (AppCompatImageView) bindings[40]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[5]
                , (View) bindings[30]
                , (AppCompatTextView) bindings[32]
                , (AppCompatTextView) bindings[50]
                , (AppCompatTextView) bindings[18]
                , (AppCompatTextView) bindings[20]
                , (AppCompatTextView) bindings[48]
                , (AppCompatTextView) bindings[41]
                , (AppCompatTextView) bindings[4]
                , (View) bindings[29]
                , (AppCompatTextView) bindings[33]
                , (AppCompatTextView) bindings[34]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[24]
                , (AppCompatImageView) bindings[11]
                , (RelativeLayout) bindings[36]
                , (AppCompatTextView) bindings[38]
                , (AppCompatTextView) bindings[37]
                , (ConstraintLayout) bindings[22]
                , (ConstraintLayout) bindings[17]
                , (ConstraintLayout) bindings[39]
                , (BottomSheetBinding2) bindings[16]
                , (ChooseLocationBindingBase) bindings[15]
                , (ConstraintLayout) bindings[43]
                , (ConstraintLayout) bindings[28]
                , (RelativeLayout) bindings[45]
                , (AppCompatTextView) bindings[35]
                , (RelativeLayout) bindings[1]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[8]
                , (AppCompatImageView) bindings[31]
                , (AppCompatImageView) bindings[49]
                , (RecyclerView) bindings[7]
                , (RecyclerView) bindings[14]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[44]
                , (ConstraintLayout) bindings[47]
                , (RelativeLayout) bindings[27]
                , (AppCompatEditText) bindings[46]
                , (TextView) bindings[23]
                , (ImageView) bindings[25]
                , (ImageView) bindings[26]
        );
        // The tags are cleared once mapBindings has used them to find the bound views.
        this.atvAccurateToLoc.setTag(null);
        this.atvCancelSearch.setTag(null);
        this.textAction3.setTag(null);
        this.textAction4.setTag(null);
        this.atvSearchClick.setTag(null);
        this.iconAction.setTag(null);
        this.layoutWeakTip.setTag(null);
        this.llLocationRefresh.setTag(null);
        this.llLockLocation.setTag(null);
        this.locationRecyclerView.setTag(null);
        this.locationSearchRecyclerView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textSearchTitle = (AppCompatTextView) bindings[13];
        this.textSearchTitle.setTag(null);
        this.layoutSearchRoot = (RelativeLayout) bindings[6];
        this.layoutSearchRoot.setTag(null);
        this.layoutSearchTop.setTag(null);
        setRootTag(root);
        // listeners
        callback1 = new ViewClickListener(this, 10);
        // The second argument is the sourceId handed back to onViewClick and does not follow the
        // field number. For example, callback1 carries 10, is set on atvCancelSearch and ends in
        // onAction2Click.
        callback2 = new ViewClickListener(this, 6);
        // The remaining routes are: callback3 (source 2) on layoutSearchTop, callback5 (7) on
        // llLocationRefresh, callback2 (6) on llLockLocation, callback7 (8) on atvAccurateToLoc,
        // callback8 (4) on textAction4 and callback11 (5) on textAction3.
        callback3 = new ViewClickListener(this, 2);
        callback4 = new ViewClickListener(this, 11);
        callback5 = new ViewClickListener(this, 7);
        callback6 = new ViewClickListener(this, 3);
        callback7 = new ViewClickListener(this, 8);
        callback8 = new ViewClickListener(this, 4);
        callback9 = new ViewClickListener(this, 1);
        callback10 = new ViewClickListener(this, 9);
        callback11 = new ViewClickListener(this, 5);
        // invalidateAll ends the constructor, so the first pass attaches the listeners, the layout
        // managers and the lists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-rebind bit. The other bits are 0x1 and 0x4 for the included
            // bindings as local fields 0 and 2, 0x2 for the list LiveData, 0x8 for actionHandler
            // and 0x10 for listViewModel. Assigning instead of OR-ing is enough here because 0x20
            // alone selects every block in executeBindings.
            dirtyFlags = 0x20L;
        }
        // The included bindings are reset too, so a full invalidate rebinds the whole tree and not
        // just this layout.
        this.clOutUnLockLocation.invalidateAll();

        this.clOutLocationFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in either included binding counts as pending for this binding, even when
        // dirtyFlags is 0.
        if (this.clOutUnLockLocation.hasPendingBindings()) {
            return true;
        }

        if (this.clOutLocationFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 117 goes to setActionHandler and 153 to setListViewModel, and any other id returns
        // false. A value of the wrong type throws ClassCastException at the cast, while null
        // passes and clears the variable.
        if (117 == variableId) {
            setActionHandler((BottomSheetViewModel) variable);
        } else if (153 == variableId) {
            setListViewModel((PoiSearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActionHandler(BottomSheetViewModel handler) {
        this.actionHandler = handler;
        synchronized (this) {
            // Bit 0x8 selects the block that passes the handler to both included bindings. Clicks
            // read the field directly, so they already reach the new handler before the rebind
            // runs.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setListViewModel(PoiSearchViewModel viewModel) {
        this.listViewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 makes the next pass fetch the view model's LiveData, move the slot-1
            // observation to it and reload both lists.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded so the included bindings observe their LiveData with the same lifecycle owner
        // as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.clOutUnLockLocation.setLifecycleOwner(lifecycleOwner);

        this.clOutLocationFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the ChooseLocationBindingBase include, 1 is the POI list LiveData and 2
        // is the BottomSheetBinding2 include; each handler counts only fieldId 0 as a change.
        switch (localFieldId) {
            case 0:
                return onLoadingChanged((ChooseLocationBindingBase) object, fieldId);
            case 1:
                return onListChanged((MutableLiveData<ArrayList<MixedPoiInfo>>) object, fieldId);
            case 2:
                return onLockChanged((BottomSheetBinding2) object, fieldId);
        }
        return false;
    }

    private boolean onLoadingChanged(ChooseLocationBindingBase LoadingChooseLocation, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onListChanged(MutableLiveData<ArrayList<MixedPoiInfo>> ListLiveData, int fieldId) {
        // Bit 0x2 is part of the 0x32 mask, which reloads both recycler views.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onLockChanged(BottomSheetBinding2 LockBottomSheet, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing under the lock means a change that arrives during this pass sets
            // new bits and leads to another pass.
            this.dirtyFlags = 0;
        }
        BottomSheetViewModel actionHandler = this.actionHandler;
        PoiSearchViewModel listViewModel = this.listViewModel;
        DecorationFactory.LayoutManagerProvider linearLayoutManager = null;
        java.util.ArrayList<com.calvelin.xcamera.data.model.bean.MixedPoiInfo> listViewModelListLiveDataValue = null;
        MutableLiveData<ArrayList<MixedPoiInfo>> listViewModelListLiveData = null;

        // 0x32 is 0x2|0x10|0x20. Example: a new list value gives flags of 0x2, so the LiveData is
        // re-read and both lists get the value, while the listener block (0x20) and the handler
        // block (0x28) are skipped.
        if ((dirtyFlags & 0x32L) != 0) {


            if (listViewModel != null) {
                // read listViewModel.listLiveData
                listViewModelListLiveData = listViewModel.getLiveData();
            }
            // With no listViewModel this passes null, which drops the slot-1 observation, and both
            // recycler views are then given a null list.
            updateLiveDataRegistration(1, listViewModelListLiveData);


            if (listViewModelListLiveData != null) {
                // read listViewModel.listLiveData.getValue()
                listViewModelListLiveDataValue = listViewModelListLiveData.getValue();
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // read DecorationFactory.safeLinearLayout()
            linearLayoutManager = DecorationFactory.safeLinearLayout();
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            // The listeners are fixed objects created in the constructor, so they are attached
            // only on a full invalidate. Which handler method they reach is decided at click time
            // in onViewClick.
            this.atvAccurateToLoc.setOnClickListener(this.callback7);
            this.atvCancelSearch.setOnClickListener(this.callback1);
            this.textAction3.setOnClickListener(this.callback11);
            this.textAction4.setOnClickListener(this.callback8);
            this.atvSearchClick.setOnClickListener(this.callback6);
            this.iconAction.setOnClickListener(this.callback10);
            this.layoutWeakTip.setOnClickListener(this.callback9);
            this.llLocationRefresh.setOnClickListener(this.callback5);
            this.llLockLocation.setOnClickListener(this.callback2);
            // Both recycler views receive the same provider from a single safeLinearLayout call.
            ViewBindings.applyLayoutManager(this.locationRecyclerView, linearLayoutManager);
            ViewBindings.applyLayoutManager(this.locationSearchRecyclerView, linearLayoutManager);
            this.textSearchTitle.setOnClickListener(this.callback4);
            this.layoutSearchTop.setOnClickListener(this.callback3);
        }
        // 0x28 is 0x8|0x20. A new handler or a full invalidate sets actionHandler as the view
        // model of both includes, even when it is null.
        if ((dirtyFlags & 0x28L) != 0) {
            this.clOutLocationFail.setViewModel(actionHandler);
            this.clOutUnLockLocation.setViewModel(actionHandler);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            ViewBindings.setItems(this.locationRecyclerView, listViewModelListLiveDataValue);
            ViewBindings.setItems(this.locationSearchRecyclerView, listViewModelListLiveDataValue);
        }
        // Runs the included bindings' own pending work on every pass, whatever bits were set here.
        executeBindingsOn(this.clOutUnLockLocation);

        executeBindingsOn(this.clOutLocationFail);
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, android.view.View callback) {
        // Each case reads actionHandler once and drops the click when it is null, as happens
        // before setActionHandler. Source 1 comes from layoutWeakTip, 3 from atvSearchClick, 9 from
        // iconAction and 11 from textSearchTitle.
        switch (sourceId) {
            // Sources 1, 2 and 3 all call onSearchClick, so layoutWeakTip, layoutSearchTop and
            // atvSearchClick give the same result.
            case 1: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onSearchClick();
                }
                break;
            }
            case 2: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onSearchClick();
                }
                break;
            }
            case 3: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onSearchClick();
                }
                break;
            }
            case 4: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onNearbyLocationClick();
                }
                break;
            }
            case 5: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onGroupLocationClick();
                }
                break;
            }
            case 6: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onLockLocationClick();
                }
                break;
            }
            case 7: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onRefreshClick();
                }
                break;
            }
            case 8: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onAccurateLocationClick();
                }
                break;
            }
            case 9: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onClearSearchClick();
                }
                break;
            }
            case 10: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onCancelSearchClick();
                }
                break;
            }
            case 11: {
                BottomSheetViewModel presentHandler = actionHandler;
                if ((presentHandler != null)) {
                    presentHandler.onLargePositionClick();
                }
                break;
            }
        }
    }

}
