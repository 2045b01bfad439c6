/*
 * Binds a video preview layout, with its image, flash icon and switch icon, to a CameraCallback
 * and a CameraStateViewModel. The dirty mask uses 0x1 for the observed flash LiveData, 0x2 for the
 * callback, 0x4 for the state model and 0x8 for a full invalidation. executeBindings shows the on
 * or off flash drawable from the state model's flag LiveData and, on full invalidation, attaches
 * three click listeners. onViewClick forwards those clicks to the callback's onShow, onHide and
 * onRefresh.
 */
package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.listener.ViewClickListener;
import com.calvelin.xcamera.ui.camera.state.CameraCallback;
import com.calvelin.xcamera.ui.camera.state.CameraStateViewModel;

public class FlashVideoBinding extends VideoPreviewBinding implements ViewClickListener.ViewClickCallback {

    /**
     * This layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sFlashIds = null;
    /**
     * Only the video view is found by id, in slot 4. Slots 0 to 3 are the root layout and the
     * three bound image views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;
    private final View.OnClickListener mImageClickListener;
    private final View.OnClickListener mSwitchClickListener;
    private final View.OnClickListener mFlashClickListener;
    private final RelativeLayout rootLayout;
    private final AppCompatImageView flashIcon;
    private final AppCompatImageView switchIcon;

    static {
        sViewsWithIds.put(R.id.videoView, 4);
    }

    public FlashVideoBinding(DataBindingComponent dataBindingComponent, View root) {
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 5, sFlashIds, sViewsWithIds));
    }

    private FlashVideoBinding(DataBindingComponent dataBindingComponent, View root, Object[] objects) {
        // The local field count of 1 matches the single observed flash LiveData that onFieldChange
        // handles.
        super(dataBindingComponent, root, 1, (AppCompatImageView) objects[2], (VideoView) objects[4]);

        // Set to all bits here, then narrowed to the full-invalidation bit 8 by invalidateAll
        // below.
        this.mDirtyFlags = -1;

        this.imageView.setTag(null);
        this.rootLayout = (RelativeLayout) objects[0];
        this.rootLayout.setTag(null);
        this.flashIcon = (AppCompatImageView) objects[1];
        this.flashIcon.setTag(null);
        this.switchIcon = (AppCompatImageView) objects[3];
        this.switchIcon.setTag(null);
        setRootTag(root);
        // Source ids: 1 is the flash icon, 2 the image view, 3 the switch icon.
        this.mImageClickListener = new ViewClickListener(this, 2);
        this.mSwitchClickListener = new ViewClickListener(this, 3);
        this.mFlashClickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There is no included binding, so only this binding's own mask is checked.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 117 selects the callback and 153 the state model. Any other id returns false.
        if (117 == variableId) {
            this.setCameraModel((CameraCallback) variable);
        } else if (153 == variableId) {
            this.setFlashModel((CameraStateViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCameraModel(CameraCallback cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
        synchronized (this) {
            // Bit 0x2 is in no mask that executeBindings tests. The callback is read only in
            // onViewClick, so this rebind changes no view.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setFlashModel(CameraStateViewModel flashModel) {
        this.cameraStateModel = flashModel;
        synchronized (this) {
            // Bit 0x4 is in mask 13, so a new state model reloads the flash drawable and
            // re-registers its LiveData.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The flag LiveData, local field 0, is the only observed field.
        if (localFieldId != 0) {
            return false;
        }
        return onFlashStateChanged((MutableLiveData) object, fieldId);
    }

    private boolean onFlashStateChanged(MutableLiveData<Boolean> flashData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CameraCallback cameraViewModel = this.cameraViewModel;
        CameraStateViewModel cameraStateModel = this.cameraStateModel;
        Drawable flashDrawable = null;
        // 13 is 0x1 | 0x4 | 0x8. For example, setFlashModel sets 4, 4 & 13 = 4, so the flag is
        // re-read and the drawable reloaded; setCameraModel sets 2, 2 & 13 = 0, so nothing is
        // reloaded.
        long flashDirty = dirtyFlags & 13;
        if (flashDirty != 0) {
            MutableLiveData<Boolean> flashState = cameraStateModel != null ? cameraStateModel.getFlagLiveData() : null;
            updateLiveDataRegistration(0, flashState);
            // A null model or an unset value unboxes to false, which shows the flash-off drawable.
            boolean flashOn = ViewDataBinding.safeUnbox(flashState != null ? flashState.getValue() : null);
            if (flashDirty != 0) {
                dirtyFlags |= flashOn ? 32 : 16;
            }

            if (flashOn) {
                flashDrawable = AppCompatResources.getDrawable(flashIcon.getContext(), R.drawable.cam_flash_on);
            } else {
                flashDrawable = AppCompatResources.getDrawable(flashIcon.getContext(), R.drawable.cam_flash_off);
            }
        }

        // Listeners are attached only on full invalidation, which includes the first pass from the
        // constructor.
        if ((8 & dirtyFlags) != 0) {
            this.imageView.setOnClickListener(this.mImageClickListener);
            this.flashIcon.setOnClickListener(this.mFlashClickListener);
            this.switchIcon.setOnClickListener(this.mSwitchClickListener);
        }
        if ((dirtyFlags & 13) != 0) {
            // This uses the same mask as the drawable computation, so flashDrawable is never the
            // untouched null when it is applied.
            ImageViewBindingAdapter.setImageDrawable(this.flashIcon, flashDrawable);
        }
    }

    @Override
    public final void onViewClick(int sourceId, View callbackView) {
        // Each click reads cameraViewModel at that moment: flash icon calls onShow, image calls
        // onHide, switch icon calls onRefresh. A null callback or any other id does nothing.
        if(sourceId==1){
            if(this.cameraViewModel!=null){
                this.cameraViewModel.onShow();
            }
        }else if(sourceId==2){
            if(this.cameraViewModel!=null){
                this.cameraViewModel.onHide();
            }
        }
        else if(sourceId==3){
            if(this.cameraViewModel!=null){
                this.cameraViewModel.onRefresh();
            }
        }
    }
}
