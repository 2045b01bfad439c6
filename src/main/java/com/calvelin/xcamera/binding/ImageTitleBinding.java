/*
 * Binds a WatermarkViewModel to three text views of a title layout. Three LiveData strings from
 * the model are observed in local slots 0, 1 and 2, and each change sets one bit in dirtyFlags;
 * setting the model sets 0x8 and invalidateAll sets 0x20. executeBindings then copies and clears
 * the flags, re-registers the observers whose masks match, reads their current values and writes
 * them through ViewBindings2 helpers. The constructor ends with invalidateAll, so the first pass
 * writes all three texts.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class ImageTitleBinding
        extends TitleBarBinding {
    private static final IncludedLayouts includedLayouts = null;

    /**
     * Maps a view id to its slot in the array mapBindings returns; imageView3 lands in slot 4,
     * which becomes imageView. Slots 0 to 3 are found through the views' binding tags instead.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.imageView3, 4);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bits: 0x1 city name changed, 0x2 share title changed, 0x4 poi name changed, 0x8 cameraModel
     * replaced, 0x20 full invalidate. The field starts at -1, but invalidateAll in the constructor
     * overwrites it with 0x20.
     */
    private long dirtyFlags = -1L;

    public ImageTitleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));

    }

    private ImageTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (AppCompatTextView) bindings[1], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3]);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText3.setTag(null);
        this.valueText.setTag(null);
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
        // 66 is the same id setCameraModel passes to notifyPropertyChanged. Any id other than 66
        // or 65 returns false, telling the caller this layout has no such variable.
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
        this.cameraModel = CameraModel;
        synchronized (this) {
            // Bit 0x8 is in all three masks, so a new model, or null, makes executeBindings
            // re-fetch each LiveData, move the observers off the old model and rewrite every text.
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureModel(PictureCallback PictureModel) {
        // Only stores the callback: no dirty bit, notifyPropertyChanged or rebind follows, and
        // executeBindings never reads it.
        this.pictureModel = PictureModel;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of updateLiveDataRegistration, so slot 1 is the
        // share title and slot 2 the poi name, whatever the local variable names say. A true
        // return makes ViewDataBinding schedule a rebind, and only fieldId 0 returns true.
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
            // Copying and clearing the flags under the lock means a change that lands while views
            // are being written sets fresh bits for another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String cameraModelThirdValueGetValue = null;
        String cameraModelFirstValueGetValue = null;
        WatermarkViewModel cameraModel = this.cameraModel;
        String cameraModelSecondValueGetValue = null;


        if ((0x2fL & dirtyFlags) != 0L) {


            // Mask 0x29 is 0x20 | 0x8 | 0x1. For example, a city name change alone sets 0x1, which
            // hits only this mask, so only subtitleText3 is rewritten.
            if ((dirtyFlags & 0x29L) != 0) {


                MutableLiveData<String> cameraModelFirstValue = null;
                if (cameraModel != null) {
                    cameraModelFirstValue = cameraModel.getCityName();
                }
                // Registering in slot 0 replaces any earlier observer there, and a null model
                // passes null, which drops it. LiveData changes arrive only once the binding has a
                // lifecycle owner.
                updateLiveDataRegistration(0, cameraModelFirstValue);


                if (cameraModelFirstValue != null) {
                    cameraModelFirstValueGetValue = cameraModelFirstValue.getValue();
                }
            }

            if ((dirtyFlags & 0x2aL) != 0L) {


                MutableLiveData<String> cameraModelThirdValue = null;
                if (cameraModel != null) {
                    cameraModelThirdValue = cameraModel.getShareTitle();
                }
                updateLiveDataRegistration(1, cameraModelThirdValue);


                if (cameraModelThirdValue != null) {
                    cameraModelThirdValueGetValue = cameraModelThirdValue.getValue();
                }
            }

            if ((dirtyFlags & 0x2cL) != 0L) {


                MutableLiveData<String> cameraModelSecondValue = null;
                if (cameraModel != null) {
                    cameraModelSecondValue = cameraModel.getPoiName();
                }
                updateLiveDataRegistration(2, cameraModelSecondValue);


                if (cameraModelSecondValue != null) {
                    cameraModelSecondValueGetValue = cameraModelSecondValue.getValue();
                }
            }
        }

        if ((dirtyFlags & 0x2cL) != 0) {


            ViewBindings2.setTextWithDinAlternateFont(this.titleText, cameraModelSecondValueGetValue);
        }

        if ((0x29L & dirtyFlags) != 0) {


            ViewBindings2.setTextWithAlphaSpan(this.subtitleText3, cameraModelFirstValueGetValue);
        }

        if ((dirtyFlags & 0x2aL) != 0) {


            ViewBindings2.setTextWithAlphaSpan(this.valueText, cameraModelThirdValueGetValue);
        }
    }

}
