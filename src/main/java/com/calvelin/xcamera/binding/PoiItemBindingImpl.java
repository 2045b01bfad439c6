/*
 * Binds a place-list row. The place record's name goes to one text view, and the whole record goes
 * to a helper that fills the address view. Three views route taps, numbered 1 to 3, into
 * onViewClick. A row tap reports the record to the view model and, when a locationListener is set,
 * the place name to it. The two icons report common-use and delete actions. Bits 0x1 and 0x2 mark
 * the view model and place record, and 0x4, set by invalidateAll, attaches the click listeners on
 * the first pass.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public class PoiItemBindingImpl extends PoiItemBinding2 implements com.calvelin.xcamera.ui.listener.ViewClickListener.ViewClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
static {
        sIncludes = null;
        // Views without a binding tag are found by id into slots 5 to 10. The constructor hands
        // each one to the base type in the order its parameters expect.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bgCreateBg, 5);
        sViewsWithIds.put(R.id.rlRemove, 6);
        sViewsWithIds.put(R.id.imageViewSelect, 7);
        sViewsWithIds.put(R.id.lockItem, 8);
        sViewsWithIds.put(R.id.atvAddCustomLoc, 9);
        sViewsWithIds.put(R.id.addItem, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener rootClickListener;
    private final android.view.View.OnClickListener rightIconClickListener;
    private final android.view.View.OnClickListener leftIconClickListener;

    public PoiItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots; index 0 is the root RelativeLayout, 1 imageView4, 2 ivAddCommonUse, 3 locationAddress,
        // 4 locationName.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PoiItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]

            );
        this.imageView4.setTag(null);
        this.ivAddCommonUse.setTag(null);
        this.locationAddress.setTag(null);
        this.locationName.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        rootClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 1);
        rightIconClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 3);
        leftIconClickListener = new com.calvelin.xcamera.ui.listener.ViewClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // The ids match those the setters pass to notifyPropertyChanged. For the place id, a null
        // value is not a String, so it is cast and clears poiInfo. A value that is neither String
        // nor MixedPoiInfo throws ClassCastException.
        if (117 == variableId) {
            setListener((com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel) variable);
        }
        else if (153 == variableId) {
            // The old place sheet's rows hold the bare place name.
            setPoiInfo(variable instanceof String
                    ? new com.calvelin.xcamera.data.model.bean.MixedPoiInfo((String) variable, "", "", "", "", 0, "")
                    : (com.calvelin.xcamera.data.model.bean.MixedPoiInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable BottomSheetViewModel listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }
    public void setPoiInfo(@Nullable com.calvelin.xcamera.data.model.bean.MixedPoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel listener = this.listener;
        com.calvelin.xcamera.data.model.bean.MixedPoiInfo poiInfo = this.poiInfo;
        java.lang.String poiPoiInfoPoiName = null;

        // Only a place change or the first pass touches the text views. A view-model change alone
        // leaves 0x1, which matches neither 0x6 nor 0x4, so no view is updated.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null poiInfo, locationName is set to null and setPoiInfoText receives
                // null.
                if (poiInfo != null) {
                    // read poiInfo.poiName
                    poiPoiInfoPoiName = poiInfo.getPoiName();
                }
        }
        // The listener objects never change, so they are attached once, on the initial pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.imageView4.setOnClickListener(this.leftIconClickListener);
            this.ivAddCommonUse.setOnClickListener(this.rightIconClickListener);
            this.rootLayout.setOnClickListener(this.rootClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // The helper receives the whole record, null included, and fills locationAddress
                // itself.
                com.calvelin.xcamera.base.binding.ViewBindings2.setPoiInfoText(this.locationAddress, poiInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationName, poiPoiInfoPoiName);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg) {
        // Unknown source numbers match no case and are ignored.
        switch(sourceId) {
            case 1: {
                com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel listener = this.listener;
                com.calvelin.xcamera.data.model.bean.MixedPoiInfo poiInfo = this.poiInfo;

                boolean listenerNotNull = false;


                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    // The view model gets the record even when it is null. Only the
                    // locationListener call below requires a record.
                    listener.onItemClick(poiInfo);
                }
                // Both callbacks can run on one tap, the view model first and then the name handed
                // to locationListener.
                if (locationListener != null && poiInfo != null) {
                    locationListener.onLocationSelected(poiInfo.getPoiName());
                }
                break;
            }
            case 3: {
                com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel listener = this.listener;
                com.calvelin.xcamera.data.model.bean.MixedPoiInfo poiInfo = this.poiInfo;

                boolean listenerNotNull = false;


                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    // ivAddCommonUse taps report onCommonUseClick, again passing poiInfo even if
                    // it is null.
                    listener.onCommonUseClick(poiInfo);
                }
                break;
            }
            case 2: {
                com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel listener = this.listener;
                com.calvelin.xcamera.data.model.bean.MixedPoiInfo poiInfo = this.poiInfo;

                boolean listenerNotNull = false;


                listenerNotNull = (listener) != (null);
                if (listenerNotNull) {
                    // imageView4 taps report onDeleteClick with the current record, which may be
                    // null.
                    listener.onDeleteClick(poiInfo);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): poiInfo
        flag 2 (0x4L): null
    flag mapping end*/
}
