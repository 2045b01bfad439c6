package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_puzzle_add_character, the add-text screen for a puzzle: the image under a sticker view inside the captured content,
 * the back, save and add-text actions.
 */
public class ActivityPuzzleAddCharacterBinding extends ViewDataBinding {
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
        sViewsWithIds.put(R.id.tv_delete_character, 8);
        sViewsWithIds.put(R.id.tv_change_image, 9);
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
    @NonNull
    public final android.widget.TextView tvDeleteCharacter;
    @NonNull
    public final android.widget.TextView tvChangeImage;
    @Nullable
    private android.view.View.OnClickListener onBack;
    @Nullable
    private android.view.View.OnClickListener onSave;
    @Nullable
    private android.view.View.OnClickListener onAddCharacter;
    @Nullable
    private android.view.View.OnClickListener onDeleteCharacter;
    @Nullable
    private android.view.View.OnClickListener onChangeImage;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x20 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPuzzleAddCharacterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityPuzzleAddCharacterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentLayout = (android.widget.FrameLayout) bindings[1];
        this.imageContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.ivImage = (android.widget.ImageView) bindings[3];
        this.stickerView = (com.calvelin.xcamera.ui.widget.sticker.StickerView) bindings[4];
        this.ivBack = (android.widget.ImageView) bindings[5];
        this.tvSave = (android.widget.TextView) bindings[6];
        this.tvAddCharacter = (android.widget.TextView) bindings[7];
        this.tvDeleteCharacter = (android.widget.TextView) bindings[8];
        this.tvChangeImage = (android.widget.TextView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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

    public void setOnDeleteCharacter(@Nullable android.view.View.OnClickListener onDeleteCharacter) {
        this.onDeleteCharacter = onDeleteCharacter;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public void setOnChangeImage(@Nullable android.view.View.OnClickListener onChangeImage) {
        this.onChangeImage = onChangeImage;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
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

    @Nullable
    public android.view.View.OnClickListener getOnDeleteCharacter() {
        return onDeleteCharacter;
    }

    @Nullable
    public android.view.View.OnClickListener getOnChangeImage() {
        return onChangeImage;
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
        android.view.View.OnClickListener onDeleteCharacter = this.onDeleteCharacter;
        android.view.View.OnClickListener onChangeImage = this.onChangeImage;
        if ((dirtyFlags & 0x21L) != 0) {
            this.ivBack.setOnClickListener(onBack);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.tvSave.setOnClickListener(onSave);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.tvAddCharacter.setOnClickListener(onAddCharacter);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.tvDeleteCharacter.setOnClickListener(onDeleteCharacter);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.tvChangeImage.setOnClickListener(onChangeImage);
        }
    }
}
