/*
 * Binds one WatermarkContent entry through a small dirty-flag mask set by three setters. A binding
 * pass compares the selected id with the building's id to pick a highlighted or white background
 * for the root. Clicks on the inner layout and the selection image are forwarded, with the view
 * and the building, to the current listener. No observable fields are registered, so the setters
 * and invalidateAll are the only things that change the mask.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.bottomsheet.buildingform.BuildingFormListener;
import com.calvelin.xcamera.ui.listener.ViewClickListener;

public class WatermarkContentBindingImpl extends WatermarkContentBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Name and content text views are found by id into slots 3 and 4; no bound value is
        // written to them here.
        sViewsWithIds.put(R.id.tvBuildingName, 3);
        sViewsWithIds.put(R.id.tvBuildingContent, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;

    public WatermarkContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots (0 to 4) from the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WatermarkContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 matches onFieldChange always returning false: nothing in the
        // building is observed.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.ivSelected.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ViewClickListener(this, 2);
        mCallback1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 forces both the listener attachment and the background computation on
                // the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller learns this binding lacks that variable.
        if (132 == variableId) {
            setSelectId((java.lang.String) variable);
        }
        else if (117 == variableId) {
            setListener((BuildingFormListener) variable);
        }
        else if (153 == variableId) {
            setBuilding((WatermarkContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectId(@Nullable java.lang.String SelectId) {
        this.mSelectId = SelectId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable BuildingFormListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setBuilding(@Nullable WatermarkContent Building) {
        this.mBuilding = Building;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String selectId = mSelectId;
        java.lang.String buildingId = null;
        BuildingFormListener listener = mListener;
        WatermarkContent building = mBuilding;
        int backgroundColor = 0;

        // 0xd covers the selected id, the building and full invalidation, because the background
        // depends on both values.
        if ((dirtyFlags & 0xdL) != 0) {
                if (building != null) {
                    // read building.id
                    buildingId = building.getId();
                }
                boolean selected = false;
                // Example: selectId "a" with building id "a" is selected. A null selectId is never
                // selected, and a null building gives a null id that equals no non-null selectId,
                // so both give white.
                if (selectId != null) {
                    selected = selectId.equals(buildingId);
                }
                if (selected) {
                        // 0x10 and 0x20 only record the comparison result in this local copy;
                        // mDirtyFlags was already cleared.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                // the selected building gets a highlighted background
                backgroundColor = getColorFromResource(mboundView0, selected ? R.color.color_eff0 : R.color.white);
        }

        if ((dirtyFlags & 0x8L) != 0) {
            this.ivSelected.setOnClickListener(mCallback2);
            this.mboundView1.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Converters.convertColorToDrawable wraps the color in a ColorDrawable so it can be
            // set as the background.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // listener
        BuildingFormListener listener = mListener;
        // building
        WatermarkContent building = mBuilding;
        // listener != null
        boolean listenerNotNull1 = (listener) != (null);
        // listener
        BuildingFormListener listener1 = mListener;
        // building
        WatermarkContent building1 = mBuilding;
        // listener != null
        boolean listenerNotNull2 = (listener1) != (null);



        // Each case reads the listener and building at click time and does nothing when the
        // listener is null; source ids other than 1 and 2 are ignored.
        switch(sourceId) {
            case 1: {
                if (listenerNotNull1) {
                    listener.onItemSelect(callbackArg_0, building);
                }
                break;
            }
            case 2: {
                if (listenerNotNull2) {
                    listener1.onDeleteClick(callbackArg_0, building1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectId
        flag 1 (0x2L): listener
        flag 2 (0x4L): building
        flag 3 (0x8L): all bindings invalidated
        flag 4 (0x10L): selectId does not equal building.id
        flag 5 (0x20L): selectId equals building.id
    flag mapping end*/
}
