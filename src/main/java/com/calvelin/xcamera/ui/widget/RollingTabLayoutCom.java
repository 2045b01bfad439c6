/*
 * Wraps a single row of tabs in a horizontal scroller and scrolls so that a chosen tab sits in the
 * middle. After inflation the only child becomes the tab container. onSizeChanged pads both ends
 * so the first and last tabs can reach the centre. scrollToTab turns a tab index plus a fractional
 * offset into a scroll position, which onLayout uses for a selection other than the first tab.
 * Whether the user can drag the row depends on the scrollable flag, which starts false.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

public class RollingTabLayoutCom extends HorizontalScrollView {
    /**
     * When false, the view neither intercepts touches nor accepts a down event, so the user cannot
     * drag it, while the tabs still receive their touches.
     */
    private boolean scrollable;
    protected LinearLayout tabContainer;
    private int selectedIndex;

    public RollingTabLayoutCom(Context context) {
        this(context, null);
    }

    public RollingTabLayoutCom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingTabLayoutCom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scrollable = false;
        this.selectedIndex = 0;
        this.setHorizontalScrollBarEnabled(false);
        this.setFillViewport(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must supply exactly one child, and that child is cast to LinearLayout.
        if (this.getChildCount() != 1) {
            throw new IllegalStateException("has only LinearLayout");
        } else {
            this.tabContainer = (LinearLayout)this.getChildAt(0);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.tabContainer.getChildCount() > 0) {
            View firstTab = this.tabContainer.getChildAt(0);
            View lastTab = this.tabContainer.getChildAt(this.tabContainer.getChildCount() - 1);
            // Half the spare width, less the tab's own margin, centres the first tab at scroll 0.
            // For example, a 1080 px view with a 200 px first tab and a 20 px start margin gets
            // 420 px of start padding.
            int startPadding = (w - TabViewUtils.getMeasuredWidth(firstTab)) / 2 - TabViewUtils.getMarginStart(firstTab);
            int endPadding = (w - TabViewUtils.getMeasuredWidth(lastTab)) / 2 - TabViewUtils.getMarginEnd(lastTab);
            // The container is pinned at its measured width, and clipping is turned off so tabs
            // stay visible while they scroll through the new padding.
            this.tabContainer.setMinimumWidth(this.tabContainer.getMeasuredWidth());
            ViewCompat.setPaddingRelative(this, startPadding, this.getPaddingTop(), endPadding, this.getPaddingBottom());
            this.setClipToPadding(false);
        }

    }

    private void scrollToTab(int tabPosition, float positionOffset, boolean firstScroll) {
        int tabCount = this.tabContainer.getChildCount();
        // An empty container or an out-of-range position causes no scroll.
        if (tabCount != 0 && tabPosition >= 0 && tabPosition < tabCount) {
            boolean isRtl = TabViewUtils.isLayoutRtl(RollingTabLayoutCom.this);
            View selectedChild = this.tabContainer.getChildAt(tabPosition);
            int selectedWidth = TabViewUtils.getMarginHorizontally(selectedChild) + TabViewUtils.getWidth(selectedChild);
            int extraOffset = (int)((float)selectedWidth * positionOffset);
            // Between two tabs, the offset is a share of the distance between this tab's centre
            // and the next tab's centre. With widths 160 and 200 and 20 px margins, that distance
            // is 80 + 20 + 100 + 20 = 220, so an offset of 0.5 adds 110.
            if (0.0F < positionOffset && positionOffset < 1.0F) {
                View nextTab = this.tabContainer.getChildAt(tabPosition + 1);
                selectedWidth = TabViewUtils.getWidth(selectedChild) / 2 + TabViewUtils.getMarginEnd(selectedChild)
                        + (TabViewUtils.getWidth(nextTab) / 2 + TabViewUtils.getMarginStart(nextTab));
                extraOffset = Math.round(positionOffset * (float)selectedWidth);
            }

            View firstChild = this.tabContainer.getChildAt(0);
            int selfWidth;
            int left;
            if (isRtl) {
                selfWidth = TabViewUtils.getWidth(firstChild) + TabViewUtils.getMarginEnd(firstChild);
                int width = TabViewUtils.getWidth(selectedChild) + TabViewUtils.getMarginEnd(selectedChild);
                // The RTL case mirrors the LTR one: it measures from the tab's end and moves by
                // the offset in the other direction.
                left = TabViewUtils.getEnd(selectedChild) - TabViewUtils.getMarginEnd(selectedChild) - extraOffset;
                int offset = (selfWidth - width) / 2;
                left -= offset;
            } else {
                selfWidth = TabViewUtils.getWidth(firstChild) + TabViewUtils.getMarginStart(firstChild);
                left = TabViewUtils.getWidth(selectedChild) + TabViewUtils.getMarginStart(selectedChild);
                int currentOffset = TabViewUtils.getStart(selectedChild) - TabViewUtils.getMarginStart(selectedChild);
                currentOffset += extraOffset;
                // Subtracting half the width difference from the first tab puts the selected tab's
                // centre where the first tab's centre sits at scroll 0. For example, a first tab
                // of 200 + 20 and a selected tab of 160 + 20 give a pivot of 20.
                int pivotOffset = (selfWidth - left) / 2;
                left = currentOffset - pivotOffset;
            }

            // The flag chooses between an animated scroll and an immediate jump.
            if (firstScroll) {
                this.smoothScrollTo(left, 0);
            } else {
                this.scrollTo(left, 0);
            }
        }

    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Index 0 needs no scroll, because the start padding already centres the first tab.
        if (changed && this.selectedIndex != 0) {
            this.scrollToTab(this.selectedIndex, 0.0F, true);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN. Every other action goes to the base class unchanged.
        if (event.getAction() != 0) {
            return super.onTouchEvent(event);
        } else {
            return !this.scrollable ? this.scrollable : super.onTouchEvent(event);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !this.scrollable ? false : super.onInterceptTouchEvent(ev);
    }

}
