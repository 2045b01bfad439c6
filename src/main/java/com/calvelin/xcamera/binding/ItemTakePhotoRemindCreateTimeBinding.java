package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of item_take_photo_remind_create_time, one reminder time row: its number, the time text,
 * the time area that opens the picker and the delete area, shown only while several rows are
 * selected for numbering.
 */
public class ItemTakePhotoRemindCreateTimeBinding extends SettingItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.atv_title, 1);
        sViewsWithIds.put(R.id.atv_value, 2);
        sViewsWithIds.put(R.id.atv_subtitle, 3);
        sViewsWithIds.put(R.id.cl_del, 4);
        sViewsWithIds.put(R.id.cl_setting, 5);
        sViewsWithIds.put(R.id.atv_hint, 6);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x40 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemTakePhotoRemindCreateTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemTakePhotoRemindCreateTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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
        if (131 == variableId) {
            setSelected((Boolean) variable);
        } else if (74 == variableId) {
            setCount((Integer) variable);
        } else if (143 == variableId) {
            setSettingText((String) variable);
        } else if (25 == variableId) {
            setEnabled((Boolean) variable);
        } else if (90 == variableId) {
            setOnDelListener((android.view.View.OnClickListener) variable);
        } else if (104 == variableId) {
            setOnSettingListener((android.view.View.OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    public void setCount(@Nullable Integer count) {
        this.count = count;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public void setSettingText(@Nullable String settingText) {
        this.settingText = settingText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setOnDelListener(@Nullable android.view.View.OnClickListener delListener) {
        this.delListener = delListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }

    @Override
    public void setOnSettingListener(@Nullable android.view.View.OnClickListener settingListener) {
        this.settingListener = settingListener;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(104);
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
        Boolean selected = this.selected;
        Integer count = this.count;
        String settingText = this.settingText;
        Boolean enabled = this.enabled;
        android.view.View.OnClickListener delListener = this.delListener;
        android.view.View.OnClickListener settingListener = this.settingListener;
        if ((dirtyFlags & 0x41L) != 0) {
            this.delLayout.setVisibility(ViewDataBinding.safeUnbox(selected) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.titleView.setText(count == null ? null : String.valueOf(count));
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.valueView.setText(settingText);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.valueView.setEnabled(ViewDataBinding.safeUnbox(enabled));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.delLayout.setOnClickListener(delListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.settingLayout.setOnClickListener(settingListener);
        }
    }
}
