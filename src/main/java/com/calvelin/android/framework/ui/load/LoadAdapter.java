/*
 * Base RecyclerView adapter for paged lists that keeps its own item list. Whenever that list is
 * non-empty, one footer row follows it, built from the LoadStateView's MORE_LOADING view.
 * Subclasses supply item holders through onCreateItemHolder. The RecyclerView callbacks forward to
 * createItemHolder and bindItemHolder, which tell items from the footer by view type and position.
 */
package com.calvelin.android.framework.ui.load;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadAdapter<D, VH extends ItemViewHolder<D>> extends RecyclerView.Adapter {

    /**
     * Supplies the footer view and is exposed through getLoadState, so LoadLayout can forward load
     * results to it.
     */
    private LoadStateView loadStateHandler;
    private LoadingFooterHolder footerHolder;

    public List<D> getItems() {
        return items;
    }

    /**
     * setItems and appendItems copy into this list; getItems hands out the same list, so edits
     * made through it need a notify call.
     */
    protected List<D> items = new ArrayList<>();


    public LoadAdapter(LoadStateView handler) {
        loadStateHandler = handler;
    }


    public LoadStateView getLoadState() {
        return loadStateHandler;
    }


    protected abstract VH onCreateItemHolder(ViewGroup parent, int viewType);

    public ItemViewHolder<D> createItemHolder(ViewGroup parent, int viewType) {
        // View type -1 is the footer and 0 a normal row; any other type also goes to
        // onCreateItemHolder.
        if (viewType == 0) {
            return onCreateItemHolder(parent, viewType);
        } else if (viewType == -1) {
            footerHolder = new LoadingFooterHolder(loadStateHandler.getStateView(LoadState.MORE_LOADING));
            return footerHolder;
        } else {
            return onCreateItemHolder(parent, viewType);
        }
    }

    // 对 Holder 进行绑定
    public void bindItemHolder(ItemViewHolder<D> holder, int position) {
        // The footer sits at position items.size(), so it binds null, which LoadingFooterHolder
        // ignores.
        if (position < items.size()) {
            holder.bind(items.get(position), position);
        } else {
            holder.bind(null, position);

        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 items give 4 rows with the footer at position 3; an empty list shows no
        // footer at all.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer whenever the list is non-empty.
        if (position == getItemCount() - 1) {
            return -1;
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder<D>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setItems(List<D> it) {
        items.clear();
        items.addAll(it);
        notifyDataSetChanged();
    }

    public void appendItems(List<D> it) {
        // Empty input returns early, so no footer is added and no notify is sent.
        if (it.isEmpty()) return;
        int size = items.size();
        items.addAll(it);
        // From an empty list the footer appears too, so one extra row is announced: appending 5 to
        // 0 inserts range (0, 6), while appending 2 to 3 inserts at 3 and pushes the footer to 5.
        notifyItemRangeInserted(size, size == 0 ? it.size() + 1 : it.size());
    }

    class LoadingFooterHolder extends ItemViewHolder<D> {

        private TextView loadingText;

        public LoadingFooterHolder(View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(R.id.loadStateTv);

        }

        @Override
        public void bind(D data, int position) {

        }
    }

}
