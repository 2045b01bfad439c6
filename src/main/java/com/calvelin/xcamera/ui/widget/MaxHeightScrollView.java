/*
 * Scroll view whose measured height is capped at a pixel limit taken from the scrollMaxHeight
 * attribute, or 200 px when that attribute is unset; width measuring is left to ScrollView.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.calvelin.xcamera.R;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight = 200;

    /**
     * Instances built in code read no attributes and keep the 200 px limit.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 获取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_scrollMaxHeight, 200);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置最大高度
        int heightMeasureSpec_ = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        // The parent's height spec is replaced outright: with maxHeight 200, 500 px of content
        // measures 200 and 120 px measures 120, even when the parent asked for an exact height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_);
    }
}
