/*
 * Contract for mapping load states to views: a view per state, applying a LoadResult, plus style,
 * custom view and state listener.
 */
package com.calvelin.android.framework.ui.load;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

public interface LoadStateView {
    View getStateView(LoadState state);

    LoadStateView setLoadStyle(int style);

    LoadStateView setStateViewProvider(Supplier<View> provider);

    void applyResult(LoadResult loadResult);

    LoadStateView listenStates(Consumer<LoadState> consumer);

}
