package com.calvelin.xcamera.services.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Each override below has an empty body, so these callbacks leave the ImageView unchanged.
 */
public class BitmapImageTarget extends com.bumptech.glide.request.a.d<ImageView, Bitmap> {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void d(Drawable drawable) {

    }

    @Override
    public void c(Drawable drawable) {

    }

    @Override
    public void a(Bitmap resource, com.bumptech.glide.request.b.b<? super Bitmap> transition) {

    }
}
