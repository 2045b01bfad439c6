/*
 * Binds a watermark view model to a panel whose title shows the model's POI name and whose
 * subtitle shows its street name. Setters and LiveData callbacks only OR bits into dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits, re-reads just the LiveData
 * they cover, re-registers observers and pushes text through the ViewBindings2 font helpers. Bits:
 * 0x1 street name, 0x2 POI name, 0x4 view model, 0x10 full refresh.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class ImageTextPanelBinding extends CameraPanelBinding2 {
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    static {
        // Puts the view with id imageView2 into slot 3 of the array that mapBindings fills, which
        // the constructor passes on as imageView.
        VIEW_IDS.put(R.id.imageView2, 3);
    }

    public ImageTextPanelBinding(DataBindingComponent component, View root) {
        // Four slots: 0 root layout, 1 title, 2 subtitle, 3 image.
        this(component, root, mapBindings(component, root, 4, INCLUDED_LAYOUTS, VIEW_IDS));
    }

    private ImageTextPanelBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Two local fields, matching onFieldChange: 0 is the street-name LiveData and 1 is the
        // POI-name LiveData.
        super(component, root, 2, (AppCompatImageView) bindings[3], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with only the full-refresh bit and schedules the first binding
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only ids 65 and 66 are accepted; returning false for any other id tells the caller the
        // variable was not consumed.
        switch (variableId) {
            case 65:
                setPictureInfo((PictureCallback) variable);
                return true;
            case 66:
                setViewModel((WatermarkViewModel) variable);
                return true;
        }
        return false;
    }

    /**
     * Bit 0x4 makes the next pass fetch both LiveData from the new model; a null model drops both
     * registrations and clears both texts.
     */
    public void setViewModel(WatermarkViewModel viewModel2) {
        this.viewModel = viewModel2;
        synchronized (this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Stores the value but sets no dirty bit and requests no rebind, and executeBindings never
     * reads it.
     */
    public void setPictureInfo(PictureCallback pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTitleChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onSubtitleChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onTitleChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 0 is the street name. Only fieldId 0, a whole-value change, sets bit 0x1;
        // any other id returns false and triggers nothing.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        return true;
    }

    private boolean onSubtitleChanged(MutableLiveData<String> object, int fieldId) {
        // Local field 1 is the POI name, bit 0x2.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String streetNameGet = null;
        String poiNameGet = null;
        // Taking and zeroing the bits under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WatermarkViewModel viewModel = this.viewModel;
        // 0x17 is the union of the street, POI, model and full-refresh bits. Example: a
        // street-name change leaves 0x1, so 0x17 and 0x15 match but 0x16 does not, and only the
        // subtitle is rewritten.
        if ((dirtyFlags & 0x17) != 0) {
            if ((dirtyFlags & 0x15) != 0) {
                MutableLiveData<String> streetName = null;
                if (viewModel != null) {
                    streetName = viewModel.getStreetName();
                }
                // Re-registering on every pass moves the observer to whatever LiveData the current
                // model returns, or drops it when the model is null.
                updateLiveDataRegistration(0, streetName);
                if (streetName != null) {
                    streetNameGet = streetName.getValue();
                }
            }
            if ((dirtyFlags & 0x16) != 0) {
                MutableLiveData<String> poiName = null;
                if (viewModel != null) {
                    poiName = viewModel.getPoiName();
                }
                updateLiveDataRegistration(1, poiName);
                if (poiName != null) {
                    poiNameGet = poiName.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x16) != 0) {
            ViewBindings2.setTextWithDinAlternateFont(this.titleView, poiNameGet);
        }
        if ((dirtyFlags & 0x15) != 0) {
            ViewBindings2.setTextWithNumberFont(this.subtitleView, streetNameGet);
        }
    }
}
