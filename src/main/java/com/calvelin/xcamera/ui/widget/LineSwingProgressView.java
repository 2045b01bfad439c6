/*
 * Draws a full-width track line and, over it, a fixed-length rounded segment that slides along the
 * track with a progress value. Layout attributes set both colours, the stroke width, the starting
 * progress and the segment length, and setProgress redraws the view from any thread.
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

public class LineSwingProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private float progress;//进度 0 ~ 1f
    private float lineLength;//有效长度

    public LineSwingProgressView(Context context) {
        this(context, null);
    }

    public LineSwingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSwingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineSwingProgressView);
        int progressColor = ta.getColor(R.styleable.LineSwingProgressView_progress_color, Color.WHITE);
        // The defaults are a white segment, a translucent white track from the colour resources, a
        // 2dp stroke, half progress and a 120dp segment.
        int bgColor = ta.getColor(R.styleable.LineSwingProgressView_background_color, getResources().getColor(R.color.white_trans_30));
        float width = ta.getDimension(R.styleable.LineSwingProgressView_stroke_width, DensityUtil.dpToPx(context, 2.0F));
        progress = ta.getFloat(R.styleable.LineSwingProgressView_progress, 0.5f);
        lineLength = ta.getDimension(R.styleable.LineSwingProgressView_progress_line_length, DensityUtil.dpToPx(context, 120.0F));
        ta.recycle();

        // The track paint keeps the default butt cap, so its ends are square while the segment's
        // ends are round.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStrokeWidth(width);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    public void setProgress(float v) {
        this.progress = v;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The segment's left end moves from 0 at progress 0 to width minus lineLength at progress
        // 1. With width 400, lineLength 120 and progress 0.25 it spans 70 to 190.
        float startProgress = (getWidth() - lineLength) * progress;
        float endProgress = startProgress + lineLength;
        // The track is drawn first so the segment paints on top of it.
        canvas.drawLine(0, y, getWidth(), y, backgroundPaint);
        canvas.drawLine(startProgress, y, endProgress, y, progressPaint);
    }
}
