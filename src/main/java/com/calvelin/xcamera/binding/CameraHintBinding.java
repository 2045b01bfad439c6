package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

/**
 * Dirty bits: 1 subtitle value (slot 0), 2 title value (slot 1), 4 camera view model, 16 full
 * rebind. Bit 8 is never set. Masks: 21 = 16|4|1 for the subtitle, 22 = 16|4|2 for the title, 23
 * for either.
 */
public class CameraHintBinding extends CameraHintBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    static {
        // The icon is looked up by this id, so its tag is left alone below.
        sViewsWithIds.put(R.id.imageView2, 3);
    }

    public CameraHintBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private CameraHintBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // 2 observed slots. Indices are 0 root, 1 title, 2 subtitle, 3 icon.
        super(dataBindingComponent, view, 2, (AppCompatImageView) objArr[3], (AppCompatTextView) objArr[1], (AppCompatTextView) objArr[2]);
        this.mboundView0 = (RelativeLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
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
        if (66 == i) {
            setCameraViewModel((WatermarkViewModel) obj);
        } else if (65 != i) {
            return false;
        } else {
            setPictureViewModel((PictureCallback) obj);
        }
        return true;
    }

    public void setCameraViewModel(WatermarkViewModel watermarkViewModel) {
        this.mCameraViewModel = watermarkViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    /**
     * Stores only. It sets no dirty bit, requests no rebind, and nothing here reads it.
     */
    public void setPictureViewModel(PictureCallback pictureCallback) {
        this.mPictureViewModel = pictureCallback;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            return onSubtitleChanged((MutableLiveData) obj, i2);
        }
        if (i != 1) {
            return false;
        }
        return onTitleChanged((MutableLiveData) obj, i2);
    }

    private boolean onSubtitleChanged(MutableLiveData<String> adVar, int i) {
        // Only field id 0 marks the bit. Other ids return false.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onTitleChanged(MutableLiveData<String> adVar, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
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
        // str starts null, so the title receives null when its branch is skipped or there is no
        // view model.
        String str = null;
        String str2;
        if ((23 & j) != 0) {
            if ((j & 21) != 0) {
                MutableLiveData<String> adVar;
                if (watermarkViewModel != null) {
                    adVar = watermarkViewModel.getStreetName();
                } else {
                    adVar = null;
                }
                updateLiveDataRegistration(0, adVar);
                if (adVar != null) {
                    str2 = adVar.getValue();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
            if ((j & 22) != 0) {
                MutableLiveData<String> adVar2;
                if (watermarkViewModel != null) {
                    adVar2 = watermarkViewModel.getFooterNote();
                } else {
                    adVar2 = null;
                }
                updateLiveDataRegistration(1, adVar2);
                if (adVar2 != null) {
                    str = adVar2.getValue();
                }
            }
        } else {
            str2 = null;
        }
        // The title receives the footer note and the subtitle the street name, each only when its
        // own bit or a shared bit is dirty.
        if ((j & 22) != 0) {
            TextViewBindingAdapter.setText(this.titleText, str);
        }
        if ((j & 21) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, str2);
        }
    }
}
