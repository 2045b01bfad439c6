/*
 * FrameLayout subclass adding no behavior of its own; its three constructors let it be built in
 * code or inflated from XML, with or without a default style attribute.
 */
package com.calvelin.xcamera.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoWrapperView extends FrameLayout {

    public VideoWrapperView(Context context) {
        super(context);
    }

    public VideoWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
