/*
 * Adapts an RxJava BiConsumer to the owner's onLogoLoaded. The activity, two texts, consumer and
 * view fixed at construction are forwarded together with the loaded drawable and the throwable
 * from accept.
 */
package com.calvelin.xcamera.ui.share;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.functions.BiConsumer;

public final class LogoLoadedConsumer implements BiConsumer {
    public final WaterMarkShareManager owner;
    public final FragmentActivity activity;
    public final String text;
    public final String subtext;
    public final Consumer consumer;
    public final View view;

    public LogoLoadedConsumer(WaterMarkShareManager owner, FragmentActivity activity, String text, String subtext, Consumer consumer, View view) {
        this.owner = owner;
        this.activity = activity;
        this.text = text;
        this.subtext = subtext;
        this.consumer = consumer;
        this.view = view;
    }

    @Override
    public final void accept(Object object1, Object object2) {
        // Both arguments are cast without checks and forwarded unchanged, nulls included. A
        // non-null argument of the wrong type throws ClassCastException.
        owner.onLogoLoaded(this.activity, this.text, this.subtext, this.consumer, this.view, (Drawable) object1, (Throwable) object2);
    }
}
