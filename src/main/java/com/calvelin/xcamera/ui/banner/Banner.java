package com.calvelin.xcamera.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A paging banner: its pages side by side, the edges of the next ones showing, turning to the
 * next page every loop interval while it is on screen and back to the first after the last.
 */
public class Banner extends FrameLayout {

    private final ViewPager2 pager;
    private long loopInterval;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount(), true);
            }
            postDelayed(this, loopInterval);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * leftOffset and rightOffset are how much of the previous and next pages shows, pageMargin the
     * gap between two pages, all in pixels.
     */
    public Banner setPageOffsets(int leftOffset, int rightOffset, int pageMargin) {
        View list = pager.getChildAt(0);
        if (list instanceof RecyclerView) {
            list.setPadding(leftOffset + pageMargin, 0, rightOffset + pageMargin, 0);
            ((RecyclerView) list).setClipToPadding(false);
        }
        pager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    /**
     * Pages turn by themselves every intervalMillis; 0 or less keeps them still.
     */
    public Banner setLoopInterval(long intervalMillis) {
        loopInterval = intervalMillis;
        restartLoop();
        return this;
    }

    public Banner setPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        restartLoop();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private void restartLoop() {
        removeCallbacks(turnPage);
        if (loopInterval > 0 && isAttachedToWindow()) {
            postDelayed(turnPage, loopInterval);
        }
    }
}
