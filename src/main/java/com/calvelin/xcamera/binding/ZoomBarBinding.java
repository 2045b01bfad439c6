/*
 * Binds a WatermarkViewModel to three text views of a zoom bar layout, in the same way as
 * ImageTitleBinding but with other model values. getTitleText is observed in slot 0,
 * getSubtitleText in slot 1 and getShareTitle in slot 2, and each sets its own dirtyFlags bit when
 * it changes. Setting the model sets 0x8 and invalidateAll sets 0x20; executeBindings clears the
 * flags, re-registers the matching observers and writes each value through ViewBindings2. The
 * views come from an 8-slot mapBindings array and go to the CameraToolbarBaseBinding constructor
 * by position.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class ZoomBarBinding
        extends CameraToolbarBaseBinding {
    private static final IncludedLayouts includedLayouts = null;

    /**
     * Maps the ids of the four views found by id to slots 4 to 7. Slots 0 to 3 come from binding
     * tags, with slot 0 the root LinearLayout.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.toptitleView, 4);
        viewIdMap.put(R.id.leftImagemin, 5);
        viewIdMap.put(R.id.rightImagemin, 6);
        viewIdMap.put(R.id.leftImageMax, 7);
    }

    private final LinearLayout rootLayout;
    /**
     * Bits: 0x1 title text, 0x2 subtitle text, 0x4 share title, 0x8 model replaced, 0x20 full
     * invalidate. invalidateAll in the constructor replaces the starting -1 with 0x20.
     */
    private long dirtyFlags = -1L;

    public ZoomBarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));

    }

    private ZoomBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the base constructor's parameters. Three image views
        // share a type, so swapping slots 5, 6 and 7 would still compile.
        super(bindingComponent, root, 3, (AppCompatTextView) bindings[2], (AppCompatImageView) bindings[7], (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[3], (AppCompatImageView) bindings[6], (RelativeLayout) bindings[4], (AppCompatTextView) bindings[1]);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Same ids as ImageTitleBinding: 66 for the model, also used in notifyPropertyChanged, 65
        // for the callback, and false for anything else.
        if (66 == variableId) {
            setCameraModel((WatermarkViewModel) variable);
        } else {
            if (65 != variableId) {
                return false;
            }
            setPictureModel((PictureCallback) variable);
        }
        return true;
    }


    public void setCameraModel(WatermarkViewModel CameraModel) {
        // Stored in mCameraViewModel, the field executeBindings reads. Bit 0x8 is in all three
        // masks, so every text is re-fetched and rewritten.
        this.mCameraViewModel = CameraModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureModel(PictureCallback PictureModel) {
        // Only stored; nothing here marks it dirty or reads it.
        this.mPictureViewModel = PictureModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match updateLiveDataRegistration in executeBindings. A true return makes
        // ViewDataBinding schedule a rebind, and only fieldId 0 returns true.
        switch (localFieldId) {
            case 0:
                return onFirstValueChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSecondValueChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onThirdValueChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFirstValueChanged(MutableLiveData<String> CameraModelFirstValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    private boolean onSecondValueChanged(MutableLiveData<String> CameraModelSecondValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    private boolean onThirdValueChanged(MutableLiveData<String> CameraModelThirdValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Copying and clearing the flags under the lock keeps changes that land during this
            // pass for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String cameraViewModelFirstValueGetValue = null;
        String cameraViewModelSecondValueGetValue = null;
        WatermarkViewModel cameraModel = this.mCameraViewModel;
        String cameraViewModelThirdValueGetValue = null;


        if ((0x2fL & dirtyFlags) != 0L) {


            if ((dirtyFlags & 0x29L) != 0) {


                MutableLiveData<String> cameraViewModelFirstValue = null;
                if (cameraModel != null) {
                    cameraViewModelFirstValue = cameraModel.getTitleText();
                }
                // A null model registers null, which removes the old slot 0 observer. LiveData
                // changes arrive only once the binding has a lifecycle owner.
                updateLiveDataRegistration(0, cameraViewModelFirstValue);


                if (cameraViewModelFirstValue != null) {
                    cameraViewModelFirstValueGetValue = cameraViewModelFirstValue.getValue();
                }
            }

            if ((dirtyFlags & 0x2aL) != 0L) {


                MutableLiveData<String> cameraViewModelSecondValue = null;
                if (cameraModel != null) {
                    cameraViewModelSecondValue = cameraModel.getSubtitleText();
                }
                updateLiveDataRegistration(1, cameraViewModelSecondValue);


                if (cameraViewModelSecondValue != null) {
                    cameraViewModelSecondValueGetValue = cameraViewModelSecondValue.getValue();
                }
            }

            if ((dirtyFlags & 0x2cL) != 0L) {


                MutableLiveData<String> cameraViewModelThirdValue = null;
                if (cameraModel != null) {
                    cameraViewModelThirdValue = cameraModel.getShareTitle();
                }
                updateLiveDataRegistration(2, cameraViewModelThirdValue);


                if (cameraViewModelThirdValue != null) {
                    cameraViewModelThirdValueGetValue = cameraViewModelThirdValue.getValue();
                }
            }
        }

        // The views cross over: subtitle text (bit 0x2, mask 0x2a) goes to titleText with the
        // number font, share title (0x4, 0x2c) goes to subtitleText, and title text (0x1, 0x29)
        // goes to actionText. For example, a subtitle change alone sets 0x2, so only titleText is
        // rewritten.
        if ((0x2aL & dirtyFlags) != 0) {


            ViewBindings2.setTextWithNumberFont(this.titleText, cameraViewModelSecondValueGetValue);
        }

        if ((dirtyFlags & 0x2cL) != 0) {


            ViewBindings2.setTextWithAlphaSpan(this.subtitleText, cameraViewModelThirdValueGetValue);
        }

        if ((dirtyFlags & 0x29L) != 0) {


            ViewBindings2.setTextWithAlphaSpan(this.actionText, cameraViewModelFirstValueGetValue);
        }
    }

}
