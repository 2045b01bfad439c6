/*
 * An image view that always stretches its image to fill its bounds, whatever the aspect ratio.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class RadioImageView extends AppCompatImageView {
    public RadioImageView(Context context) {
        this(context,null);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RadioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, and this runs after super, so it overrides any
        // scale type set in XML.
        this.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
