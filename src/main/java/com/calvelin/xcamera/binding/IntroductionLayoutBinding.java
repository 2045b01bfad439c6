/*
 * Holds typed references to the views of the introduction layout: three icon-and-title pairs, a
 * close image, the group name and its tip, and a confirm text view. The fields are final and are
 * set once by the protected constructor, which a concrete subclass calls after locating the views.
 * The constructor takes the views in a different order from the field declarations, so callers
 * must match its parameter positions: closeIcon, for example, is the seventh view argument.
 * localFieldCount goes straight to ViewDataBinding.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class IntroductionLayoutBinding extends ViewDataBinding {
    public final ImageView closeIcon;

    public final AppCompatTextView confirmButton;

    public final AppCompatTextView groupName;

    public final AppCompatTextView groupNameTip;

    public final AppCompatImageView introduction1Icon;

    public final AppCompatTextView introduction1Title;

    public final AppCompatImageView introduction2Icon;

    public final AppCompatTextView introduction2Title;

    public final AppCompatImageView introduction3Icon;

    public final AppCompatTextView introduction3Title;

    protected IntroductionLayoutBinding(Object bindingComponent, View view, int localFieldCount, AppCompatImageView introduction1Icon, AppCompatTextView introduction1Title, AppCompatImageView introduction2Icon, AppCompatTextView introduction2Title, AppCompatImageView introduction3Icon, AppCompatTextView introduction3Title, ImageView closeIcon, AppCompatTextView groupName, AppCompatTextView groupNameTip, AppCompatTextView confirmButton) {
        super(bindingComponent, view, localFieldCount);
        this.introduction1Icon = introduction1Icon;
        this.introduction1Title = introduction1Title;
        this.introduction2Icon = introduction2Icon;
        this.introduction2Title = introduction2Title;
        this.introduction3Icon = introduction3Icon;
        this.introduction3Title = introduction3Title;
        this.closeIcon = closeIcon;
        this.groupName = groupName;
        this.groupNameTip = groupNameTip;
        this.confirmButton = confirmButton;
    }

}
