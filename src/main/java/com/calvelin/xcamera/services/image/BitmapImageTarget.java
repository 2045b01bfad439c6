/*
 * Glide custom view target that binds bitmap requests to an ImageView. The ready, failed and
 * cleared callbacks all have empty bodies, so a load that reaches this target changes nothing in
 * the view.
 */
package com.calvelin.xcamera.services.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapImageTarget extends com.bumptech.glide.request.target.CustomViewTarget<ImageView, Bitmap> {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {

    }

    @Override
    public void onLoadFailed(Drawable drawable) {

    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

    }
}
