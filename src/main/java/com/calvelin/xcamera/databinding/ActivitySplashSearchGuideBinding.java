package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_splash_search_guide, the watermark search guide shown after the splash: the
 * search bar, the guide image, the guide text and the skip action.
 */
public class ActivitySplashSearchGuideBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.search_bar, 1);
        sViewsWithIds.put(R.id.guide_image, 2);
        sViewsWithIds.put(R.id.tv_guide_info, 3);
        sViewsWithIds.put(R.id.tv_skip, 4);
    }

    @NonNull
    public final com.calvelin.xcamera.ui.watermark.search.StandardSearchBar searchBar;
    @NonNull
    public final android.widget.ImageView guideImage;
    @NonNull
    public final android.widget.TextView tvGuideInfo;
    @NonNull
    public final android.widget.TextView tvSkip;
    @Nullable
    private String guideInfo;
    @Nullable
    private android.view.View.OnClickListener onSkip;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x4 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySplashSearchGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivitySplashSearchGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.searchBar = (com.calvelin.xcamera.ui.watermark.search.StandardSearchBar) bindings[1];
        this.guideImage = (android.widget.ImageView) bindings[2];
        this.tvGuideInfo = (android.widget.TextView) bindings[3];
        this.tvSkip = (android.widget.TextView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        return false;
    }

    public void setGuideInfo(@Nullable String guideInfo) {
        this.guideInfo = guideInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setOnSkip(@Nullable android.view.View.OnClickListener onSkip) {
        this.onSkip = onSkip;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public String getGuideInfo() {
        return guideInfo;
    }

    @Nullable
    public android.view.View.OnClickListener getOnSkip() {
        return onSkip;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String guideInfo = this.guideInfo;
        android.view.View.OnClickListener onSkip = this.onSkip;
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvGuideInfo.setText(guideInfo);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.tvSkip.setOnClickListener(onSkip);
        }
    }
}
