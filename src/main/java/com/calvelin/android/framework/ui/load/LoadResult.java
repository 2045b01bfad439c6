/*
 * Mutable load outcome: current state, shown items and the error, which stays null until a failure
 * sets it.
 */
package com.calvelin.android.framework.ui.load;

import java.util.List;

public class LoadResult<D> {
    public LoadState state;
    public List<D> data;
    public Throwable error;

    public LoadResult(LoadState state, List<D> data) {
        this.state = state;
        this.data = data;
    }
}
