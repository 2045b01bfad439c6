/*
 * Binds a location info layout to four string LiveData on a WatermarkViewModel. The province name
 * goes to the title, the share title to the subtitle, and the longitude and note are joined with a
 * colon into the value text. setCameraViewModel and the LiveData callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings takes and clears the bits under the lock, re-registers the
 * affected LiveData and writes only the matching views. The picture callback is stored for the
 * base class and triggers no rebind.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class LocationInfoBinding extends AbstractCameraPictureBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Bits: 1 note, 2 longitude, 4 share title, 8 province name (LiveData slots 0 to 3), 16 a new
     * view model, 64 rebind everything. The value stays -1 until the constructor's invalidateAll
     * replaces it with 64.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_location, 4);
    }

    public LocationInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LocationInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, 1 to 3 are tagged text views, and 4 is the icon found by
        // R.id.iv_location. The 4 passed before them is the number of LiveData observer slots.
        super(bindingComponent, root, 4, (AppCompatTextView) bindings[1], (ImageView) bindings[4], (AppCompatTextView) bindings[3], (TextView) bindings[2]);

        this.titleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueText.setTag(null);
        this.subtitleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is in every mask in executeBindings (95, 83, 84, 88), so a full invalidation
            // rewrites all three texts.
            this.mDirtyFlags = 64;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (66 == variableId) {
            this.setCameraViewModel((WatermarkViewModel) variable);
        } else {
            if (65 != variableId) {
                return false;
            }

            this.setPictureHandler((PictureCallback) variable);
        }

        return true;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel CameraViewModel) {
        super.cameraViewModel = CameraViewModel;
        synchronized (this) {
            // Bit 16 is also in every mask, so swapping the model re-registers all four LiveData
            // against the new instance.
            this.mDirtyFlags |= 16;
        }

        this.notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Stores the callback only. executeBindings does not read it, so no dirty bit is set.
     */
    public void setPictureHandler(@Nullable PictureCallback PictureHandler) {
        super.pictureHandler = PictureHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onLiveDataChanged0((MutableLiveData<String>) object, fieldId);
            case 1:
                return this.onLiveDataChanged1((MutableLiveData<String>) object, fieldId);
            case 2:
                return this.onLiveDataChanged2((MutableLiveData<String>) object, fieldId);
            case 3:
                return this.onLiveDataChanged3((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onLiveDataChanged0(MutableLiveData<String> LiveData, int fieldId) {
        // fieldId 0 signals a new LiveData value. The bit for this slot is set and true is
        // returned so a rebind is scheduled. Slots 1 to 3 below differ only in the bit.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged1(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged2(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onLiveDataChanged3(MutableLiveData<String> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WatermarkViewModel cameraViewModel = this.cameraViewModel;
        String cameraViewModelLiveDataProvinceNameValue = null;
        String cameraViewModelNoteText = null;
        MutableLiveData longitudeLiveData = null;
        MutableLiveData noteLiveData = null;
        MutableLiveData shareTitleLiveData = null;
        String shareTitleLiveDataValue = null;
        // 95 is 64 + 16 + 15: a full invalidation, a new model or any of the four slots. Mask 83
        // covers slots 0 and 1 together because both feed the value text.
        if ((dirtyFlags & 95L) != 0L) {
            if ((dirtyFlags & 83L) != 0L) {
                if (cameraViewModel != null) {
                    noteLiveData = cameraViewModel.getNoteText();
                    longitudeLiveData = cameraViewModel.getLongitudeText();
                }

                // Both slots are registered even when the model is null, in which case null is
                // passed for each.
                this.updateLiveDataRegistration(0, noteLiveData);
                this.updateLiveDataRegistration(1, longitudeLiveData);
                String noteLiveDataValue = noteLiveData != null ? (String) noteLiveData.getValue() : null;
                String longitudeLiveDataValue = longitudeLiveData != null ? (String) longitudeLiveData.getValue() : null;
                // A change to either LiveData rebuilds the whole value. For example, longitude
                // "116.4" and note "N" give "116.4:N".
                cameraViewModelNoteText = longitudeLiveDataValue + ":" + noteLiveDataValue;
            }

            if ((dirtyFlags & 84L) != 0L) {
                shareTitleLiveData = cameraViewModel != null ? cameraViewModel.getShareTitle() : null;
                this.updateLiveDataRegistration(2, shareTitleLiveData);
                shareTitleLiveDataValue = shareTitleLiveData != null ? (String) shareTitleLiveData.getValue() : null;
            }

            if ((dirtyFlags & 88L) != 0L) {
                MutableLiveData provinceNameLiveData = cameraViewModel != null ? cameraViewModel.getProvinceName() : null;
                this.updateLiveDataRegistration(3, provinceNameLiveData);
                cameraViewModelLiveDataProvinceNameValue = provinceNameLiveData != null ? (String) provinceNameLiveData.getValue() : null;
            }
        }

        // Title and subtitle use setTextWithAlphaSpan, while the combined value uses the stock
        // TextViewBindingAdapter.setText.
        if ((dirtyFlags & 88L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.titleText, cameraViewModelLiveDataProvinceNameValue);
        }

        if ((dirtyFlags & 83L) != 0L) {
            TextViewBindingAdapter.setText(this.valueText, cameraViewModelNoteText);
        }

        if ((dirtyFlags & 84L) != 0L) {
            ViewBindings2.setTextWithAlphaSpan(this.subtitleText, shareTitleLiveDataValue);
        }
    }
}
