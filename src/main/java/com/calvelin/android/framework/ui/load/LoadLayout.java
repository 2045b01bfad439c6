/*
 * Hosts a paged list: the constructor nests a RecyclerView inside a SwipeRefreshLayout.
 * bindDataSource wires a LoadBinding's adapter, layout manager and data source to a LoadViewModel2
 * scoped to the owning Fragment or FragmentActivity. A refresh runs on swipe, and also either on
 * each ON_RESUME or once at bind time. Load more starts when the footer row is fully visible. Each
 * LoadResult from the view model's state LiveData passes through handleAdapterState to the adapter
 * and the LoadStateView. setOnTitleVisibleChange adds a second observer, so bindDataSource must
 * run first.
 */
package com.calvelin.android.framework.ui.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoadLayout extends ConstraintLayout {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Set by bindDataSource and read by the load-more check in the scroll listener.
     */
    private LoadAdapter adapter;

    /**
     * Null until bindDataSource; loadData and loadMore return early while it is null.
     */
    private LoadViewModel2 viewModel;

    /**
     * Taken from the LoadBinding; it owns the LiveData observers and decides when
     * onDetachedFromWindow clears the view model.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * The adapter's LoadStateView; when null, results only update the adapter and no EMPTY state
     * is requested.
     */
    private LoadStateView loadStateListener;

    /**
     * refreshEnabled is read only inside bindDataSource, so set it before binding; loadMoreEnabled
     * is read on every scroll event.
     */
    public boolean refreshEnabled=true;
    public boolean loadMoreEnabled=true;

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Child views are built here, before any setter can run, so recyclerView and refreshLayout
        // are non-null afterwards.
        initViews();
    }

    public LoadLayout(Context context) {
        this(context, null);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Running sum of vertical scroll offsets since the last LOADED result, used as the distance
     * from the top.
     */
    private int scrollDistance=0;

    /**
     * Reports true while the list is within 36dp of its top, on every scroll and after every
     * LOADED result; needs bindDataSource first because it uses viewModel and lifecycleOwner.
     */
    public void setOnTitleVisibleChange(Function1<Boolean, Unit> onVisibleChange) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance+=dy;

                // Example: with dpToPx(36) giving 72 pixels, scrolling down 50 then 30 pixels sums
                // to 80 and reports false; scrolling back up 20 gives 60 and reports true again.
                boolean onTop = scrollDistance < UiUtils.dpToPx(36.0F);
                onVisibleChange.invoke(onTop);
            }
        });

        viewModel.getState().observe(lifecycleOwner,state ->
                handleStateChange(onVisibleChange, (LoadResult) state)
        );
    }

    private void handleStateChange(Function1<Boolean, Unit> onVisibleChange, LoadResult it) {
        switch (it.state) {
            case LOADED:
                // A LOADED result replaces the list, so the distance restarts at 0 and the title
                // is reported visible.
                scrollDistance=0;
                onVisibleChange.invoke(true);
                break;
            default:
                break;
        }
    }

    // 设置数据处理器
    public <D, VH extends ItemViewHolder<D>> void setDataSource(LoadBinding<D, VH> loadBinding) {
        // keepDataOnError false means a failed reload replaces the rows with the error result's
        // data.
        bindDataSource(loadBinding,false);
    }
    public <D, VH extends ItemViewHolder<D>> void bindDataSource(LoadBinding<D, VH> loadBinding,boolean keepDataOnError) {


        // lifecycleOwner must be stored first because the view model lookup and every observer
        // below use it.
        this.lifecycleOwner = loadBinding.getLifecycleOwner();
        // 获取配置
        PagedDataSource<D> pagedDataSource = loadBinding.getDataSource();
        LoadAdapter<D, VH> adapter = loadBinding.getAdapter();
        this.adapter = adapter;
        loadStateListener = adapter.getLoadState();
        RecyclerView.LayoutManager manager = loadBinding.getLayoutManager();

        // 建立ViewModel
        if (lifecycleOwner instanceof Fragment) {
            // The owner must be a Fragment or FragmentActivity; for any other owner viewModel
            // keeps its earlier value, null on a first bind, and the next call fails. The same
            // owner gets the same LoadViewModel2 back, so rebinding reuses its state.
            viewModel = ViewModelProviders.of(((Fragment) lifecycleOwner)).get(LoadViewModel2.class);
        } else if (lifecycleOwner instanceof FragmentActivity) {
            viewModel = ViewModelProviders.of((FragmentActivity) lifecycleOwner).get(LoadViewModel2.class);
        }
        // 设置数据源
        viewModel.setDataSource(pagedDataSource);

        // 刷新列表
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Registers the observer that routes results to this adapter and the state view; LiveData
        // delivers only while lifecycleOwner is at least started.
        observeAdapter(adapter);

        // 设置生命周期监视是否执行刷新 在执行onResume方法时执行刷新
        if (loadBinding.isLoadMoreEnabled() && refreshEnabled) {
            // With load more on, the list refreshes on every ON_RESUME; a newly added observer is
            // brought up to the owner's current state, so an owner that is already resumed loads
            // at once.
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source,event)-> onLifecycleEvent(source, event));
        } else if (refreshEnabled) {
            // Without load more, one refresh runs now; with refreshEnabled false nothing loads
            // until loadData is called.
            loadData();
        }

        // Read by handleAdapterState whenever a LOAD_ERROR result arrives.
        viewModel.keepDataOnError=keepDataOnError;

    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_RESUME triggers a load; other lifecycle events are ignored.
        if (event.equals(Lifecycle.Event.ON_RESUME)) {
            loadData();
        }
    }

    public void setEnableRefresh(boolean enable) {
        // Turns off only the swipe gesture; loadData and loadMore still work.
        refreshLayout.setEnabled(enable);
    }

    public void setRefresh(boolean enable) {
        if(refreshLayout == null){
            return;
        }
        refreshLayout.setRefreshing(enable);
    }

    // 执行刷新
    public void loadData() {
        // Does nothing until bindDataSource has created viewModel; loadMore below follows the same
        // rule.
        if(viewModel == null){
            return;
        }
        viewModel.refresh();
    }

    public void loadMore() {
        if(viewModel == null){
            return;
        }
        viewModel.loadMore();
    }

    /**
     * A negative direction checks scrolling up, and a positive direction checks scrolling down.
     */
    public boolean canScrollDown(int direction) {
        return recyclerView.canScrollVertically(direction);
    }


    private <D, VH extends ItemViewHolder<D>> void observeAdapter(LoadAdapter<D, VH> adapter) {
        viewModel.getState().observe(lifecycleOwner,it -> handleAdapterState(adapter, (LoadResult) it));

    }


    /**
     * Maps a result to adapter updates, then forwards it, possibly with a rewritten state, to the
     * LoadStateView. Example: a LOAD_ERROR carrying 4 rows becomes LOAD_ERROR_WITH_DATA when
     * keepDataOnError is true, and the adapter stays unchanged. With keepDataOnError false, the
     * adapter is set to those 4 rows instead.
     */
    private void handleAdapterState(LoadAdapter adapter, LoadResult it) {

        switch (it.state) {
            case MORE_LOADED:
                // New pages go to appendItems, so an empty page leaves the adapter unchanged.
                adapter.appendItems(it.data);
                break;
            case LOADED:

                if(it.data.isEmpty() && loadStateListener != null){
                    // An empty first page is turned into EMPTY only when a state view exists to
                    // show it; EMPTY also stops load more in the scroll listener.
                    viewModel.updateState(LoadState.EMPTY);
                }
                // Still runs for an empty page, clearing the old rows and the footer.
                adapter.setItems(it.data);
                break;
            case LOAD_ERROR:
                if(!it.data.isEmpty() && viewModel.keepDataOnError){
                    // The result object itself is changed, so the state view below sees
                    // LOAD_ERROR_WITH_DATA while the adapter keeps its current rows.
                    it.state = LoadState.LOAD_ERROR_WITH_DATA;
                }else{
                    adapter.setItems(it.data);
                }
                break;
            default:
                break;
        }
        // Runs for every state, including those the switch ignores.
        if (loadStateListener != null) {
            loadStateListener.applyResult(it);
        }


    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration){
        // A null decoration is ignored.
        if(recyclerView != null && decoration != null){
            recyclerView.addItemDecoration(decoration);
        }
    }

    private void initViews() {
        // add SwipeRefreshLayout
        refreshLayout = new SwipeRefreshLayout(getContext());
        // The refresh layout fills this ConstraintLayout and the RecyclerView fills the refresh
        // layout as its single scrolling child.
        refreshLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        // add RecycleView
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.addView(recyclerView);

        this.addView(refreshLayout);

        // A swipe starts the same refresh as loadData.
        refreshLayout.setOnRefreshListener( ()-> onRefresh());
        setupScrollListener();

    }

    private void onRefresh() {
        loadData();
    }

    /**
     * Besides load more, calls the image service's init when a fling starts settling. It calls
     * resume when scrolling goes idle or the user drags again. wasScrolling makes resume run only
     * after such an init.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean wasScrolling = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    wasScrolling = true;
                    ServiceLocator.getInstance(IImageService.class).init(getContext());

                } else if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) && wasScrolling) {
                    wasScrolling = false;
                    ServiceLocator.getInstance(IImageService.class).resume(getContext());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!loadMoreEnabled){
                    return;
                }
                // The LoadBinding's layout manager must be a LinearLayoutManager or a subclass
                // such as GridLayoutManager, or this cast throws.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                LoadResult value = (LoadResult) viewModel.getState().getValue();
                // No load more with no state yet, while one runs, after an empty first page, or
                // after either error state; other states, NO_MORE among them, fall through to the
                // position check.
                if (value == null || value.state == LoadState.MORE_LOADING) {
                    return;
                }
                if (value.state == LoadState.EMPTY) {
                    return;
                }

                if (value.state == LoadState.LOAD_ERROR) {
                    return;
                }

                if (value.state == LoadState.LOAD_STATUS_ERROR) {
                    return;
                }
                // 最后的Position
                if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // The last adapter position is the footer, so with 10 items the count is 11
                    // and position 10 must be fully visible; with an empty adapter both sides are
                    // -1, RecyclerView.NO_POSITION, so only the state checks above prevent the
                    // call.
                    viewModel.loadMore();
                }
            }
        });
    }

    /**
     * Null until bindDataSource.
     */
    public LoadAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the view model only when its owner is destroyed, not on every detach.
        if(viewModel  != null && lifecycleOwner != null
                && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
            // Calls onCleared itself, so this cleanup depends on the view being detached once the
            // owner is DESTROYED.
            viewModel.onCleared();
        }

    }
}
