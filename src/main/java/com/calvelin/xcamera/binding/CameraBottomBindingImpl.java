/*
 * Keeps four text views of a camera bottom bar in step with four string LiveData fields of a
 * WatermarkViewModel. Setting the view model, or a change in an observed LiveData, ORs a bit into
 * mDirtyFlags and schedules a rebind. executeBindings then takes and clears those bits. It
 * re-reads and re-registers only the fields whose own bit, the view model bit or the full-rebind
 * bit is set, and writes them through ViewBindings2 helpers.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Binds four text views to four MutableLiveData fields of the view model. Dirty bits: 0x1 to 0x8 are one per
 * field in slot order, 0x10 is the view model, and 0x40 is a full rebind.
 */
public class CameraBottomBindingImpl extends WatermarkBaseBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Sends three untagged view ids to slots 5 to 7 of the bindings array; slots 0 to 4 come from
     * layout tags, hence the 8 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.middleLayout, 5);
        sViewsWithIds.put(R.id.blockImg, 6);
        sViewsWithIds.put(R.id.logoImg, 7);
    }

    @NonNull
    private final LinearLayout containerLayout;
    private long mDirtyFlags;

    public CameraBottomBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CameraBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields give the LiveData registration slots 0 to 3; each cast must match the
        // view type at that index of the inflated layout.
        super(bindingComponent, root, 4,
                (AppCompatImageView) bindings[6], (LinearLayout) bindings[7], (AppCompatTextView) bindings[4],
                (RelativeLayout) bindings[5], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]);
        // All bits are set while fields are assigned; invalidateAll then replaces this with the
        // full-rebind bit 0x40.
        mDirtyFlags = -1L;
        this.textOne.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.textTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning is enough because 0x40 is in every mask tested in executeBindings, e.g.
            // 0x40 & 0x51 is non-zero.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        // Only ids 66 and 65 are accepted; any other id returns false and nothing is stored.
        if (66 == variableId) {
            variableSet = true;
            setViewModel((WatermarkViewModel) variable);
        } else if (65 == variableId) {
            variableSet = true;
            setPictureInfo((PictureCallback) variable);
        }
        return variableSet;
    }

    /**
     * Bit 0x10 is in every per-field mask, so a new view model re-reads all four fields and moves
     * each registration; a null model leaves all four texts null.
     */
    public void setViewModel(@Nullable WatermarkViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Stores the callback only: no dirty bit, no rebind, and executeBindings never reads it.
     */
    public void setPictureInfo(@Nullable PictureCallback PictureInfo) {
        this.pictureInfo = PictureInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 contentText, 1 addressName, 2
        // shareTitle, 3 poiName; slot n sets bit 1 << n.
        switch (localFieldId) {
            case 0:
                return onFirstLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSecondLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onThirdLiveDataChanged((MutableLiveData<String>) object, fieldId);
            case 3:
                return onFourthLiveDataChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFirstLiveDataChanged(MutableLiveData<String> ContentText, int fieldId) {
        // Only fieldId 0 marks the slot dirty; true makes the base class schedule a rebind, false
        // leaves the flags as they were.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSecondLiveDataChanged(MutableLiveData<String> AddressName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onThirdLiveDataChanged(MutableLiveData<String> ShareTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onFourthLiveDataChanged(MutableLiveData<String> PoiName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving while views are written sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String contentTextGet = null;
        String addressNameGet = null;
        String shareTitleGet = null;
        WatermarkViewModel ViewModel = this.viewModel;
        String poiNameGet = null;

        // 0x5f is 0x40 | 0x10 | 0xf: full rebind, new view model or any field.
        if ((0x5fL & dirtyFlags) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {
                // read ViewModel.contentText.get()
                MutableLiveData<String> ContentText = ViewModel != null ? ViewModel.getContentText() : null;
                // Moves the slot's observer to the LiveData the current model returns; null drops
                // it.
                updateLiveDataRegistration(0, ContentText);

                if (ContentText != null) {
                    // read ViewModel.contentText.get()
                    contentTextGet = ContentText.getValue();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {
                // read ViewModel.addressName.get()
                MutableLiveData<String> AddressName = ViewModel != null ? ViewModel.getAddressName() : null;
                updateLiveDataRegistration(1, AddressName);

                if (AddressName != null) {
                    // read ViewModel.addressName.get()
                    addressNameGet = AddressName.getValue();
                }
            }
            if ((dirtyFlags & 0x54L) != 0) {
                // read ViewModel.shareTitle.get()
                MutableLiveData<String> ShareTitle = ViewModel != null ? ViewModel.getShareTitle() : null;
                updateLiveDataRegistration(2, ShareTitle);

                if (ShareTitle != null) {
                    // read ViewModel.shareTitle.get()
                    shareTitleGet = ShareTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x58L) != 0) {
                // read ViewModel.poiName.get()
                MutableLiveData<String> PoiName = ViewModel != null ? ViewModel.getPoiName() : null;
                updateLiveDataRegistration(3, PoiName);

                if (PoiName != null) {
                    // read ViewModel.poiName.get()
                    poiNameGet = PoiName.getValue();
                }
            }
        }
        // Views pair with slots out of order: textOne shows shareTitle (slot 2), textTwo poiName
        // (slot 3) through a separate font helper, textThree contentText (slot 0), textFour
        // addressName (slot 1). Each write uses its read's mask, so only re-read values are set.
        if ((dirtyFlags & 0x54L) != 0) {

            ViewBindings2.setTextWithAlphaSpan(this.textOne, shareTitleGet);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            ViewBindings2.setTextWithPtSansNarrowFont(this.textTwo, poiNameGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            ViewBindings2.setTextWithAlphaSpan(this.textThree, contentTextGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            ViewBindings2.setTextWithAlphaSpan(this.textFour, addressNameGet);
        }
    }
}
