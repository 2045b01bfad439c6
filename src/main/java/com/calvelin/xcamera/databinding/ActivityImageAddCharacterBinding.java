package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_image_add_character, the add-text screen for a photo: the image under a sticker view inside the captured content,
 * the back, save and add-text actions.
 */
public class ActivityImageAddCharacterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.image_container, 2);
        sViewsWithIds.put(R.id.iv_image, 3);
        sViewsWithIds.put(R.id.sticker_view, 4);
        sViewsWithIds.put(R.id.iv_back, 5);
        sViewsWithIds.put(R.id.tv_save, 6);
        sViewsWithIds.put(R.id.tv_add_character, 7);
    }

    @NonNull
    public final android.widget.FrameLayout contentLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout imageContainer;
    @NonNull
    public final android.widget.ImageView ivImage;
    @NonNull
    public final com.calvelin.xcamera.ui.widget.sticker.StickerView stickerView;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.TextView tvSave;
    @NonNull
    public final android.widget.TextView tvAddCharacter;
    @Nullable
    private android.view.View.OnClickListener onBack;
    @Nullable
    private android.view.View.OnClickListener onSave;
    @Nullable
    private android.view.View.OnClickListener onAddCharacter;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x8 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityImageAddCharacterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityImageAddCharacterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentLayout = (android.widget.FrameLayout) bindings[1];
        this.imageContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.ivImage = (android.widget.ImageView) bindings[3];
        this.stickerView = (com.calvelin.xcamera.ui.widget.sticker.StickerView) bindings[4];
        this.ivBack = (android.widget.ImageView) bindings[5];
        this.tvSave = (android.widget.TextView) bindings[6];
        this.tvAddCharacter = (android.widget.TextView) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        if (78 == variableId) {
            setOnBack((android.view.View.OnClickListener) variable);
        } else if (75 == variableId) {
            setOnAddCharacter((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setOnBack(@Nullable android.view.View.OnClickListener onBack) {
        this.onBack = onBack;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    public void setOnSave(@Nullable android.view.View.OnClickListener onSave) {
        this.onSave = onSave;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setOnAddCharacter(@Nullable android.view.View.OnClickListener onAddCharacter) {
        this.onAddCharacter = onAddCharacter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getOnBack() {
        return onBack;
    }

    @Nullable
    public android.view.View.OnClickListener getOnSave() {
        return onSave;
    }

    @Nullable
    public android.view.View.OnClickListener getOnAddCharacter() {
        return onAddCharacter;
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
        android.view.View.OnClickListener onBack = this.onBack;
        android.view.View.OnClickListener onSave = this.onSave;
        android.view.View.OnClickListener onAddCharacter = this.onAddCharacter;
        if ((dirtyFlags & 0x9L) != 0) {
            this.ivBack.setOnClickListener(onBack);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.tvSave.setOnClickListener(onSave);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.tvAddCharacter.setOnClickListener(onAddCharacter);
        }
    }
}
