/*
 * Declares the abstract base of a workgroup binding: final references to six views and two
 * bindable variables, a WorkGroupView item model and a WechatLoginPresenter. A subclass passes the
 * views to the constructor in parameter order, and the constructor stores them. The variables stay
 * null until a subclass setter assigns them.
 */
package com.calvelin.xcamera.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.workgroup.WechatLoginPresenter;
import com.calvelin.xcamera.ui.workgroup.WorkGroupView;

public abstract class WorkgroupBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView arrowIcon;

    @NonNull
    public final AppCompatImageView helpIcon;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleText;

    // variables
    @Bindable
    @Nullable
    protected WorkGroupView mWorkgroupItemModel;
    @Bindable
    @Nullable
    protected WechatLoginPresenter mWorkgroupViewModel;
    /**
     * Declared after the variables but taken fifth by the constructor; a subclass must follow the
     * parameter order, not the field order.
     */
    @NonNull
    public final AppCompatButton confirmButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;

    protected WorkgroupBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @NonNull AppCompatImageView arrowIcon
        , @NonNull AppCompatImageView helpIcon
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , @NonNull AppCompatTextView titleText
        , @NonNull AppCompatButton confirmButton
        , @NonNull androidx.appcompat.widget.AppCompatTextView subtitleText
    ) {
        // The view fields are final, so these assignments are the only way they get their views.
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowIcon = arrowIcon;
        this.helpIcon = helpIcon;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.confirmButton = confirmButton;
        this.subtitleText = subtitleText;
    }
}
