package com.calvelin.xcamera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.R;

/**
 * Binding of activity_logo_ornamental_edit, the logo ornament editor: the preview widget, the
 * ornament list, the slogan editor shown by showSloganEditor (its title and description fields), and the back, revert and save
 * actions. verticalLayout is kept for the screen.
 */
public class LogoEditBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_revert, 2);
        sViewsWithIds.put(R.id.tv_save, 3);
        sViewsWithIds.put(R.id.ornament_widget, 4);
        sViewsWithIds.put(R.id.ll_slogan_editor, 5);
        sViewsWithIds.put(R.id.rv_ornament, 6);
        sViewsWithIds.put(R.id.et_title, 7);
        sViewsWithIds.put(R.id.et_des, 8);
    }

    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.TextView tvRevert;
    @NonNull
    public final android.widget.TextView tvSave;
    @NonNull
    public final com.calvelin.xcamera.ui.logo.widget.OrnamentWidgetV1 ornamentWidget;
    @NonNull
    public final android.widget.LinearLayout llSloganEditor;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvOrnament;
    @NonNull
    public final android.widget.EditText etTitle;
    @NonNull
    public final android.widget.EditText etDes;
    @Nullable
    private android.view.View.OnClickListener onBack;
    @Nullable
    private android.view.View.OnClickListener onRevert;
    @Nullable
    private android.view.View.OnClickListener onSave;
    @Nullable
    private Boolean verticalLayout;
    @Nullable
    private Boolean showSloganEditor;

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit a variable in the order they are declared, and 0x20 for a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LogoEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LogoEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.tvRevert = (android.widget.TextView) bindings[2];
        this.tvSave = (android.widget.TextView) bindings[3];
        this.ornamentWidget = (com.calvelin.xcamera.ui.logo.widget.OrnamentWidgetV1) bindings[4];
        this.llSloganEditor = (android.widget.LinearLayout) bindings[5];
        this.rvOrnament = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.etTitle = (android.widget.EditText) bindings[7];
        this.etDes = (android.widget.EditText) bindings[8];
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

    public void setOnRevert(@Nullable android.view.View.OnClickListener onRevert) {
        this.onRevert = onRevert;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    public void setOnSave(@Nullable android.view.View.OnClickListener onSave) {
        this.onSave = onSave;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    public void setVerticalLayout(@Nullable Boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    public void setShowSloganEditor(@Nullable Boolean showSloganEditor) {
        this.showSloganEditor = showSloganEditor;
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
    public android.view.View.OnClickListener getOnRevert() {
        return onRevert;
    }

    @Nullable
    public android.view.View.OnClickListener getOnSave() {
        return onSave;
    }

    @Nullable
    public Boolean getVerticalLayout() {
        return verticalLayout;
    }

    @Nullable
    public Boolean getShowSloganEditor() {
        return showSloganEditor;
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
        android.view.View.OnClickListener onRevert = this.onRevert;
        android.view.View.OnClickListener onSave = this.onSave;
        Boolean verticalLayout = this.verticalLayout;
        Boolean showSloganEditor = this.showSloganEditor;
        if ((dirtyFlags & 0x21L) != 0) {
            this.ivBack.setOnClickListener(onBack);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.tvRevert.setOnClickListener(onRevert);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.tvSave.setOnClickListener(onSave);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.llSloganEditor.setVisibility(ViewDataBinding.safeUnbox(showSloganEditor) ? View.VISIBLE : View.GONE);
        }
    }
}
