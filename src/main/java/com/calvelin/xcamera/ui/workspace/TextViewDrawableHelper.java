package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Puts an icon at the start of a text view, next to the given text.
 */
public class TextViewDrawableHelper {

    public static void setDrawable(Context context, TextView textView, int drawableRes, String text) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawablesRelative(drawable, null, null, null);
        textView.setText(text);
    }
}
