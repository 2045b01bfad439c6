/*
 * Supplies list pages as Observables; LoadViewModel2 treats null as nothing to load.
 */
package com.calvelin.android.framework.ui.load;

import io.reactivex.Observable;

import java.util.List;

public interface PagedDataSource<D> {

    Observable<List<D>> loadFirstPage();

    Observable<List<D>> loadNextPage();
}
