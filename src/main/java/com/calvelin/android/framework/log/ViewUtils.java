/*
 * Null-tolerant helpers for attaching, detaching and styling views. The batch setters return
 * quietly on a null or empty array and skip null entries, so callers can pass optional views
 * directly. addToParent relies on removeFromParent to detach a view before moving it, and inflate
 * creates a view without attaching it.
 */
package com.calvelin.android.framework.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatTextView;

public class ViewUtils {

    /**
     * Detaches the view from its current parent; a view with no parent is left as is.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    public static void addToParent(ViewGroup viewGroup, View view) {
        if (viewGroup == null || view == null) {
            return;
        }
        // The view is already a child of this group, so it is not added a second time.
        if (view.getParent() == viewGroup) {
            return;
        }
        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is detached first.
        if (view.getParent() != null) {
            removeFromParent(view);
        }
        viewGroup.addView(view);
    }

    /**
     * Returns the view's top-left corner as {x, y} in screen pixels; a null view gives {0, 0}.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        if (view == null) {
            return location;
        }
        view.getLocationOnScreen(location);
        return location;
    }

    public static void setOnClickListeners(View.OnClickListener onClickListener, View... views) {
        if (views == null || views.length < 1) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(onClickListener);
            }
        }
    }

    public static void setOnClickListeners(View.OnClickListener onClickListener, Iterable<View> views) {
        if (views == null || views.iterator() == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(onClickListener);
        }
    }

    public static void setVisibilities(int visibility, View... views) {
        if (views == null || views.length < 1) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setTextColors(int textColor, TextView... textViews) {
        if (textViews == null || textViews.length < 1) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    /**
     * Derives each new typeface from the view's current one with the given style, such as
     * Typeface.BOLD, keeping the font family.
     */
    public static void setTypefaceStyles(int style, TextView... textViews) {
        if (textViews == null || textViews.length < 1) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(Typeface.create(textView.getTypeface(), style));
            }
        }
    }

    /**
     * Sizes are raw pixels, not sp, so 36 means 36 px whatever the density or font scale.
     */
    public static void setTextSizes(int textSize, TextView... textViews) {
        if (textViews == null || textViews.length < 1) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Changes only the shadow radius and keeps the current offsets and shadow color.
     */
    public static void setShadowRadius(float shadowRadius, TextView... textViews) {
        if (textViews == null || textViews.length < 1) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setShadowLayer(shadowRadius, textView.getShadowDx(), textView.getShadowDy(), textView.getShadowColor());
            }
        }
    }

    public static void setTypefaces(Typeface typeface, TextView... textViews) {
        if (typeface == null) {
            return;
        }
        if (textViews == null || textViews.length < 1) {
            return;
        }
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so viewGroup supplies layout params for the root view, but
     * the result is not added and the caller must attach it.
     */
    public static View inflate(Context context, ViewGroup viewGroup, @LayoutRes int layout) {
        return LayoutInflater.from(context).inflate(layout, viewGroup, false);
    }

    /**
     * Replaces only the top compound drawable and keeps left, right and bottom.
     * setCompoundDrawables needs the drawable's bounds already set, and a null drawable removes
     * the top one.
     */
    public static void setTopDrawable(TextView textView, Drawable drawable) {
        if (textView == null) {
            return;
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[1] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setAlphas(float alpha, View... views) {
        if (views == null || views.length < 1) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * The view's background must be a GradientDrawable. A string that Color.parseColor accepts,
     * such as #RRGGBB, recolors it; one it rejects is ignored and the old color stays.
     */
    public static void setBackgroundColor(AppCompatTextView view, String colorString){
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        try{
            drawable.setColor(Color.parseColor(colorString));

        }catch (Exception e){

        }
    }

}
