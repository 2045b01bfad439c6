package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_revert_water_mark_finish, the screen after a watermark is removed: the
 * preview of the photo, the back icon, the save button, the contact-us text and the tip on how
 * many removals are left.
 */
public class ActivityRevertWaterMarkFinishBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.save_button, 1);
        sViewsWithIds.put(R.id.tv_tip, 2);
        sViewsWithIds.put(R.id.preview_image, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.tv_contact, 5);
    }

    @NonNull
    public final com.calvelin.xcamera.uikit.btn.XHeyButton saveButton;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.ImageView previewImage;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.TextView tvContact;
    @Nullable
    private String tipText;
    @Nullable
    private View.OnClickListener onBack;
    @Nullable
    private View.OnClickListener onContact;
    @Nullable
    private View.OnClickListener onSave;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared (tip text, back, contact, save), and 0x10
     * for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityRevertWaterMarkFinishBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityRevertWaterMarkFinishBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.saveButton = (com.calvelin.xcamera.uikit.btn.XHeyButton) bindings[1];
        this.tvTip = (android.widget.TextView) bindings[2];
        this.previewImage = (android.widget.ImageView) bindings[3];
        this.ivBack = (android.widget.ImageView) bindings[4];
        this.tvContact = (android.widget.TextView) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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

    public void setTipText(@Nullable String tipText) {
        this.tipText = tipText;
        markDirty(0x1L);
    }

    @Nullable
    public String getTipText() {
        return tipText;
    }

    /** The back icon's click. */
    public void setOnBack(@Nullable View.OnClickListener onBack) {
        this.onBack = onBack;
        markDirty(0x2L);
    }

    @Nullable
    public View.OnClickListener getOnBack() {
        return onBack;
    }

    /** The contact-us text's click. */
    public void setOnContact(@Nullable View.OnClickListener onContact) {
        this.onContact = onContact;
        markDirty(0x4L);
    }

    @Nullable
    public View.OnClickListener getOnContact() {
        return onContact;
    }

    /** The save button's click. */
    public void setOnSave(@Nullable View.OnClickListener onSave) {
        this.onSave = onSave;
        markDirty(0x8L);
    }

    @Nullable
    public View.OnClickListener getOnSave() {
        return onSave;
    }

    private void markDirty(long bit) {
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        super.requestRebind();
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
        if ((dirtyFlags & 0x11L) != 0) {
            this.tvTip.setText(this.tipText);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.ivBack.setOnClickListener(this.onBack);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.tvContact.setOnClickListener(this.onContact);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.saveButton.setOnClickListener(this.onSave);
        }
    }
}
