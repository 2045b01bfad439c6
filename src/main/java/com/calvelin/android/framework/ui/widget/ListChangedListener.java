/*
 * Forwards change events from an ObservableList to a RecyclerView adapter and stops listening when
 * a lifecycle owner is destroyed. Each on* callback casts the list and hands it to a public
 * notify* method. That method ignores the list and only calls the matching adapter notification,
 * so overriding it changes the mapping. The items reference is kept only so the callback can
 * unregister itself. Nothing here registers this object on the list or on a lifecycle.
 */
package com.calvelin.android.framework.ui.widget;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;

public class ListChangedListener<T> extends ObservableList.OnListChangedCallback implements LifecycleEventObserver {

    private RecyclerView.Adapter adapter;
    private ObservableList<T> items;

    public ListChangedListener(RecyclerView.Adapter adapter, ObservableList<T> items) {
        this.adapter = adapter;
        this.items = items;
    }

    /**
     * Every callback casts to ObservableArrayList, so observing any other ObservableList
     * implementation throws ClassCastException here.
     */
    @Override
    public void onChanged(ObservableList list) {
        notifyListChanged((ObservableArrayList<T>) list);
    }

    @Override
    public void onItemRangeChanged(ObservableList list, int positionStart, int itemCount) {
        notifyRangeChanged((ObservableArrayList<T>) list, positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList list, int positionStart, int itemCount) {
        notifyRangeInserted((ObservableArrayList<T>) list, positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList list, int fromPosition, int toPosition, int itemCount) {
        notifyRangeMoved((ObservableArrayList<T>) list, fromPosition, toPosition, itemCount);
    }

    @Override
    public void onItemRangeRemoved(ObservableList list, int positionStart, int itemCount) {
        notifyRangeRemoved((ObservableArrayList<T>) list, positionStart, itemCount);
    }

    public void notifyListChanged(ObservableArrayList<T> ts) {
        adapter.notifyDataSetChanged();
    }

    public void notifyRangeChanged(ObservableArrayList<T> ts, int pos, int itemCount) {
        adapter.notifyItemRangeChanged(pos, itemCount);
    }

    public void notifyRangeInserted(ObservableArrayList<T> ts, int pos, int itemCount) {
        adapter.notifyItemRangeInserted(pos, itemCount);
    }

    /**
     * A move is reported as a whole data-set change, so the adapter rebinds every row instead of
     * animating the moved range.
     */
    public void notifyRangeMoved(ObservableArrayList<T> ts, int fromPos, int toPos, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    public void notifyRangeRemoved(ObservableArrayList<T> ts, int pos, int itemCount) {
        adapter.notifyItemRangeRemoved(pos, itemCount);
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Other lifecycle events are ignored; after ON_DESTROY the list no longer reaches this
        // adapter.
        if (event == Lifecycle.Event.ON_DESTROY) {
            items.removeOnListChangedCallback(this);
        }
    }
}
