/*
 * Holds the share sheet's views as public final fields, plus two bindable variables, presenter and
 * viewModel, for a subclass to assign. The constructor passes the component, root and local field
 * count to ViewDataBinding, then stores each view argument in the field of the same name.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

public abstract class ShareSheetBinding extends ViewDataBinding {

    public final AppCompatImageView qq;

    public final AppCompatImageView watermarkIcon;

    public final AppCompatTextView dingding;

    public final LinearLayout llWechat;

    public final LinearLayout llCopy;

    public final LinearLayout llFriends;

    public final LinearLayout llShareImage;

    public final ConstraintLayout llSharePlace;

    public final LinearLayout llMore;

    public final LinearLayout llShareToWechat;

    public final AppCompatTextView shareToWechat;

    public final AppCompatTextView tvTitle;

    public final LinearLayout vLine;

    public final AppCompatImageView wechatMoment;

    @Bindable
    protected ShareViewModel viewModel;

    @Bindable
    protected ShareHandler presenter;

    /**
     * Takes views the caller has already found and does no lookup or null check itself.
     * localFieldCount tells ViewDataBinding how many observed fields to track.
     */
    protected ShareSheetBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView qq, AppCompatImageView watermarkIcon, AppCompatTextView dingding, LinearLayout llWechat, LinearLayout llCopy, LinearLayout llFriends, LinearLayout llShareImage, ConstraintLayout llSharePlace, LinearLayout llMore, LinearLayout llShareToWechat, AppCompatTextView shareToWechat, AppCompatTextView tvTitle, LinearLayout vLine, AppCompatImageView wechatMoment) {
        super(bindingComponent, root, localFieldCount);
        this.qq = qq;
        this.watermarkIcon = watermarkIcon;
        this.dingding = dingding;
        this.llWechat = llWechat;
        this.llCopy = llCopy;
        this.llFriends = llFriends;
        this.llShareImage = llShareImage;
        this.llSharePlace = llSharePlace;
        this.llMore = llMore;
        this.llShareToWechat = llShareToWechat;
        this.shareToWechat = shareToWechat;
        this.tvTitle = tvTitle;
        this.vLine = vLine;
        this.wechatMoment = wechatMoment;
    }
}
