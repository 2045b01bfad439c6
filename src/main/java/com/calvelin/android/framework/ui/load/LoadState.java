/*
 * Paging states carried in LoadResult; LoadLayout switches on them to update the adapter, the
 * state view and load more.
 */
package com.calvelin.android.framework.ui.load;

public enum LoadState {
    NOT_INIT,
    LOADING,
    LOADED,
    MORE_LOADING,
    MORE_LOADED,
    EMPTY,
    NO_MORE,
    LOAD_ERROR,

    LOAD_STATUS_ERROR,

    // 出现错误 但是仍然显示数据数据
    LOAD_ERROR_WITH_DATA,

    // 加载更多错误
    MORE_LOADED_ERROR
}
