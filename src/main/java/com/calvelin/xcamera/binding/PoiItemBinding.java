/*
 * Binds one place-of-interest row. It shows a MixedPoiInfo's name and address text and forwards
 * taps on the row, its icon and its remove button to a BottomSheetViewModel. Each setter stores a
 * variable, raises a dirty bit and requests a rebind. executeBindings later takes and clears those
 * bits under the object lock and updates only the views the bits touch. Clicks run through three
 * ViewClickListener instances whose source ids onViewClick switches on, reading the current
 * callback and info at tap time.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo;
import com.calvelin.xcamera.ui.bottomsheet.location.BottomSheetViewModel;

public class PoiItemBinding extends PoiItemBindingBase implements ViewClickListener.ViewClickCallback {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // maps view ids to their index in the bindings array
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        // Indexes 5 to 8 are found by view id. Indexes 0 to 4 are found by their binding tags,
        // which is why those views have their tags cleared in the constructor.
        VIEW_ID_MAP.put(R.id.rlRemove, 5);
        VIEW_ID_MAP.put(R.id.lockItem, 6);
        VIEW_ID_MAP.put(R.id.atvAddCustomLoc, 7);
        VIEW_ID_MAP.put(R.id.addItem, 8);
    }
    private final RelativeLayout mRootLayout;
    private final View.OnClickListener mClickListener1;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;

    // 0x1: callback, 0x2: poi info, 0x4: full rebind
    private long mDirtyFlags = -1L;
    public PoiItemBinding(DataBindingComponent bindingComponent, View view) {
        // The nine slots cover the root at index 0 plus the eight views found by tag or id. The
        // private constructor then unpacks the array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, INCLUDES, VIEW_ID_MAP));
    }

    private PoiItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[8], (AppCompatTextView) bindings[7]
                , (ImageView) bindings[1], (AppCompatImageView) bindings[2], (TextView) bindings[3]
                , (TextView) bindings[4], (AppCompatTextView) bindings[6], (RelativeLayout) bindings[5]
        );
        // mapBindings located these views by their binding tags. Once the views are held in
        // fields, those tags are cleared.
        this.ivIcon.setTag(null);
        this.ivRemove.setTag(null);
        this.tvAddress.setTag(null);
        this.tvPoiName.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Each listener carries the source id that onViewClick switches on: 3 for ivRemove, 1 for
        // the root row and 2 for ivIcon, matching where executeBindings attaches them.
        mClickListener1 = new ViewClickListener(this, 3);
        mClickListener2 = new ViewClickListener(this, 1);
        mClickListener3 = new ViewClickListener(this, 2);
        // Sets the full-rebind bit so the first executeBindings attaches the listeners and fills
        // the text. This replaces the -1 the flag field started with.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough here, because 0x4 alone passes every test in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the callback-only bit 0x1, even though
        // executeBindings does no view work for it.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ids 117 and 153 are handled. Any other id is left untouched and reported with
        // false.
        if (117 == variableId) {
            setCallback((BottomSheetViewModel) variable);
        } else if (153 == variableId) {
            setPoiInfo((MixedPoiInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCallback(BottomSheetViewModel Callback) {
        this.mCallback = Callback;
        synchronized (this) {
            // The callback bit alone triggers no view update in executeBindings. The callback is
            // read from mCallback when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setPoiInfo(MixedPoiInfo PoiInfo) {
        this.mPoiInfo = PoiInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    /**
     * Returns false because this binding observes no fields; it passes 0 as localFieldCount.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing the flags inside the lock means a setter running during this
            // pass sets fresh bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BottomSheetViewModel callback = mCallback;
        String poiInfoName = null;
        MixedPoiInfo poiInfo = mPoiInfo;

        // Mask 0x6 covers a new poi info (0x2) or a full rebind (0x4). For example, setPoiInfo
        // alone leaves 0x2: it passes this test but not the 0x4 test below, so the text is
        // refreshed while the listeners stay as they are.
        if ((dirtyFlags & 0x6L) != 0) {



            // With a null info, poiInfoName stays null, and both views below are still updated
            // with the null values.
            if (poiInfo != null) {
                // read poiInfo.name
                poiInfoName = poiInfo.getPoiName();
            }
        }
        // The listeners are fixed objects, so they only need attaching on a full rebind, such as
        // the one after construction or invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivIcon.setOnClickListener(mClickListener3);
            this.ivRemove.setOnClickListener(mClickListener1);
            this.mRootLayout.setOnClickListener(mClickListener2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The address view receives the whole info object, while the name view receives only
            // the name string.
            ViewBindings2.setPoiInfoText(this.tvAddress, poiInfo);
            TextViewBindingAdapter.setText(this.tvPoiName, poiInfoName);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View view) {
        // Each case rereads mCallback and mPoiInfo, so a tap uses the latest values. A null
        // callback makes the tap do nothing, while a null info is passed through as it is.
        switch (sourceId) {
            // Source 1 comes from the listener on the root row.
            case 1: {
                // callback
                BottomSheetViewModel callback = mCallback;
                // poiInfo
                MixedPoiInfo poiInfo = mPoiInfo;
                boolean callbackNotNull = false;
                // callback != null
                callbackNotNull = (callback) != (null);
                if (callbackNotNull) {

                    callback.onItemClick(poiInfo);
                }
                break;
            }
            // Source 2 comes from the listener on ivIcon.
            case 2: {
                // callback
                BottomSheetViewModel callback = mCallback;
                // poiInfo
                MixedPoiInfo poiInfo = mPoiInfo;
                boolean callbackNotNull = false;
                // callback != null
                callbackNotNull = (callback) != (null);
                if (callbackNotNull) {

                    callback.onCommonUseClick(poiInfo);
                }
                break;
            }
            // Source 3 comes from the listener on ivRemove.
            case 3: {
                // callback
                BottomSheetViewModel callback = mCallback;
                // poiInfo
                MixedPoiInfo poiInfo = mPoiInfo;
                boolean callbackNotNull = false;
                // callback != null
                callbackNotNull = (callback) != (null);
                if (callbackNotNull) {

                    callback.onDeleteClick(poiInfo);
                }
                break;
            }
        }
    }
}
