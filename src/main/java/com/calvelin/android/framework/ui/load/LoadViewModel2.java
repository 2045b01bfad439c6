/*
 * Drives paged loading and publishes each outcome through one LiveData of LoadResult. refresh
 * requests the first page and loadMore the next one, both subscribed on the io scheduler and
 * delivered on the main thread; the success and failure handlers mutate the LoadResult they
 * captured and post it again. refresh reuses the current LoadResult object, so observers may get
 * the same instance with changed fields, while loadMore posts new MORE_LOADING or NO_MORE results
 * that share the same data list. Every subscription is recorded so onCleared can dispose it.
 */
package com.calvelin.android.framework.ui.load;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import xhey.com.network.model.ServiceException;

public class LoadViewModel2<D> extends ViewModel {

    /**
     * Created lazily by getState, which also seeds it with NOT_INIT and an empty list so callers
     * can mutate getValue() without a null check.
     */
    private MutableLiveData<LoadResult<D>> state;
    /**
     * Subscriptions from both kinds of request; disposed entries are pruned whenever a new one is
     * added.
     */
    private List<Disposable> disposables = new ArrayList<>(3);
    /**
     * The running next-page request, kept so loadMore skips while it runs and refresh can cancel
     * it.
     */
    private Disposable moreDisposable;
    private PagedDataSource<D> dataSource;

    /**
     * When true, a failed refresh leaves the shown items in place instead of clearing them.
     */
    public boolean keepDataOnError = false;

    public LoadViewModel2() {
        // A LoadViewModel serves as the data source until setDataSource replaces it.
        this.dataSource = new LoadViewModel<>();
    }

    public MutableLiveData<LoadResult<D>> getState() {
        if (state == null) {
            state = new MutableLiveData<>();
        }
        // Seeding uses setValue, which LiveData only allows on the main thread, so the first
        // access must happen there.
        if (state.getValue() == null) {
            state.setValue(new LoadResult<>(LoadState.NOT_INIT, new ArrayList<>()));
        }
        return state;
    }

    public void updateState(LoadState loadState) {
        LoadResult<D> loadResult = this.getState().getValue();
        loadResult.state = loadState;
        this.getState().postValue(loadResult);
    }

    public void refresh() {
        // loadFirstPage is called here only for the null check; the subscribed Observable comes
        // from a second call below.
        if (dataSource.loadFirstPage() == null) {
            return;
        }
        // Cancels a running next-page request so its result cannot overwrite the new first page.
        if (moreDisposable != null) {
            moreDisposable.dispose();
        }
        final LoadResult<D> loadResult = this.getState().getValue();
        loadResult.state = LoadState.LOADING;
        getState().postValue(loadResult);
        Disposable disposable = dataSource.loadFirstPage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    onLoadSuccess(loadResult, list);
                }, throwable -> {
                    onLoadFailure(loadResult, throwable);
                });
        addDisposable(disposable);
    }

    private void addDisposable(Disposable disposable) {
        // Drops entries already disposed before adding, so only live subscriptions accumulate.
        Iterator<Disposable> iterator = disposables.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDisposed()) {
                iterator.remove();
            }
        }
        disposables.add(disposable);
    }

    private void onLoadSuccess(LoadResult<D> loadResult, List<D> data) throws Exception {
        loadResult.state = LoadState.LOADED;
        // A null list keeps the old items; otherwise the list is replaced in place, e.g. old [a,
        // b] and new [c] leave [c].
        if (data != null) {
            loadResult.data.clear();
            loadResult.data.addAll(data);
        }
        getState().postValue(loadResult);
    }

    private void onLoadFailure(LoadResult<D> loadResult, Throwable throwable) throws Exception {
        // A ServiceException with httpCode 200 becomes LOAD_STATUS_ERROR; any other code or
        // throwable becomes LOAD_ERROR.
        if (throwable instanceof ServiceException) {
            if (((ServiceException)throwable).httpCode == 200) {
                loadResult.state = LoadState.LOAD_STATUS_ERROR;
            } else {
                loadResult.state = LoadState.LOAD_ERROR;
            }
        } else {
            loadResult.state = LoadState.LOAD_ERROR;
        }

        if (!keepDataOnError) {
            loadResult.data.clear();
        }

        // Kept on the result so the view layer can inspect the cause, as DefaultLoadStateView does
        // for ServiceException.
        loadResult.error = throwable;

        getState().postValue(loadResult);
    }

    void setDataSource(PagedDataSource<D> source) {
        this.dataSource = source;
    }

    void loadMore() {
        if (this.getState().getValue() == null) {
            return;
        }
        // Only one next-page request runs at a time; a call made meanwhile is ignored.
        if (moreDisposable != null && !moreDisposable.isDisposed()) {
            return;
        }
        final LoadResult<D> currentState = this.getState().getValue();
        Observable<List<D>> requestObservable = dataSource.loadNextPage();
        if (requestObservable == null) {
            // A null next page is reported as NO_MORE with the current items.
            this.getState().postValue(new LoadResult<>(LoadState.NO_MORE, currentState.data));
            return;
        }
        this.getState().postValue(new LoadResult<>(LoadState.MORE_LOADING, currentState.data));
        Disposable disposable = requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    onMoreSuccess(currentState, list);
                }, throwable -> {
                    onMoreFailure(currentState, throwable);
                });
        moreDisposable = disposable;
        addDisposable(disposable);
    }

    private void onMoreFailure(LoadResult<D> currentState, Throwable throwable) throws Exception {
        // A failed next page keeps the items and marks the captured result MORE_LOADED_ERROR.
        currentState.state = LoadState.MORE_LOADED_ERROR;
        currentState.error = throwable;
        getState().postValue(currentState);
    }

    private void onMoreSuccess(LoadResult<D> currentState, List<D> list) throws Exception {
        // A null or empty page ends paging as NO_MORE and leaves the items untouched.
        if (list == null || list.isEmpty()) {
            currentState.state = LoadState.NO_MORE;
        } else {
            currentState.state = LoadState.MORE_LOADED;
            // Replaced, not appended: after success the list holds only the newest page, e.g. 20
            // old items and 10 new ones leave 10.
            currentState.data.clear();
            currentState.data.addAll(list);
        }
        getState().postValue(currentState);
    }

    // Resets the state and disposes pending requests
    @Override
    protected void onCleared() {
        super.onCleared();
        // Observers still attached receive this NOT_INIT result before the subscriptions are
        // disposed.
        state.setValue(new LoadResult<>(LoadState.NOT_INIT, new ArrayList<>()));
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
