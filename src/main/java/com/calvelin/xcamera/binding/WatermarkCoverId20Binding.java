package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.binding.ViewBindings;
import com.calvelin.xcamera.ui.camera.WatermarkViewModel;
import com.calvelin.xcamera.watermark.WaterConvertBinding;
import com.calvelin.xcamera.watermark.widget.AutoWrapColumnLayout;

/**
 * Binding of watermark_cover_id20 (the building cover). Variable 66 is the watermark model: its
 * building content fills buildingName and its logo url (getNameText2) the logo in the logo box;
 * both hide while empty or "content hidden". The body and footer rows get the model. Dirty bits:
 * 0x1 building content, 0x2 logo url, 0x4 new model, 0x8 full rebind.
 */
public class WatermarkCoverId20Binding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.id20ViewContainer, 1);
        sViewsWithIds.put(R.id.rlContainerLogoBg, 2);
        sViewsWithIds.put(R.id.logoImg, 3);
        sViewsWithIds.put(R.id.buildingName, 4);
        sViewsWithIds.put(R.id.body, 5);
        sViewsWithIds.put(R.id.footer, 6);
    }

    @NonNull
    public final ConstraintLayout id20ViewContainer;
    @NonNull
    public final RelativeLayout rlContainerLogoBg;
    @NonNull
    public final AppCompatImageView logoImg;
    @NonNull
    public final AppCompatTextView buildingName;
    @NonNull
    public final AutoWrapColumnLayout body;
    @NonNull
    public final AutoWrapColumnLayout footer;
    @Nullable
    protected WatermarkViewModel mCameraViewModel;

    private long mDirtyFlags = -1L;

    public WatermarkCoverId20Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private WatermarkCoverId20Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 the building content, 1 the logo url.
        super(bindingComponent, root, 2);
        this.id20ViewContainer = (ConstraintLayout) bindings[1];
        this.rlContainerLogoBg = (RelativeLayout) bindings[2];
        this.logoImg = (AppCompatImageView) bindings[3];
        this.buildingName = (AppCompatTextView) bindings[4];
        this.body = (AutoWrapColumnLayout) bindings[5];
        this.footer = (AutoWrapColumnLayout) bindings[6];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (66 != variableId) {
            return false;
        }
        setCameraViewModel((WatermarkViewModel) variable);
        return true;
    }

    public void setCameraViewModel(@Nullable WatermarkViewModel cameraViewModel) {
        this.mCameraViewModel = cameraViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WatermarkViewModel model = mCameraViewModel;
        String hidden = buildingName.getResources().getString(R.string.content_hidden);
        if ((dirtyFlags & 0xdL) != 0) {
            MutableLiveData<String> content = model != null ? model.getBuildingContent() : null;
            updateLiveDataRegistration(0, content);
            String name = content != null ? content.getValue() : null;
            TextViewBindingAdapter.setText(buildingName, name);
            buildingName.setVisibility(name == null || name.isEmpty() || name.equalsIgnoreCase(hidden) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            MutableLiveData<String> logo = model != null ? model.getNameText2() : null;
            updateLiveDataRegistration(1, logo);
            String url = logo != null ? logo.getValue() : null;
            boolean shown = url != null && !url.isEmpty() && !url.equalsIgnoreCase(hidden);
            logoImg.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                ViewBindings.loadImage(logoImg, url);
            }
        }
        if ((dirtyFlags & 0xcL) != 0 && model != null) {
            WaterConvertBinding.bindBuildingViewModel(body, model);
            WaterConvertBinding.bindBuildingViewModel(footer, model);
        }
    }
}
