/*
 * Calls onLoadMore when a downward scroll of a RecyclerView with a LinearLayoutManager reaches the
 * end, and at most once until the item count grows past the last recorded total. isLoading starts
 * true, so the first trigger needs the count to exceed previousTotal; setPreviousTotal lets
 * callers move that baseline.
 */
package com.calvelin.xcamera.ui.workspace;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean isLoading = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) {
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            if (isLoading) {
                if (totalItemCount > previousTotal) {
                    isLoading = false;
                    previousTotal = totalItemCount;
                }
            }

            // Example: 20 items, 5 visible, first visible 14 gives 15 <= 15, so loading starts.
            if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 1)) {
                // 滑动到底部，加载更多数据
                onLoadMore();
                isLoading = true;
            }
        }
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;

    }

    public abstract void onLoadMore();
}
