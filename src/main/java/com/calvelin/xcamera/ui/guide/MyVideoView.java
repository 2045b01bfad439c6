/*
 * A VideoView whose measured size is taken from its own current width and height rather than from
 * the video. getDefaultSize returns the spec size under AT_MOST or EXACTLY, and the current size
 * only under UNSPECIFIED.
 */
package com.calvelin.xcamera.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //以当前宽高作为默认测量尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout, getWidth() and getHeight() are 0. So under an UNSPECIFIED spec
        // the view first measures as 0 by 0.
        int measureWidth = getDefaultSize(getWidth(), widthMeasureSpec);
        int measureHeight = getDefaultSize(getHeight(), heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
