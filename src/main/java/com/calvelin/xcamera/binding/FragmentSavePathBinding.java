package com.calvelin.xcamera.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.path.SavePathListener;

/**
 * Binding of fragment_save_path: the text that SavePathFragment fills with the save path, and the
 * back icon and the choose button that call the fragment's listener (variable 117).
 */
public class FragmentSavePathBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_save_path, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_choose_path, 3);
    }

    @NonNull
    public final android.widget.TextView savePathText;
    @NonNull
    public final android.widget.ImageView backIcon;
    @NonNull
    public final android.widget.TextView choosePathButton;
    @Nullable
    private SavePathListener pathListener;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * 0x1 means a full rebind, 0x2 a new listener.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSavePathBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSavePathBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.savePathText = (android.widget.TextView) bindings[1];
        this.backIcon = (android.widget.ImageView) bindings[2];
        this.choosePathButton = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        if (variableId != 117) {
            return false;
        }
        pathListener = (SavePathListener) variable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
        return true;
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
        if ((dirtyFlags & 0x3L) != 0) {
            SavePathListener listener = pathListener;
            backIcon.setOnClickListener(listener == null ? null : v -> listener.onCancel());
            choosePathButton.setOnClickListener(listener == null ? null : v -> listener.onChoosePath());
        }
    }
}
