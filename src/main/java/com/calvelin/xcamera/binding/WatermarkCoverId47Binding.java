package com.calvelin.xcamera.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Base of the watermark_cover_id47 binding: the views that CameraPictureBinding5 hands up, on top
 * of the view model and picture handler that CameraPictureBindingBase holds.
 */
public abstract class WatermarkCoverId47Binding extends CameraPictureBindingBase {
    @NonNull
    public final ImageView ivBoard;
    @NonNull
    public final ImageView ivDoA;
    @NonNull
    public final ImageView ivDoB;
    @NonNull
    public final ImageView ivDoC;
    @NonNull
    public final ImageView ivDoD;
    @NonNull
    public final ImageView ivDoE;
    @NonNull
    public final ImageView ivDoF;
    @NonNull
    public final ImageView ivL;
    @NonNull
    public final ImageView ivLoc;
    @NonNull
    public final ImageView ivR;
    @NonNull
    public final AppCompatTextView remarkText;
    @NonNull
    public final AppCompatTextView latitudeText;
    @NonNull
    public final AppCompatTextView temperatureText;
    @NonNull
    public final AppCompatTextView longitudeText;
    @NonNull
    public final AppCompatTextView altitudeText;
    @NonNull
    public final AppCompatTextView shareTitleText;
    @NonNull
    public final AppCompatTextView locationText;
    @NonNull
    public final AppCompatTextView noteText;
    @NonNull
    public final View viewCenter;
    @NonNull
    public final View viewCenterY;

    protected WatermarkCoverId47Binding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivBoard, ImageView ivDoA, ImageView ivDoB, ImageView ivDoC, ImageView ivDoD,
            ImageView ivDoE, ImageView ivDoF, ImageView ivL, ImageView ivLoc, ImageView ivR,
            AppCompatTextView remarkText, AppCompatTextView latitudeText,
            AppCompatTextView temperatureText, AppCompatTextView longitudeText,
            AppCompatTextView altitudeText, AppCompatTextView shareTitleText,
            AppCompatTextView locationText, AppCompatTextView noteText, View viewCenter,
            View viewCenterY) {
        super(bindingComponent, root, localFieldCount);
        this.ivBoard = ivBoard;
        this.ivDoA = ivDoA;
        this.ivDoB = ivDoB;
        this.ivDoC = ivDoC;
        this.ivDoD = ivDoD;
        this.ivDoE = ivDoE;
        this.ivDoF = ivDoF;
        this.ivL = ivL;
        this.ivLoc = ivLoc;
        this.ivR = ivR;
        this.remarkText = remarkText;
        this.latitudeText = latitudeText;
        this.temperatureText = temperatureText;
        this.longitudeText = longitudeText;
        this.altitudeText = altitudeText;
        this.shareTitleText = shareTitleText;
        this.locationText = locationText;
        this.noteText = noteText;
        this.viewCenter = viewCenter;
        this.viewCenterY = viewCenterY;
    }
}
