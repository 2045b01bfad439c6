/*
 * Draws one horizontal line with rounded ends, centred in the view, whose length grows with a
 * progress value. Layout attributes set the colour, stroke width, starting progress and shortest
 * length, and setProgress redraws the line from any thread.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvelin.xcamera.R;

import xhey.com.common.utils.CommonUtils.DensityUtil;

public class LineLoadProgressView extends View {
    private Paint paint;
    private float progress;//进度 0 ~ 1f
    private float minLength;//最小的长度

    public LineLoadProgressView(Context context) {
        this(context, null);
    }

    public LineLoadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each styled attribute falls back to a default when absent: white, a 3dp stroke, half
        // progress and a 50dp minimum length. The TypedArray is recycled once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineLoadProgressView);
        int color = ta.getColor(R.styleable.LineLoadProgressView_load_color, Color.WHITE);
        float width = ta.getDimension(R.styleable.LineLoadProgressView_stroke_width, DensityUtil.dpToPx(context, 3.0F));
        progress = ta.getFloat(R.styleable.LineLoadProgressView_progress, 0.5f);
        minLength = ta.getDimension(R.styleable.LineLoadProgressView_min_line_length, DensityUtil.dpToPx(context, 50.0F));
        ta.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    public void setProgress(float v) {
        this.progress = v;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The length runs from minLength at progress 0 to the full width at progress 1. With width
        // 300, minLength 50 and progress 0.5 it is 175, so the line spans 62.5 to 237.5.
        float l = minLength + (getWidth() - minLength) * progress;
        float startX = (getWidth() - l) / 2f;
        float endX = getWidth() - startX;
        canvas.drawLine(startX, y, endX, y, paint);
    }
}
