/*
 * Abstract base for an editable list item binding. It keeps six view references given by the
 * subclass constructor and declares setters for a ProjectRecordEntity and an ItemClickListener.
 * The subclass setters fill the protected entity and editListener fields. The getters return
 * whatever was last stored there, or null before any setter call.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.room.entity.ProjectRecordEntity;
import com.calvelin.xcamera.ui.watermark.buildingedit.ItemClickListener;

public abstract class ItemEditBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final View viewDividerTop;
    @NonNull
    public final View viewDividerBottom;
    @NonNull
    public final AppCompatImageView imageIcon;
    @NonNull
    public final ConstraintLayout layoutContent;
    @NonNull
    public final View viewBackground;

    /**
     * localFieldCount is passed unchanged to ViewDataBinding, which sizes its observable-field
     * slots from it.
     */
    protected ItemEditBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout layoutRoot,
                              View viewDividerTop, View viewDividerBottom, AppCompatImageView imageIcon,
                              ConstraintLayout layoutContent, View viewBackground) {
        super(bindingComponent, root, localFieldCount);
        this.layoutRoot = layoutRoot;
        this.viewDividerTop = viewDividerTop;
        this.viewDividerBottom = viewDividerBottom;
        this.imageIcon = imageIcon;
        this.layoutContent = layoutContent;
        this.viewBackground = viewBackground;
    }

    /**
     * Implementations store the entity and schedule a rebind.
     */
    public abstract void setEntity(@Nullable ProjectRecordEntity entity);

    @Bindable
    protected ProjectRecordEntity entity;

    public abstract void setEditListener(@Nullable ItemClickListener editListener);

    @Bindable
    protected ItemClickListener editListener;

    @Nullable
    public ProjectRecordEntity getEntity() {
        return entity;
    }

    @Nullable
    public ItemClickListener getEditListener() {
        return editListener;
    }
}
