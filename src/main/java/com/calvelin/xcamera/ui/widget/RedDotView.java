/*
 * Draws a badge: a fully rounded rectangle in the background colour with one line of text centred
 * on it. Attributes are read once at construction. onMeasure sizes the view from the text and
 * stores the rectangle in mBounds, and onDraw paints that rectangle and then the text. The height
 * always comes from the parent's height spec, and the width grows with the text but never drops
 * below the height, so short text gives a circle and longer text a pill.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calvelin.xcamera.R;

public class RedDotView extends View {
    private static final String FONT_NORMAL = "normal";
    private static final String FONT_BOLD = "bold";

    private TextPaint mTextPaint;
    private Paint mBackgroundPaint;
    private RectF mBounds = new RectF();
    private int mBackgroundColor = 0xFFFF004D;
    private int mTextColor;
    private float mTextSize;
    /**
     * Pixels of space on each side of the text, and also the default used when the padding
     * attribute is absent.
     */
    private int mHorizontalPadding = 3;
    private String mText = "";
    private String mFontStyle = FONT_NORMAL;

    public RedDotView(Context context){
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // attribute indices within R.styleable.RedDotView
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RedDotView, defStyle, defStyle);
        mText = ta.getString(1);
        mText = mText != null ? mText : "";
        mTextColor = ta.getColor(2, 0);
        mTextSize = ta.getDimensionPixelSize(4, 0);
        // getString returns null when the attribute is unset. The bold checks call equals on the
        // constant, so null is treated like "normal".
        mFontStyle = ta.getString(5);
        mBackgroundColor = ta.getColor(0, mBackgroundColor);
        mHorizontalPadding = ta.getDimensionPixelSize(3, mHorizontalPadding);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no text the view is a square of the spec height and mBounds is emptied, so the
        // background draws nothing.
        if(TextUtils.isEmpty(mText)){
            final int size = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(size, size);
            mBounds.set(0,0, 0, 0);
            return;
        }
        if(mTextPaint == null){
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        if(FONT_BOLD.equals(mFontStyle)){
            mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        // Example: text measuring 10 px with padding 3 gives 16, so a 40 px tall view becomes 40 x
        // 40. Text of 50 px gives 56 x 40.
        final int width = (int)mTextPaint.measureText(mText) + mHorizontalPadding * 2;
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.max(height, width), height);
        mBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }


    private void drawBackground(Canvas canvas){
        if(mBackgroundPaint == null){
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mBackgroundPaint.setColor(mBackgroundColor);
        // Corner radii of half the height turn both short sides into semicircles, e.g. radius 20
        // for a 40 px badge.
        canvas.drawRoundRect(mBounds, mBounds.height() / 2f, mBounds.height() / 2f, mBackgroundPaint);
    }

    private void drawText(Canvas canvas){
        if(mTextPaint == null){
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        if(FONT_BOLD.equals(mFontStyle)){
            mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        final float textLength = mTextPaint.measureText(mText);
        final float tx = (getMeasuredWidth() - textLength) / 2f;
        // Ascent is negative, so subtracting half of descent plus ascent puts the baseline about
        // half a glyph height below the centre, which centres the text vertically.
        final float ty = (canvas.getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2);
        canvas.drawText(mText, tx, ty, mTextPaint);
    }

    /**
     * 设置文字颜色
     * @param textColor 文字颜色
     */
    public void setTextColor(final int textColor) {
        mTextColor = textColor;
    }

    /**
     * 设置文字大小
     * @param textSize 文字大小
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    /**
     * 设置文字
     * @param text 文字
     */
    public void setText(final String text){
        mText = text != null ? text : "";
        // The width depends on the text, so a new measure pass is needed. The colour and size
        // setters only store values, which the next measure or draw picks up.
        requestLayout();
    }
}
