/*
 * Binds a ScrollView root to a WatermarkViewModel with three observed LiveData strings:
 * getTitleText in slot 0, getSubtitleText in slot 1 and getShareTitle in slot 2. Each source has a
 * dirty bit (0x1, 0x2, 0x4), the view model has 0x8 and a full refresh has 0x20. Setters and
 * LiveData callbacks raise bits and request a rebind; executeBindings re-reads and writes only
 * what those bits cover. The subtitle source goes to titleText with a number font, and the share
 * title and title sources go to subtitleText and hintText with an alpha span.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.R;

public class CameraScrollBindingImpl extends CameraPictureBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These four views have ids but no binding expressions, so they are looked up by id into
        // slots 4 to 7.
        sViewsWithIds.put(R.id.toptitleView, 4);
        sViewsWithIds.put(R.id.leftImagemin, 5);
        sViewsWithIds.put(R.id.rightImagemin, 6);
        sViewsWithIds.put(R.id.leftImageMax, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public CameraScrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: 0 is the root, 1 to 3 are the tagged text views, and 4 to 7 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CameraScrollBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the CameraPictureBinding constructor, so leftImage gets slot
        // 7 (leftImageMax), rightImage slot 5 (leftImagemin), moreImage slot 6 (rightImagemin) and
        // container slot 4 (toptitleView).
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Binding tags are cleared once the references are held; the image views and container
        // were found by id and keep their tags.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Runs after every view is assigned, because the rebind it requests writes to them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (66 == variableId) {
            setViewModel((com.calvelin.xcamera.ui.camera.WatermarkViewModel) variable);
        } else if (65 == variableId) {
            setPictureViewModel((com.calvelin.xcamera.ui.camera.picture.PictureCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x8 forces all three sources to be re-read; a null view model leaves all three slots
     * registered with null and gives all three views null text.
     */
    public void setViewModel(@Nullable com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setPictureViewModel(@Nullable com.calvelin.xcamera.ui.camera.picture.PictureCallback pictureViewModel) {
        this.mPictureViewModel = pictureViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onHintChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        // Only fieldId 0 marks the source dirty; other ids return false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSubtitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onHintChanged(androidx.lifecycle.LiveData<java.lang.String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and zero under the lock, so bits raised during this pass trigger a later one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hintTextValue = null;
        androidx.lifecycle.LiveData<java.lang.String> hintTextHint = null;
        java.lang.String shareTitleValue = null;
        androidx.lifecycle.LiveData<java.lang.String> shareTitleToTitle = null;
        java.lang.String titleTextHintValue = null;
        com.calvelin.xcamera.ui.camera.WatermarkViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> titleTextHint = null;
        // 0x2f is the union of the three masks below.
        if ((dirtyFlags & 0x2fL) != 0) {
            // 0x29 means the title bit, the view-model bit or a full refresh.
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    titleTextHint = viewModel.getTitleText();
                }
                // Slot 0 is pointed at the current title LiveData; null clears any previous
                // observer.
                updateLiveDataRegistration(0, titleTextHint);
                if (titleTextHint != null) {
                    titleTextHintValue = titleTextHint.getValue();
                }
            }
            // 0x2a means the subtitle bit, the view-model bit or a full refresh.
            if ((dirtyFlags & 0x2aL) != 0) {
                if (viewModel != null) {
                    shareTitleToTitle = viewModel.getSubtitleText();
                }
                updateLiveDataRegistration(1, shareTitleToTitle);
                if (shareTitleToTitle != null) {
                    shareTitleValue = shareTitleToTitle.getValue();
                }
            }
            // 0x2c means the share-title bit, the view-model bit or a full refresh.
            if ((dirtyFlags & 0x2cL) != 0) {
                if (viewModel != null) {
                    hintTextHint = viewModel.getShareTitle();
                }
                updateLiveDataRegistration(2, hintTextHint);
                if (hintTextHint != null) {
                    hintTextValue = hintTextHint.getValue();
                }
            }
        }
        // For example, if only the subtitle LiveData changes, dirtyFlags is 0x2: 0x2a matches and
        // titleText is updated, while 0x2c and 0x29 do not, so subtitleText and hintText keep
        // their text.
        if ((dirtyFlags & 0x2aL) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithNumberFont(this.titleText, shareTitleValue);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.subtitleText, hintTextValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            com.calvelin.xcamera.base.binding.ViewBindings2.setTextWithAlphaSpan(this.hintText, titleTextHintValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
