/*
 * Adapts a one-argument Consumer to the owner's renderGroupBitmap by capturing a drawable, three
 * image views, a text, an activity, a view, a container and a downstream consumer at construction.
 * When a value arrives through accept, it is passed as the bitmap together with everything
 * captured, so the callback carries all the context the render call needs.
 */
package com.calvelin.xcamera.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class GroupBitmapConsumer implements Consumer {
    public final GroupBitmapCallback owner;
    public final Drawable drawable;
    public final AppCompatImageView logoView;
    public final AppCompatImageView brandView;
    public final String text;
    public final FragmentActivity activity;
    public final AppCompatImageView thumbView;
    public final View view;
    public final ViewGroup container;
    public final Consumer consumer;

    public GroupBitmapConsumer(GroupBitmapCallback owner, Drawable drawable, AppCompatImageView logoView, AppCompatImageView brandView, String text, FragmentActivity activity, AppCompatImageView thumbView, View view, ViewGroup container, Consumer consumer) {
        this.owner = owner;
        this.drawable = drawable;
        this.logoView = logoView;
        this.brandView = brandView;
        this.text = text;
        this.activity = activity;
        this.thumbView = thumbView;
        this.view = view;
        this.container = container;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object object) {
        // The argument is cast to Bitmap without a check. A non-null object of another type throws
        // ClassCastException, while null passes through as a null bitmap.
        owner.renderGroupBitmap(this.drawable, this.logoView, this.brandView, this.text, activity, thumbView,view,container,consumer, (Bitmap) object);
    }
}
