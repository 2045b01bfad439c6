/*
 * Draws text with a dark translucent outline by keeping a second, unattached TextView built from
 * the same attributes, whose paint strokes instead of fills. The outline view mirrors this view's
 * text, layout params, measurement and layout bounds, and is drawn first in onDraw so the normal
 * text paints over it.
 */
package com.calvelin.xcamera.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import xhey.com.common.utils.CommonUtils;

public class StrokeTextView extends AppCompatTextView {
    private TextView outlineView = null;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outlineView = new TextView(context, attrs);
        updateOutlineStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        outlineView = new TextView(context, attrs, defStyle);
        updateOutlineStyle();
    }

    public StrokeTextView(Context context) {
        super(context);

        outlineView = new TextView(context);
        updateOutlineStyle();
    }

    /**
     * Checked in onDraw; false draws only the plain text.
     */
    private boolean borderEnabled = true;

    public void setBorderEnable(boolean enabled) {
        borderEnabled = enabled;
        invalidate();
    }

    /**
     * 根据属性的变化更新描边View相关属性
     */
    public void updateOutlineStyle() {
        final TextPaint paint = outlineView.getPaint();
        // A 2dp stroke around each glyph in the outline color.
        paint.setStrokeWidth(CommonUtils.DensityUtil.dpToPx(getContext(), 2.0F));
        paint.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(Color.parseColor("#33000000"));
        // Gravity is copied only here, so a later setGravity on this view is not reflected in the
        // outline unless this method is called again.
        outlineView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        outlineView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CharSequence outlineText = outlineView.getText();
        // The outline text is refreshed only during measure, so it matches this view's text as of
        // the last measure pass.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the size of these bounds affects drawing, because View.draw paints at the canvas
        // origin, which is already this view's top-left.
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (borderEnabled) {
            // Drawn before super.onDraw so the filled text lies on top of the stroke.
            outlineView.draw(canvas);
        }

        super.onDraw(canvas);
    }
}
