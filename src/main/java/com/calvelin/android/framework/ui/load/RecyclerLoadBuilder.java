/*
 * Collects list settings fluently for an activity or fragment and turns them into a LoadBinding
 * through build. build adds the item decoration to the LoadLayout at once, while the returned
 * binding creates its layout manager, adapter and state view only when asked, reading the
 * builder's fields at that moment. The generated adapter and a defaulted layout manager are
 * written back into the builder fields, so later calls return the same objects. The generated
 * adapter hands holder creation, view types and item count to the supplied functions, and grid
 * span sizes come from the span provider keyed by view type.
 */
package com.calvelin.android.framework.ui.load;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.R;
import com.calvelin.android.framework.log.UiUtils;

import xhey.com.common.divider.HorizontalDividerItemDecoration;
import xhey.com.common.divider.VerticalDividerItemDecoration;

public class RecyclerLoadBuilder<D, VH extends ItemViewHolder<D>> {
    /**
     * Comes from fragment.getContext() in the fragment constructor, so it is null when the
     * fragment is not attached.
     */
    private Context context;
    private LifecycleOwner lifecycleOwner;
    /**
     * No setter changes it, so it stays VERTICAL; it selects the default LinearLayoutManager
     * direction and which divider class is used.
     */
    private int orientation = RecyclerView.VERTICAL;
    /**
     * -1 means no divider; applyDecoration needs a size above 0 and a non-zero color.
     */
    private int dividerSize = -1;
    private int dividerColor = Color.TRANSPARENT;
    private String emptyText = "";
    private String noMoreText = "";
    private int loadStyle;
    /**
     * Caller-supplied adapter; when null, getAdapter builds one and stores it here.
     */
    private LoadAdapter<D, VH> adapter;
    /**
     * Maps a view type to a new holder; the generated adapter applies it without a null check, so
     * it must be set whenever no adapter is supplied.
     */
    private Function<Integer, VH> viewHolderCreator;
    private boolean loadMoreEnabled = false;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Maps a view type, not a position, to a grid span size; only used with a GridLayoutManager.
     */
    private Function<Integer, Integer> spanSizeProvider;
    private RecyclerView.ItemDecoration itemDecoration;
    private Consumer<LoadState> stateListener;
    private Supplier<View> stateViewProvider;

    /**
     * Maps a position to a view type, overriding the generated adapter's default.
     */
    private Function<Integer, Integer> itemViewTypeProvider;

    /**
     * When set, replaces the generated adapter's item count.
     */
    private Supplier<Integer> itemCountProvider;

    private RecyclerLoadBuilder(Fragment fragment) {
        this.context = fragment.getContext();
        this.lifecycleOwner = fragment;
        // Default no-more text from resources; setNoMoreText overrides it.
        this.noMoreText = UiUtils.getString(R.string.load_no_more);
    }

    private RecyclerLoadBuilder(FragmentActivity activity) {
        this.context = activity;
        this.lifecycleOwner = activity;
        this.noMoreText = UiUtils.getString(R.string.load_no_more);
    }

    public static <D, VH extends ItemViewHolder<D>> RecyclerLoadBuilder<D, VH> forActivity(FragmentActivity activity) {
        return new RecyclerLoadBuilder<>(activity);
    }

    public static <D, VH extends ItemViewHolder<D>> RecyclerLoadBuilder<D, VH> forFragment(Fragment fragment) {
        return new RecyclerLoadBuilder<>(fragment);
    }

    public RecyclerLoadBuilder<D, VH> setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setLoadStyle(int loadStyle) {
        this.loadStyle = loadStyle;
        return this;
    }

    /**
     * Used only when no custom itemDecoration is set; a size of 0 or less, or color 0
     * (Color.TRANSPARENT), adds no divider.
     */
    public RecyclerLoadBuilder<D, VH> setDivider(int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * A custom decoration takes priority over setDivider.
     */
    public RecyclerLoadBuilder<D, VH> setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setAdapter(LoadAdapter<D, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setViewHolderCreator(Function<Integer, VH> viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setSpanSizeProvider(Function<Integer, Integer> spanSizeProvider) {
        this.spanSizeProvider = spanSizeProvider;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setStateListener(Consumer<LoadState> consumer) {
        this.stateListener = consumer;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setStateViewProvider(Supplier<View> stateViewProvider) {
        this.stateViewProvider = stateViewProvider;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setItemViewTypeProvider(Function<Integer, Integer> itemViewTypeProvider) {
        this.itemViewTypeProvider = itemViewTypeProvider;
        return this;
    }

    public RecyclerLoadBuilder<D, VH> setItemCountProvider(Supplier<Integer> itemCountProvider) {
        this.itemCountProvider = itemCountProvider;
        return this;
    }

    /**
     * The decoration is applied right away; everything else in the binding reads builder fields
     * lazily, so setters called after build still affect objects not yet created.
     */
    public LoadBinding<D, VH> build(final LoadLayout loadLayout, PagedDataSource<D> dataSource) {
        applyDecoration(loadLayout);
        return new LoadBinding<D, VH>() {
            // Cached per binding so repeated createStateView calls reuse one view.
            private LoadStateView stateView;

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return lifecycleOwner;
            }

            // Builds the DefaultLoadStateView once, passing noMoreText as its error message; later
            // calls only reapply style and listener. The provider is set on every call, but it
            // only matters before the empty view is first created.
            public LoadStateView createStateView() {
                if (this.stateView == null) {
                    this.stateView = new DefaultLoadStateView(emptyText, context, loadLayout)
                            .setErrorMessage(noMoreText)
                            .setLoadStyle(loadStyle)
                            .listenStates(stateListener);
                } else {
                    this.stateView = this.stateView.setLoadStyle(loadStyle)
                            .listenStates(stateListener);
                }
                this.stateView.setStateViewProvider(stateViewProvider);
                return stateView;
            }

            @Override
            public PagedDataSource<D> getDataSource() {
                return dataSource;
            }

            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                // Defaults to a non-reversed LinearLayoutManager and stores it back in the builder
                // field.
                layoutManager = layoutManager == null ? new LinearLayoutManager(context, orientation, false) : layoutManager;
                // Each call installs a new SpanSizeLookup that maps the position's view type
                // through spanSizeProvider, else one span; e.g. mapping type 1 to 3 on a 3-column
                // grid makes type-1 items full width.
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (spanSizeProvider != null) {
                                return spanSizeProvider.apply(getAdapter().getItemViewType(position));
                            }
                            return 1;
                        }
                    });
                }
                return layoutManager;
            }

            @Override
            public LoadAdapter<D, VH> getAdapter() {
                // A supplied adapter is returned as it is, so createStateView is not called from
                // here.
                if (adapter != null) {
                    return adapter;
                }
                // Created once, with the state view passed to LoadAdapter's constructor, and
                // stored in the builder field.
                adapter = new LoadAdapter<D, VH>(createStateView()) {
                    @Override
                    protected VH onCreateItemHolder(ViewGroup parent, int viewType) {
                        // Only the view type is passed on; the parent is not.
                        return viewHolderCreator.apply(viewType);
                    }

                    @Override
                    public int getItemViewType(int position) {
                        if (itemViewTypeProvider != null) {
                            return itemViewTypeProvider.apply(position);
                        }
                        return super.getItemViewType(position);
                    }

                    @Override
                    public int getItemCount() {
                        // When set, the provider's count replaces the base count whatever data the
                        // adapter holds.
                        if (itemCountProvider != null) {
                            return itemCountProvider.get();
                        }
                        return super.getItemCount();
                    }
                };
                return adapter;
            }

            @Override
            public boolean isLoadMoreEnabled() {
                return loadMoreEnabled;
            }
        };
    }

    /**
     * A custom decoration wins; otherwise a divider is added only if size > 0 and color is
     * non-zero, so size 2 with a transparent color adds nothing. Vertical lists use
     * HorizontalDividerItemDecoration, horizontal lists use VerticalDividerItemDecoration.
     */
    private void applyDecoration(LoadLayout loadLayout) {
        if (itemDecoration != null) {
            loadLayout.addItemDecoration(itemDecoration);
        } else if (dividerSize > 0 && dividerColor != 0) {
            if (orientation == RecyclerView.VERTICAL) {
                final HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(context);
                builder.color(dividerColor);
                builder.size(dividerSize);
                loadLayout.addItemDecoration(builder.build());
            } else {
                final VerticalDividerItemDecoration.Builder builder = new VerticalDividerItemDecoration.Builder(context);
                builder.color(dividerColor);
                builder.size(dividerSize);
                loadLayout.addItemDecoration(builder.build());
            }
        }
    }
}
