/*
 * Concrete binding for the watermark panel that reads four LiveData values from a
 * WatermarkViewModel: drawables for the backgrounds of the tags layout, the labels layout and the
 * inner container, and an upload text shown as the title. Setting the view model, or a change in
 * any observed LiveData, sets a dirty bit and requests a rebind. executeBindings takes and clears
 * the bits, rereads and re-registers only the sources they cover, and applies only the matching
 * view updates. Bits 1, 2, 4 and 8 are the tags background, container background, title and labels
 * background; 32 is the view model and 64 a full invalidation.
 */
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

public class WatermarkPanelBinding3 extends WatermarkPanelBaseBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with bit 64.
     */
    private long mDirtyFlags = -1;

    static {
        // The content layout is found by id and placed in slot 6 of the seven-slot bindings array,
        // and it is the one view whose tag is not cleared below.
        sViewsWithIds.put(R.id.bottomContainer, 6);
    }

    public WatermarkPanelBinding3(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private WatermarkPanelBinding3(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 0 is the root scroll view, 1 the inner container, 2 the footer, 3 the title, 4 the
        // tags layout and 5 the labels layout; four LiveData fields are observed.
        super(dataBindingComponent, view, 4, (AutoWrapColumnLayout) bindings[4], (AppCompatTextView) bindings[3], (AutoWrapColumnLayout) bindings[5], (RelativeLayout) bindings[1], (ScrollView) bindings[0], (ConstraintLayout) bindings[6], (RelativeLayout) bindings[2]);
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
    public boolean setVariable(int variableId, Object variable) {
        // Id 65 sets the picture callback and id 66 the camera view model; other ids return false.
        if (65 == variableId) {
            setPictureViewModel((PictureCallback) variable);
        } else if (66 != variableId) {
            return false;
        } else {
            setCameraViewModel((WatermarkViewModel) variable);
        }
        return true;
    }

    public void setPictureViewModel(PictureCallback pictureViewModel) {
        // Only stores the callback, without setting a bit or requesting a rebind; executeBindings
        // does not read it.
        this.mPictureViewModel = pictureViewModel;
    }

    public void setCameraViewModel(WatermarkViewModel cameraViewModel) {
        this.mCameraViewModel = cameraViewModel;
        synchronized (this) {
            // Bit 32 is in every mask in executeBindings, so a new view model rereads all four
            // sources and reruns bindBuildingViewModel.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field slots follow the registration order in executeBindings: 0 is the tags background,
        // 1 the container background, 2 the title and 3 the labels background.
        if (localFieldId == 0) {
            return onTagsBackgroundChanged((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 1) {
            return onContainerBackgroundChanged((MutableLiveData) object, fieldId);
        }
        if (localFieldId == 2) {
            return onTitleChanged((MutableLiveData) object, fieldId);
        }
        if (localFieldId != 3) {
            return false;
        }
        return onLabelsBackgroundChanged((MutableLiveData) object, fieldId);
    }

    private boolean onTagsBackgroundChanged(MutableLiveData<Drawable> liveData, int fieldId) {
        // Only fieldId 0 marks the source dirty; any other id returns false, and the three
        // handlers below follow the same rule.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onContainerBackgroundChanged(MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onTitleChanged(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onLabelsBackgroundChanged(MutableLiveData<Drawable> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking and zeroing the bits under the lock lets a change that arrives mid-pass set
            // fresh bits for another pass.
            this.mDirtyFlags = 0;
        }
        WatermarkViewModel watermarkViewModel = this.mCameraViewModel;
        Drawable tagsBackground;
        Drawable containerBackground;
        Drawable labelsBackground;
        String titleText;
        int titleVisibility;
        int footerVisibility;
        // Mask 111 is the union of the four source bits with 32 and 64; when none of them is set,
        // every value falls back to null or VISIBLE, but none of the guarded updates below runs.
        if ((dirtyFlags & 111) != 0) {
            // Mask 97 is bit 1 plus 32 and 64; masks 98, 100 and 104 below add bits 2, 4 and 8 in
            // the same way.
            if ((dirtyFlags & 97) != 0) {
                MutableLiveData<Drawable> tagsBackgroundData;
                if (watermarkViewModel != null) {
                    tagsBackgroundData = watermarkViewModel.getCameraDrawable();
                } else {
                    tagsBackgroundData = null;
                }
                // Registering null when there is no view model drops the observer previously held
                // in that slot.
                updateLiveDataRegistration(0, tagsBackgroundData);
                tagsBackground = tagsBackgroundData != null ? tagsBackgroundData.getValue() : null;
            } else {
                tagsBackground = null;
            }
            if ((dirtyFlags & 98) != 0) {
                MutableLiveData<Drawable> containerBackgroundData;
                if (watermarkViewModel != null) {
                    containerBackgroundData = watermarkViewModel.getBackgroundDrawable();
                } else {
                    containerBackgroundData = null;
                }
                updateLiveDataRegistration(1, containerBackgroundData);
                containerBackground = containerBackgroundData != null ? containerBackgroundData.getValue() : null;
            } else {
                containerBackground = null;
            }
            long titleDirtyFlags = dirtyFlags & 100;
            if (titleDirtyFlags != 0) {
                MutableLiveData<String> titleTextData;
                if (watermarkViewModel != null) {
                    titleTextData = watermarkViewModel.getUploadText();
                } else {
                    titleTextData = null;
                }
                updateLiveDataRegistration(2, titleTextData);
                titleText = titleTextData != null ? titleTextData.getValue() : null;
                boolean isFooterHidden;
                boolean isTitleHidden;
                // Title and footer are hidden while the text is the "content hidden" placeholder
                if (titleText != null) {
                    // The match ignores letter case, and the footer and the title each look up the
                    // placeholder through their own view's resources; a null text keeps both
                    // visible. Example: an upload text that equals the placeholder in any letter
                    // case hides both the title and the footer.
                    isFooterHidden = titleText.equalsIgnoreCase(this.footer.getResources().getString(R.string.content_hidden));
                    isTitleHidden = titleText.equalsIgnoreCase(this.titleView.getResources().getString(R.string.content_hidden));
                } else {
                    isFooterHidden = false;
                    isTitleHidden = false;
                }
                if (titleDirtyFlags != 0) {
                    if (isFooterHidden) {
                        dirtyFlags |= 256;
                    } else {
                        dirtyFlags |= 128;
                    }
                }
                if ((dirtyFlags & 100) != 0) {
                    if (isTitleHidden) {
                        dirtyFlags |= 1024;
                    } else {
                        dirtyFlags |= 512;
                    }
                }
                titleVisibility = isTitleHidden ? View.GONE : View.VISIBLE;
                footerVisibility = isFooterHidden ? View.GONE : View.VISIBLE;
            } else {
                // When only a background changed, these defaults are never applied, because the
                // title updates are guarded by mask 100.
                titleVisibility = View.VISIBLE;
                titleText = null;
                footerVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 104) != 0) {
                MutableLiveData<Drawable> labelsBackgroundData;
                if (watermarkViewModel != null) {
                    labelsBackgroundData = watermarkViewModel.getContentDrawable();
                } else {
                    labelsBackgroundData = null;
                }
                updateLiveDataRegistration(3, labelsBackgroundData);
                labelsBackground = labelsBackgroundData != null ? labelsBackgroundData.getValue() : null;
            } else {
                labelsBackground = null;
            }
        } else {
            titleVisibility = View.VISIBLE;
            titleText = null;
            footerVisibility = View.VISIBLE;
            tagsBackground = null;
            labelsBackground = null;
            containerBackground = null;
        }
        if ((97 & dirtyFlags) != 0) {
            // Passes null when the view model or its LiveData is null.
            ViewBindingAdapter.setBackground(this.tagsLayout, tagsBackground);
        }
        if ((96 & dirtyFlags) != 0) {
            // Runs only when the view model is replaced or on a full invalidation, not when one of
            // its LiveData values changes, and it gives both column layouts the same view model.
            WaterConvertBinding.bindBuildingViewModel(this.tagsLayout, watermarkViewModel);
            WaterConvertBinding.bindBuildingViewModel(this.labelsLayout, watermarkViewModel);
        }
        if ((100 & dirtyFlags) != 0) {
            // Text is set before visibility, so a placeholder text is still put on the title even
            // though the title is then hidden.
            TextViewBindingAdapter.setText(this.titleView, titleText);
            this.titleView.setVisibility(titleVisibility);
            this.footer.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 104) != 0) {
            ViewBindingAdapter.setBackground(this.labelsLayout, labelsBackground);
        }
        if ((98 & dirtyFlags) != 0) {
            // The container background goes to mboundView1, the RelativeLayout in slot 1, not to
            // the root scroll view.
            ViewBindingAdapter.setBackground(this.mboundView1, containerBackground);
        }
    }
}
