/*
 * Insets and divider bands for grid-style RecyclerViews, built from one spacing value and a
 * container width. getItemOffsets reads the span count from the layout manager and asks
 * computeItemWidth for the leftover horizontal space, which can resize the child's layout params
 * through computeColumnWidth. It then splits that space into left and right insets by column
 * index. Callers set the public containerWidth and hasDividers fields; a containerWidth of 0 falls
 * back to the shorter screen side, and insets are applied only while hasDividers is true. onDraw
 * paints bottom and right bands in the divider colour for every attached child.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import xhey.com.common.utils.CommonUtils.DensityUtil;

public class SiteItemDecoration extends RecyclerView.ItemDecoration {

    private int topOffset = 0;
    private int spacing;
    private boolean hasGridEdges = false;
    private boolean isLastRowEdge = false;
    /**
     * Refreshed on each getItemOffsets call and read by computeItemWidth and computeColumnWidth,
     * so those two see the current span count only after that refresh.
     */
    int spanCount = 0;
    public int containerWidth = 0;
    private Context context;
    public boolean hasDividers = false;
    private Paint dividerPaint;
    public SiteItemDecoration(Context context, int spacing, int topOffset, boolean hasGridEdges, boolean isLastRowEdge, int colorDivider) {
        this.spacing = spacing;
        this.hasGridEdges = hasGridEdges;
        this.context = context;
        this.isLastRowEdge = isLastRowEdge;
        this.topOffset = topOffset;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(colorDivider);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    public SiteItemDecoration(Context context, int spacing, int topOffset, boolean hasGridEdges, boolean isLastRowEdge) {
        // By default the dividers are opaque white.
        this(context,spacing,topOffset,hasGridEdges,isLastRowEdge,Color.WHITE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        spanCount = getSpanCountOf(parent);
        int itemCount = parent.getAdapter().getItemCount();
        // The returned value is the total leftover horizontal space (container width minus
        // spanCount child widths), not the width of one item.
        int width = computeItemWidth(view,itemCount,parent);
        int edgeSpacing = (hasGridEdges ? spacing : 0);
        int itemWidth = width / spanCount;
        // Requires a grid layout manager with at least two spans, because spanCount - 1 is the
        // divisor here.
        int posSpacing = (width - 2 * edgeSpacing) / (spanCount - 1);
        // With leftover 60, spanCount 3 and spacing 10, edges on gives itemWidth 20 and posSpacing
        // 20, so left = 10 and right = 10 in every column. With edges off, posSpacing is 30, so
        // left = 0, 10, 20 and right = 20, 10, 0 across the columns.
        int left = edgeSpacing + ( posSpacing - itemWidth) * (pos % spanCount);
        int right = itemWidth - left;
        int top = topOffset > 0 && isFirstRow(parent, pos,spanCount,itemCount)? topOffset : 0;
        // Bottom spacing is dropped only when isLastColumn returns true and isLastRowEdge is
        // false.
        int bottom = isLastRowEdge || !isLastColumn(parent, pos,spanCount,itemCount)? spacing : 0;
        // After the decrement, the last adapter item fails pos < itemCount and keeps whatever
        // insets super set. Every item does the same while hasDividers is false.
        --itemCount;
        if (hasDividers && pos < itemCount)
            outRect.set(left, top, right, bottom);
    }

    private int computeItemWidth(View view, int itemCount, RecyclerView parent) {
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        int containerWidth = this.containerWidth;
        boolean isSpan = false;

        // Falls back to the shorter screen side so the result does not change with orientation.
        if (this.containerWidth == 0) {
            containerWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }
        int spacingWidth = containerWidth - spanCount * width;
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // isSpan is true when the item spans the whole row; an exception from the span lookup
        // leaves it false.
        if (parent.getLayoutManager() instanceof GridLayoutManager)
            try {
                isSpan = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(pos) == spanCount;
            } catch (Exception ignore) {

            }
        // A full-row last item contributes no leftover space when dividers are on.
        if (hasDividers && pos == itemCount - 1 && isSpan){
            return 0;
        }

        // A negative size means MATCH_PARENT or WRAP_CONTENT, so the child has no pixel width to
        // subtract.
        boolean needReCompute = height < 0 || width < 0;
        // With outer edges, the child is also resized when the leftover space cannot cover the
        // gaps between columns.
        if (hasGridEdges && spacingWidth <= (spanCount - 1) * spacing)
            needReCompute = true;

        if (needReCompute) {
            // Makes the child square at the computed column width during offset calculation, then
            // recomputes the leftover space from the new width.
            view.getLayoutParams().width = computeColumnWidth();
            view.getLayoutParams().height = computeColumnWidth();
            spacingWidth = containerWidth - view.getLayoutParams().width * spanCount;
        }
        return spacingWidth;
    }

    private int computeColumnWidth() {
        int result = 0;
        try {

            int containerWidth = this.containerWidth == 0 ? Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) : this.containerWidth;
            int edgesSpacing = hasGridEdges ? 2 * spacing : 0;
            int separateMargin = (int) DensityUtil.dpToPx(context,2f);
            // With a container of 1080, spacing 20 and edges on, (1080 - 40) / 3 = 346, minus 2dp
            // (6 px at density 3) gives 340. Any exception leaves the result at 0.
            result = (containerWidth - edgesSpacing) / spanCount - separateMargin;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * Runs for every attached child whether or not hasDividers is set. The bottom band spans the
     * child's width, and the right band runs from the child's top to spacing below its bottom,
     * which also fills the corner.
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int left = childView.getLeft();
            int bandTop = childView.getBottom() + params.bottomMargin;
            int right = childView.getRight();
            int bandBottom =  spacing+ bandTop;

            // Draw bottom divider
            if (dividerPaint != null) {

                canvas.drawRect(left, bandTop, right, bandBottom, dividerPaint);
            }

            // Draw right divider
            int top = childView.getTop();
             bandBottom = childView.getBottom() + spacing;
            int  bandLeft = childView.getRight() + params.rightMargin;
            int bandRight = spacing + bandLeft;
            if (dividerPaint != null) {
                canvas.drawRect(bandLeft, top, bandRight, bandBottom, dividerPaint);
            }
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Ceiling division: 7 items in 3 spans gives 3 rows. Without dividers, positions 6 and
            // up are in the last row; with dividers, only the final item counts.
            int maxRow = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
            if (!hasDividers) {
                return maxRow == pos / spanCount + 1;
            } else{
                return pos == childCount-1;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return false;
        }
        return false;
    }

    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // True only for positions below spanCount.
            return (pos / spanCount + 1) == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return false;
        }
        return false;
    }

    private int getSpanCountOf(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Stays -1 for layout managers that are not grids.
        int spanCount = -1;

        if (layoutManager instanceof GridLayoutManager)
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        else if (layoutManager instanceof StaggeredGridLayoutManager)
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

        return spanCount;
    }


}
