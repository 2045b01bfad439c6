package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

/**
 * Base of the dialog_share and dialog_edit_share bindings: the share targets and the presenter and\nview model that their bindings take.
 */
public abstract class ShareDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llSharePlace;

    @NonNull
    public final ConstraintLayout clWaterMarkShare;

    @NonNull
    public final AppCompatImageView imgmoment;

    @NonNull
    public final AppCompatImageView imgqq;

    @NonNull
    public final AppCompatImageView imgwc;

    @NonNull
    public final AppCompatImageView ivDingDingShare;

    @NonNull
    public final ImageView qzone;

    @NonNull
    public final RelativeLayout rlWechat;

    @NonNull
    public final RelativeLayout rlFriends;

    @NonNull
    public final RelativeLayout rlQq;

    @NonNull
    public final RelativeLayout rlCopy;

    @NonNull
    public final RelativeLayout rlMore;

    @NonNull
    public final RelativeLayout rlLocalSave;

    @NonNull
    public final TextView tvDialogTitle;

    @NonNull
    public final AppCompatImageView watermarkIcon;

    @Bindable
    protected ShareHandler presenter;

    @Bindable
    protected ShareViewModel viewModel;

    protected ShareDialogBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout llSharePlace, ConstraintLayout clWaterMarkShare,
            AppCompatImageView imgmoment, AppCompatImageView imgqq, AppCompatImageView imgwc,
            AppCompatImageView ivDingDingShare, ImageView qzone, RelativeLayout rlWechat,
            RelativeLayout rlFriends, RelativeLayout rlQq, RelativeLayout rlCopy,
            RelativeLayout rlMore, RelativeLayout rlLocalSave, TextView tvDialogTitle,
            AppCompatImageView watermarkIcon) {
        super(bindingComponent, root, localFieldCount);
        this.llSharePlace = llSharePlace;
        this.clWaterMarkShare = clWaterMarkShare;
        this.imgmoment = imgmoment;
        this.imgqq = imgqq;
        this.imgwc = imgwc;
        this.ivDingDingShare = ivDingDingShare;
        this.qzone = qzone;
        this.rlWechat = rlWechat;
        this.rlFriends = rlFriends;
        this.rlQq = rlQq;
        this.rlCopy = rlCopy;
        this.rlMore = rlMore;
        this.rlLocalSave = rlLocalSave;
        this.tvDialogTitle = tvDialogTitle;
        this.watermarkIcon = watermarkIcon;
    }

    public abstract void setPresenter(@Nullable ShareHandler presenter);

    public abstract void setViewModel(@Nullable ShareViewModel viewModel);
}
