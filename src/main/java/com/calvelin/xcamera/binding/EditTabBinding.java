/*
 * Declares the binding for an edit tab header. It holds final references to the layout's views,
 * passed in once by a subclass constructor, plus one nullable bindable edit view model. The
 * subclass fills the title and subtitle texts, toggles the edit group's visibility and wires the
 * back icon from that model; the other views are exposed for callers to use directly.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.newEdit.WatermarkEditViewModel;

public abstract class EditTabBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * This is a ConstraintLayout Group, so one visibility call applies to every view it
     * references.
     */
    @NonNull
    public final Group editGroup;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatImageView shareIcon;

    @NonNull
    public final AppCompatTextView tabContentText;

    @Nullable
    @Bindable
    protected WatermarkEditViewModel editViewModel;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final View divider;

    /**
     * localFieldCount is passed through to the base class, which sizes its observer slots from it.
     */
    protected EditTabBinding(Object bindingComponent, View view, int localFieldCount,
                             ConstraintLayout rootLayout, Group editGroup, AppCompatImageView backIcon,
                             AppCompatImageView shareIcon, AppCompatTextView tabContentText, AppCompatTextView titleText,
                             AppCompatTextView subtitleText, View divider) {
        super(bindingComponent, view, localFieldCount);

        this.rootLayout = rootLayout;
        this.editGroup = editGroup;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.tabContentText = tabContentText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }
}
