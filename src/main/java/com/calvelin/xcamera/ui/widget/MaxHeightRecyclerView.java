/*
 * Caps a recycler view's measured height at a limit taken from a layout attribute or setMaxHeight.
 * The width spec is left unchanged, and a limit of zero or less turns the cap off.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public void setMaxHeight(int maxHeight) {
        // An unchanged value returns early, which avoids a needless layout pass.
        if (this.maxHeight == maxHeight)
            return;

        this.maxHeight = maxHeight;
        requestLayout();
    }

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readStyleAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(
                attrs, R.styleable.MaxHeightRecyclerView);

        // The default is the current field, zero. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they leave the cap off.
        maxHeight = arr.getLayoutDimension(R.styleable.MaxHeightRecyclerView_recyclerMaxHeight, maxHeight);

        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int hSize = MeasureSpec.getSize(heightSpec);

        final int heightMode = MeasureSpec.AT_MOST;
        final int heightSize = maxHeight > 0 ? Math.min(hSize, maxHeight) : hSize;

        // With a cap the spec is always AT_MOST min(parent size, cap). A parent offering 800 px
        // with a 300 px cap gives AT_MOST 300, even when the parent's mode was EXACTLY.
        super.onMeasure(widthSpec, maxHeight > 0 ? MeasureSpec.makeMeasureSpec(heightSize, heightMode) : heightSpec);
    }
}
