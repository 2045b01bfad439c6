package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_group_water_mark_manager, the team watermark manager: the title bar, the
 * "only team watermarks" switch, the warning about members without a watermark, the watermark list
 * and the add button.
 */
public class ActivityGroupWaterMarkManagerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ll_content, 2);
        sViewsWithIds.put(R.id.sw_only_group, 3);
        sViewsWithIds.put(R.id.cl_empty_user_guide, 4);
        sViewsWithIds.put(R.id.tv_empty_user_count, 5);
        sViewsWithIds.put(R.id.tv_empty_users, 6);
        sViewsWithIds.put(R.id.iv_guide_close, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.tv_add_water_mark, 9);
        sViewsWithIds.put(R.id.tv_know_group, 10);
    }

    @NonNull
    public final com.calvelin.xcamera.ui.TitleBar toolbar;
    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat swOnlyGroup;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clEmptyUserGuide;
    @NonNull
    public final android.widget.TextView tvEmptyUserCount;
    @NonNull
    public final android.widget.TextView tvEmptyUsers;
    @NonNull
    public final android.widget.ImageView ivGuideClose;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView tvAddWaterMark;
    @NonNull
    public final android.widget.TextView tvKnowGroup;
    @Nullable
    private Boolean fromWorkSync;
    @Nullable
    private Boolean fromSync;
    @Nullable
    private Boolean contentVisible;
    @Nullable
    private Boolean hasContent;
    @Nullable
    private Boolean emptyState;
    @Nullable
    private Integer emptyUserCount;
    @Nullable
    private String emptyUsers;
    @Nullable
    private android.widget.CompoundButton.OnCheckedChangeListener checkListener;
    @Nullable
    private Boolean onlyGroupWatermark;
    @Nullable
    private android.view.View.OnClickListener onAlertListener;
    @Nullable
    private android.view.View.OnClickListener onAddWaterMarkListener;
    @Nullable
    private android.view.View.OnClickListener onKnowGroupListener;

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, 0x800 for a full rebind, and 0x1000 for
     * onKnowGroupListener.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityGroupWaterMarkManagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivityGroupWaterMarkManagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (com.calvelin.xcamera.ui.TitleBar) bindings[1];
        this.llContent = (android.widget.LinearLayout) bindings[2];
        this.swOnlyGroup = (androidx.appcompat.widget.SwitchCompat) bindings[3];
        this.clEmptyUserGuide = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.tvEmptyUserCount = (android.widget.TextView) bindings[5];
        this.tvEmptyUsers = (android.widget.TextView) bindings[6];
        this.ivGuideClose = (android.widget.ImageView) bindings[7];
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[8];
        this.tvAddWaterMark = (android.widget.TextView) bindings[9];
        this.tvKnowGroup = (android.widget.TextView) bindings[10];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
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
        if (77 == variableId) {
            setOnAlertListener((android.view.View.OnClickListener) variable);
        } else if (75 == variableId) {
            setOnAddWaterMarkListener((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setFromWorkSync(@Nullable Boolean fromWorkSync) {
        this.fromWorkSync = fromWorkSync;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public void setFromSync(@Nullable Boolean fromSync) {
        this.fromSync = fromSync;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setContentVisible(@Nullable Boolean contentVisible) {
        this.contentVisible = contentVisible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    public void setHasContent(@Nullable Boolean hasContent) {
        this.hasContent = hasContent;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public void setEmptyState(@Nullable Boolean emptyState) {
        this.emptyState = emptyState;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    public void setEmptyUserCount(@Nullable Integer emptyUserCount) {
        this.emptyUserCount = emptyUserCount;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }

    public void setEmptyUsers(@Nullable String emptyUsers) {
        this.emptyUsers = emptyUsers;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        super.requestRebind();
    }

    public void setCheckListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    public void setOnlyGroupWatermark(@Nullable Boolean onlyGroupWatermark) {
        this.onlyGroupWatermark = onlyGroupWatermark;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        super.requestRebind();
    }

    public void setOnAlertListener(@Nullable android.view.View.OnClickListener onAlertListener) {
        this.onAlertListener = onAlertListener;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }

    public void setOnAddWaterMarkListener(@Nullable android.view.View.OnClickListener onAddWaterMarkListener) {
        this.onAddWaterMarkListener = onAddWaterMarkListener;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    public void setOnKnowGroupListener(@Nullable android.view.View.OnClickListener onKnowGroupListener) {
        this.onKnowGroupListener = onKnowGroupListener;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getOnKnowGroupListener() {
        return onKnowGroupListener;
    }

    @Nullable
    public Boolean getFromWorkSync() {
        return fromWorkSync;
    }

    @Nullable
    public Boolean getFromSync() {
        return fromSync;
    }

    @Nullable
    public Boolean getContentVisible() {
        return contentVisible;
    }

    @Nullable
    public Boolean getHasContent() {
        return hasContent;
    }

    @Nullable
    public Boolean getEmptyState() {
        return emptyState;
    }

    @Nullable
    public Integer getEmptyUserCount() {
        return emptyUserCount;
    }

    @Nullable
    public String getEmptyUsers() {
        return emptyUsers;
    }

    @Nullable
    public android.widget.CompoundButton.OnCheckedChangeListener getCheckListener() {
        return checkListener;
    }

    @Nullable
    public Boolean getOnlyGroupWatermark() {
        return onlyGroupWatermark;
    }

    @Nullable
    public android.view.View.OnClickListener getOnAlertListener() {
        return onAlertListener;
    }

    @Nullable
    public android.view.View.OnClickListener getOnAddWaterMarkListener() {
        return onAddWaterMarkListener;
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
        Boolean fromWorkSync = this.fromWorkSync;
        Boolean fromSync = this.fromSync;
        Boolean contentVisible = this.contentVisible;
        Boolean hasContent = this.hasContent;
        Boolean emptyState = this.emptyState;
        Integer emptyUserCount = this.emptyUserCount;
        String emptyUsers = this.emptyUsers;
        android.widget.CompoundButton.OnCheckedChangeListener checkListener = this.checkListener;
        Boolean onlyGroupWatermark = this.onlyGroupWatermark;
        android.view.View.OnClickListener onAlertListener = this.onAlertListener;
        android.view.View.OnClickListener onAddWaterMarkListener = this.onAddWaterMarkListener;
        android.view.View.OnClickListener onKnowGroupListener = this.onKnowGroupListener;
        if ((dirtyFlags & 0x804L) != 0) {
            this.llContent.setVisibility(ViewDataBinding.safeUnbox(contentVisible) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            this.recyclerView.setVisibility(ViewDataBinding.safeUnbox(hasContent) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x810L) != 0) {
            this.clEmptyUserGuide.setVisibility(ViewDataBinding.safeUnbox(emptyState) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x820L) != 0) {
            this.tvEmptyUserCount.setText(emptyUserCount == null ? null : String.valueOf(emptyUserCount));
        }
        if ((dirtyFlags & 0x840L) != 0) {
            this.tvEmptyUsers.setText(emptyUsers);
        }
        if ((dirtyFlags & 0x880L) != 0) {
            this.swOnlyGroup.setOnCheckedChangeListener(checkListener);
        }
        if ((dirtyFlags & 0x900L) != 0) {
            this.swOnlyGroup.setChecked(ViewDataBinding.safeUnbox(onlyGroupWatermark));
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            this.ivGuideClose.setOnClickListener(onAlertListener);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            this.tvAddWaterMark.setOnClickListener(onAddWaterMarkListener);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.tvKnowGroup.setOnClickListener(onKnowGroupListener);
        }
    }
}
