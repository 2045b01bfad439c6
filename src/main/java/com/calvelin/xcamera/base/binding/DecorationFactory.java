/*
 * Supplies LayoutManagerProvider objects that build a RecyclerView layout manager once a
 * RecyclerView, and so its context, is available. Two providers subclass LinearLayoutManager so
 * that an exception inside onLayoutChildren abandons that layout pass instead of crashing. The
 * horizontal one also logs the stack trace. The third builds a plain grid.
 */
package com.calvelin.xcamera.base.binding;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;

public class DecorationFactory {

    /**
     * Protected constructor: callers use the static factories, while subclasses remain possible.
     */
    protected DecorationFactory() {
    }

    /**
     * 蛋疼的LinearLayoutManager bug
     */
    public static LayoutManagerProvider safeLinearLayout() {
        return new LayoutManagerProvider() {
            @Override
            public RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
                return new LinearLayoutManager(recyclerView.getContext()) {
                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        // Only IndexOutOfBoundsException is swallowed, silently; any other
                        // exception still propagates.
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                    }
                };
            }
        };
    }

    /**
     * Defers creation until the RecyclerView is known, because each manager is built from its
     * context.
     */
    public interface LayoutManagerProvider {
        RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView);
    }

    /**
     * 蛋疼的LinearLayoutManager bug
     */
    public static LayoutManagerProvider safeHorizontalLayout() {
        return new LayoutManagerProvider() {
            @Override
            public RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
                return new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false) {
                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        // Unlike the vertical version, this catches every Throwable and logs its
                        // stack trace verbosely through the LogService found by ServiceLocator.
                        try {
                            super.onLayoutChildren(recycler, state);
                        } catch (Throwable throwable) {
                            ServiceLocator.getInstance(LogService.class).logVerbose("LayoutManager", Log.getStackTraceString(throwable));
                        }
                    }
                };
            }
        };
    }

    public static LayoutManagerProvider gridLayout(final int spanCount) {
        return new LayoutManagerProvider() {
            @Override
            public RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
                // spanCount is captured once, and each call builds a new manager, so one provider
                // can serve several RecyclerViews.
                return new GridLayoutManager(recyclerView.getContext(), spanCount);
            }
        };
    }
}
