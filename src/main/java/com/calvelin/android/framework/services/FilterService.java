/*
 * Declares filter lookup: list all FilterInfo entries, fetch one by int type, and pass a chosen
 * FilterInfo to selectFilter.
 */
package com.calvelin.android.framework.services;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.xcamera.data.model.bean.FilterInfo;

import java.util.List;

public interface FilterService extends ServiceModule {

    List<FilterInfo> getFilters();

    FilterInfo getFilter(int type);

    void selectFilter(FilterInfo filterInfo);
}
