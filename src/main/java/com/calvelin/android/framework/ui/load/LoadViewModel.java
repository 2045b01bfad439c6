/*
 * A ViewModel that is also a PagedDataSource; both page loaders return null, and onCleared only
 * calls the ViewModel version.
 */
package com.calvelin.android.framework.ui.load;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

import java.util.List;

public class LoadViewModel<D> extends ViewModel implements PagedDataSource<D> {

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @Override
    public Observable<List<D>> loadFirstPage() {
        return null;
    }

    @Override
    public Observable<List<D>> loadNextPage() {
        return null;
    }
}
