package com.calvelin.xcamera.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;
import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.widget.AutoWrapColumnLayout;

/**
 * Dirty bits: 1 tags background (slot 0), 2 container background (slot 1), 4 title text (slot 2),
 * 8 labels background (slot 3), 32 camera view model, 64 full rebind. A new view model or a full
 * rebind hits every mask, e.g. 64 & 97 != 0.
 */
public class WatermarkPanelBinding3 extends WatermarkPanelBaseBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // contentLayout is found by this id rather than by a tag, so its tag is not cleared below.
        sViewsWithIds.put(R.id.bottomContainer, 6);
    }

    public WatermarkPanelBinding3(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private WatermarkPanelBinding3(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // 4 is the number of observed slots and matches the cases in onFieldChange. Index 0 is the
        // ScrollView, which is also the root view.
        super(dataBindingComponent, view, 4, (AutoWrapColumnLayout) objArr[4], (AppCompatTextView) objArr[3], (AutoWrapColumnLayout) objArr[5], (RelativeLayout) objArr[1], (ScrollView) objArr[0], (ConstraintLayout) objArr[6], (RelativeLayout) objArr[2]);
        this.tagsLayout.setTag(null);
        this.titleView.setTag(null);
        this.labelsLayout.setTag(null);
        this.mboundView1.setTag(null);
        this.scrollView.setTag(null);
        this.footer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, Object obj) {
        if (65 == i) {
            setPictureViewModel((PictureCallback) obj);
        } else if (66 != i) {
            return false;
        } else {
            setCameraViewModel((WatermarkViewModel) obj);
        }
        return true;
    }

    /**
     * Only stores the value. It sets no dirty bit, requests no rebind, and executeBindings never
     * reads it.
     */
    public void setPictureViewModel(PictureCallback pictureCallback) {
        this.mPictureViewModel = pictureCallback;
    }

    public void setCameraViewModel(WatermarkViewModel watermarkViewModel) {
        this.mCameraViewModel = watermarkViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Slot numbers must match the ones passed to updateLiveDataRegistration in
        // executeBindings.
        if (i == 0) {
            return onTagsBackgroundChanged((MutableLiveData) obj, i2);
        }
        if (i == 1) {
            return onContainerBackgroundChanged((MutableLiveData) obj, i2);
        }
        if (i == 2) {
            return onTitleChanged((MutableLiveData) obj, i2);
        }
        if (i != 3) {
            return false;
        }
        return onLabelsBackgroundChanged((MutableLiveData) obj, i2);
    }

    private boolean onTagsBackgroundChanged(MutableLiveData<Drawable> adVar, int i) {
        // Only field id 0 marks a bit. Any other id is ignored and returns false.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onContainerBackgroundChanged(MutableLiveData<Drawable> adVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onTitleChanged(MutableLiveData<String> adVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onLabelsBackgroundChanged(MutableLiveData<Drawable> adVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WatermarkViewModel watermarkViewModel = this.mCameraViewModel;
        Drawable drawable;
        Drawable drawable2;
        Drawable drawable3;
        String str;
        int i;
        int i3;
        // 111 = 64|32|8|4|2|1, the union of every bit this pass reads.
        if ((j & 111) != 0) {
            if ((j & 97) != 0) {
                MutableLiveData<Drawable> adVar2;
                if (watermarkViewModel != null) {
                    adVar2 = watermarkViewModel.getCameraDrawable();
                } else {
                    adVar2 = null;
                }
                // Registering on each pass keeps slot 0 tied to the current view model. With no
                // view model the slot gets null and the drawable stays null.
                updateLiveDataRegistration(0, adVar2);
                drawable = adVar2 != null ? adVar2.getValue() : null;
            } else {
                drawable = null;
            }
            if ((j & 98) != 0) {
                MutableLiveData<Drawable> adVar3;
                if (watermarkViewModel != null) {
                    adVar3 = watermarkViewModel.getBackgroundDrawable();
                } else {
                    adVar3 = null;
                }
                updateLiveDataRegistration(1, adVar3);
                drawable2 = adVar3 != null ? adVar3.getValue() : null;
            } else {
                drawable2 = null;
            }
            long j2 = j & 100;
            if (j2 != 0) {
                MutableLiveData<String> adVar;
                if (watermarkViewModel != null) {
                    adVar = watermarkViewModel.getUploadText();
                } else {
                    adVar = null;
                }
                updateLiveDataRegistration(2, adVar);
                str = adVar != null ? adVar.getValue() : null;
                boolean z;
                boolean z2;
                // Title and footer are hidden while the text is the "content hidden" placeholder
                if (str != null) {
                    // Both checks use the same string. A null text compares false, so title and
                    // footer stay visible.
                    z = str.equalsIgnoreCase(this.footer.getResources().getString(R.string.content_hidden));
                    z2 = str.equalsIgnoreCase(this.titleView.getResources().getString(R.string.content_hidden));
                } else {
                    z = false;
                    z2 = false;
                }
                if (j2 != 0) {
                    if (z) {
                        j |= 256;
                    } else {
                        j |= 128;
                    }
                }
                if ((j & 100) != 0) {
                    if (z2) {
                        j |= 1024;
                    } else {
                        j |= 512;
                    }
                }
                i = z2 ? 8 : 0;
                i3 = z ? 8 : 0;
            } else {
                i = 0;
                str = null;
                i3 = 0;
            }
            if ((j & 104) != 0) {
                MutableLiveData<Drawable> adVar4;
                if (watermarkViewModel != null) {
                    adVar4 = watermarkViewModel.getContentDrawable();
                } else {
                    adVar4 = null;
                }
                updateLiveDataRegistration(3, adVar4);
                drawable3 = adVar4 != null ? adVar4.getValue() : null;
            } else {
                drawable3 = null;
            }
        } else {
            i = 0;
            str = null;
            i3 = 0;
            drawable = null;
            drawable3 = null;
            drawable2 = null;
        }
        if ((97 & j) != 0) {
            ViewBindingAdapter.setBackground(this.tagsLayout, drawable);
        }
        // 96 = 64|32, so the building binding reruns only for a new view model or a full rebind,
        // not when an observed value changes.
        if ((96 & j) != 0) {
            WaterConvertBinding.bindBuildingViewModel(this.tagsLayout, watermarkViewModel);
            WaterConvertBinding.bindBuildingViewModel(this.labelsLayout, watermarkViewModel);
        }
        if ((100 & j) != 0) {
            // Title text and both visibilities share mask 100 (64|32|4), so they always update
            // together.
            TextViewBindingAdapter.setText(this.titleView, str);
            this.titleView.setVisibility(i);
            this.footer.setVisibility(i3);
        }
        if ((j & 104) != 0) {
            ViewBindingAdapter.setBackground(this.labelsLayout, drawable3);
        }
        if ((98 & j) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, drawable2);
        }
    }
}
