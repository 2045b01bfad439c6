/*
 * Binds one row of a baby-info list. It shows a BabyInfoEntity's combination content in the
 * inherited name text, and it forwards clicks on the row layout to a BabyItemListener together
 * with that entity. Each setter ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings later copies and clears that mask under the object's lock, then updates only the
 * views whose bits are set. Clicks reach onViewClick through a ViewClickListener built with source
 * id 1 and this object as its callback.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelin.xcamera.ui.listener.ViewClickListener;

/**
 * Implements ViewClickCallback so the single click listener created in the constructor can call
 * back into this binding.
 */
public class BabyInfoItemBinding extends BabyFormItemBinding implements ViewClickListener.ViewClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    private final android.widget.LinearLayout itemLayout;
    @NonNull
    private final android.view.View.OnClickListener clickListener;

    public BabyInfoItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array with the layout's bound views, and the private
        // constructor casts them by index: 0 is the container, 1 is the item layout and 2 is the
        // name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private BabyInfoItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means no observable objects are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]);
        // Clears the tag that was used to locate this view while the bindings were mapped.
        this.tvName.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.itemLayout = (android.widget.LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ViewClickListener(this, 1);
        // Marks everything dirty so the first executeBindings both sets the text and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-invalidation bit. Assigning it, not ORing it, is enough because both
            // executeBindings checks, 0x6 and 0x4, include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (117 == variableId) {
            setBabyFormViewModel((com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener) variable);
        } else if (153 == variableId) {
            setBabyInfo((com.calvelin.xcamera.room.entity.BabyInfoEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBabyFormViewModel(@Nullable com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener BabyFormViewModel) {
        this.babyFormViewModel = BabyFormViewModel;
        synchronized (this) {
            // Bit 0x1 is the view-model bit, and no branch in executeBindings tests it. The new
            // listener still takes effect because onViewClick reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    public void setBabyInfo(@Nullable com.calvelin.xcamera.room.entity.BabyInfoEntity BabyInfo) {
        this.babyInfo = BabyInfo;
        synchronized (this) {
            // Bit 0x2 is the entity bit, and it causes the name text to be reset on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing the mask together under the lock means a setter running
            // meanwhile sets its bit for the next pass, and that bit is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener babyFormViewModel = this.babyFormViewModel;
        java.lang.String babyInfoShowCombinationContent = null;
        com.calvelin.xcamera.room.entity.BabyInfoEntity babyInfo = this.babyInfo;

        // 0x6 covers an entity change (0x2) or full invalidation (0x4). A null entity leaves the
        // content null, so the text is cleared.
        if ((dirtyFlags & 0x6L) != 0) {

            if (babyInfo != null) {
                babyInfoShowCombinationContent = babyInfo.getShow_combination_content();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, babyInfoShowCombinationContent);
        }
        // The listener is attached only on full invalidation, for example after construction, and
        // not on every entity change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.itemLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        com.calvelin.xcamera.ui.bottomsheet.babyform.BabyItemListener babyFormViewModel = this.babyFormViewModel;
        com.calvelin.xcamera.room.entity.BabyInfoEntity babyInfo = this.babyInfo;
        // babyFormViewModel != null
        boolean babyFormViewModelNotNull = false;


        babyFormViewModelNotNull = (babyFormViewModel) != (null);
        if (babyFormViewModelNotNull) {
            babyFormViewModel.onItemClick(callbackArg_0, babyInfo);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
