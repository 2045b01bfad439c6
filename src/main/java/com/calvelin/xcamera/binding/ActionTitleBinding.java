/*
 * Holds thirteen views of an action title bar as public final fields, filled once by the
 * constructor so callers and CameraActionLayoutBinding reach each child without searching the view
 * tree.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton;
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView;
import com.calvelin.xcamera.ui.widget.CompoundTextView;
import com.calvelin.xcamera.ui.widget.RedDotView;

public abstract class ActionTitleBinding extends ViewDataBinding {
    public final TextView titleText;
    public final CompoundTextView leftButton;
    public final CompoundTextView rightButton;
    public final ConstraintLayout rootLayout;
    /**
     * previewAnim, redDot, syncButton and thirdLaunchButton use app widget types, and the subclass
     * casts array slots to these exact classes, so a layout view of another class fails with
     * ClassCastException while the binding is built.
     */
    public final PreviewImageAnimView previewAnim;
    public final RedDotView redDot;
    public final ImageView iconView;
    public final GroupSyncButton syncButton;
    public final AppCompatTextView hintText;
    public final TextView albumText;
    public final ImageView albumIcon;
    public final View spaceView;
    public final CompoundTextView thirdLaunchButton;

    /**
     * Arguments arrive in field order, but CameraActionLayoutBinding takes them from
     * non-sequential slots, for example titleText from slot 12 and leftButton from slot 13. A view
     * whose id is absent from the inflated layout arrives as null, and its field stays null.
     */
    protected ActionTitleBinding(final Object bindingComponent, final View view, final int localFieldCount, final TextView titleText, final CompoundTextView leftButton, final CompoundTextView rightButton, final ConstraintLayout rootLayout, final PreviewImageAnimView previewAnim, final RedDotView redDot, final ImageView iconView, final GroupSyncButton syncButton, final AppCompatTextView hintText, final TextView albumText, final ImageView albumIcon, final View spaceView, final CompoundTextView thirdLaunchButton) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.rootLayout = rootLayout;
        this.previewAnim = previewAnim;
        this.redDot = redDot;
        this.iconView = iconView;
        this.syncButton = syncButton;
        this.hintText = hintText;
        this.albumText = albumText;
        this.albumIcon = albumIcon;
        this.spaceView = spaceView;
        this.thirdLaunchButton = thirdLaunchButton;
    }
}
