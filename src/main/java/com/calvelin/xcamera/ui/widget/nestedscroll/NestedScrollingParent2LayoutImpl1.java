package com.calvelin.xcamera.ui.widget.nestedscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * A vertical layout of a top view, a tab bar and a pager: a scroll in the pager first moves the
 * top view out of sight, so the tab bar sticks at the top, and brings it back once the pager is
 * scrolled back to its start.
 */
public class NestedScrollingParent2LayoutImpl1 extends LinearLayout implements NestedScrollingParent2 {

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private View topView;
    private View tabLayout;
    private View viewPager;

    public NestedScrollingParent2LayoutImpl1(Context context) {
        this(context, null);
    }

    public NestedScrollingParent2LayoutImpl1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingParent2LayoutImpl1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
        requestLayout();
    }

    /** How far the layout scrolls: the height of the top view. */
    private int getTopHeight() {
        return topView == null ? 0 : topView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager fills what the tab bar leaves of this layout, so it is all in view once the
        // top view has scrolled away.
        if (viewPager != null && viewPager.getParent() == this) {
            int tabHeight = tabLayout == null ? 0 : tabLayout.getMeasuredHeight();
            viewPager.getLayoutParams().height = getMeasuredHeight() - tabHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        parentHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean hideTop = dy > 0 && getScrollY() < getTopHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // What the pager could not scroll back brings the top view into sight.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
    }
}
