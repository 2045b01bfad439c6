/*
 * Holds the views of a watermark share layout as public final fields, plus bindable presenter and
 * viewModel fields for a subclass to assign. The constructor does no lookup or checks: it passes
 * the component, root and local field count to ViewDataBinding and stores each view argument in
 * the field of the same name.
 */
package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvelin.xcamera.ui.share.ShareHandler;
import com.calvelin.xcamera.ui.share.ShareViewModel;

public abstract class WatermarkShareBinding extends ViewDataBinding {

    public final AppCompatTextView facebookMark;

    public final AppCompatTextView twitterMark;

    public final AppCompatTextView datetimeTv;

    public final AppCompatTextView locationTv;

    /**
     * tv8 and tv9 are typed as plain TextView, unlike the AppCompatTextView text fields above
     * them.
     */
    public final TextView tv8;

    public final TextView tv9;

    public final AppCompatTextView watermarkTv;

    public final LinearLayout watermarkLayout;

    public final AppCompatImageView typeImg1;

    public final AppCompatImageView typeImg2;

    public final AppCompatImageView typeImg3;

    public final AppCompatImageView typeImg4;

    /**
     * bigIcon and bottomLogo are plain ImageView, while typeImg1 to typeImg4 are
     * AppCompatImageView.
     */
    public final ImageView bigIcon;

    public final ImageView bottomLogo;

    public final RelativeLayout layoutFacebook;

    public final RelativeLayout layoutTwitter;

    public final RelativeLayout layoutTime;

    public final RelativeLayout layoutLocation;

    public final RelativeLayout layoutTv8;

    public final RelativeLayout layoutTv9;

    public final TextView bottomTextView;

    @Bindable
    protected ShareViewModel viewModel;

    @Bindable
    protected ShareHandler presenter;

    /**
     * Argument order must match the subclass's constructor call exactly. Many neighbouring
     * parameters share a type, so a swap would still compile and put views in the wrong fields.
     */
    protected WatermarkShareBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView facebookMark, AppCompatTextView twitterMark, AppCompatTextView datetimeTv, AppCompatTextView locationTv, TextView tv8, TextView tv9, AppCompatTextView watermarkTv, LinearLayout watermarkLayout, AppCompatImageView typeImg1, AppCompatImageView typeImg2, AppCompatImageView typeImg3, AppCompatImageView typeImg4, ImageView bigIcon, ImageView bottomLogo, RelativeLayout layoutFacebook, RelativeLayout layoutTwitter, RelativeLayout layoutTime, RelativeLayout layoutLocation, RelativeLayout layoutTv8, RelativeLayout layoutTv9, TextView bottomTextView) {
        super(bindingComponent, root, localFieldCount);
        this.facebookMark = facebookMark;
        this.twitterMark = twitterMark;
        this.datetimeTv = datetimeTv;
        this.locationTv = locationTv;
        this.tv8 = tv8;
        this.tv9 = tv9;
        this.watermarkTv = watermarkTv;
        this.watermarkLayout = watermarkLayout;
        this.typeImg1 = typeImg1;
        this.typeImg2 = typeImg2;
        this.typeImg3 = typeImg3;
        this.typeImg4 = typeImg4;
        this.bigIcon = bigIcon;
        this.bottomLogo = bottomLogo;
        this.layoutFacebook = layoutFacebook;
        this.layoutTwitter = layoutTwitter;
        this.layoutTime = layoutTime;
        this.layoutLocation = layoutLocation;
        this.layoutTv8 = layoutTv8;
        this.layoutTv9 = layoutTv9;
        this.bottomTextView = bottomTextView;
    }
}
