/*
 * Binds a title and a subtitle text view to two LiveData strings taken from a WatermarkViewModel.
 * Setting the model, or a change in either LiveData, ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings later snapshots and clears those bits, rereads only the LiveData they
 * cover, re-registers observation of it and pushes the text through ViewBindings2. Bit 0x10 comes
 * from invalidateAll, 0x4 from the model, and 0x1 and 0x2 from the title and subtitle LiveData.
 */
package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.base.binding.ViewBindings2;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.ui.camera.picture.PictureCallback;

public class CameraPictureBinding2 extends BaseCameraPictureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final AppCompatTextView titleText;
    @NonNull
    private final AppCompatTextView subtitleText;

    // multi-purpose flag for data binding
    private long mDirtyFlags = -1L;

    public CameraPictureBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root layout at 0, title at 1, subtitle at 2. The private constructor casts
        // them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CameraPictureBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view,
            @NonNull Object[] bindings) {
        // The 2 is the number of observed local fields, matching the title (0) and subtitle (1)
        // cases in onFieldChange.
        super(bindingComponent, view, 2);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Once a view is held in a field, the binding tag that mapBindings used to find it is
        // cleared.
        this.rootLayout.setTag(null);
        this.titleText = (AppCompatTextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (AppCompatTextView) bindings[2];
        this.subtitleText.setTag(null);
        setRootTag(view);
        // This makes the first executeBindings pass read and register both LiveData values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the initial all-ones value with only the full-rebind bit 0x10, which
            // every mask in executeBindings includes.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller that this layout has no such variable.
        if (66 == variableId) {
            setCameraModel((WatermarkViewModel) variable);
        }
        else if (65 == variableId) {
            setPictureModel((PictureCallback) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCameraModel(@Nullable WatermarkViewModel cameraModel) {
        this.cameraModel = cameraModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setPictureModel(@Nullable PictureCallback pictureModel) {
        this.pictureModel = pictureModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(androidx.lifecycle.MutableLiveData<String> title, int fieldId) {
        // Only fieldId 0, a change to the whole LiveData value, marks the title dirty. Any other
        // id is reported as unhandled and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData<String> subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing under the lock means a change that arrives while binding
            // is in progress sets fresh bits and schedules another pass, rather than being lost.
            mDirtyFlags = 0;
        }
        java.lang.String titleValue = null;
        java.lang.String subtitleValue = null;
        WatermarkViewModel cameraModel = this.cameraModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> cameraModelTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> cameraModelSubtitle = null;

        // 0x17 is the union of the two masks below. Example: if only the subtitle LiveData
        // changes, dirtyFlags is 0x2. Then 0x2 & 0x15 is 0, so the title is neither reread nor
        // reset, while 0x2 & 0x16 is nonzero, so the subtitle is reread and set.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                if (cameraModel != null) {
                    // read cameraModel.getTitle()
                    cameraModelTitle = cameraModel.getTitleText();
                }
                // Registration runs even when the model or LiveData is null, so slot 0 follows
                // whichever title LiveData the current model supplies, and its later changes reach
                // onFieldChange case 0.
                updateLiveDataRegistration(0, cameraModelTitle);


                if (cameraModelTitle != null) {
                    // read cameraModel.getTitle().getValue()
                    titleValue = cameraModelTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if (cameraModel != null) {
                    // read cameraModel.getSubtitle()
                    cameraModelSubtitle = cameraModel.getSubtitleText();
                }
                updateLiveDataRegistration(1, cameraModelSubtitle);


                if (cameraModelSubtitle != null) {
                    // read cameraModel.getSubtitle().getValue()
                    subtitleValue = cameraModelSubtitle.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // With a null model or a null LiveData value, titleValue stays null and is still
            // passed on.
            ViewBindings2.setTextWithPtSansFont(this.titleText, titleValue);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            ViewBindings2.setTextWithPtSansFont(this.subtitleText, subtitleValue);
        }
    }
}
