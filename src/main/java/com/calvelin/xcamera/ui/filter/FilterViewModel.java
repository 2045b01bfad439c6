/*
 * Holds the filter list and the index of the selected filter for the filter screen. loadFilters
 * takes the list from FilterService and reselects the last saved filter; selectByName keeps
 * selection single by name and saves the match to PrefsStore. Both call setValue on LiveData, so
 * they must run on the main thread.
 */
package com.calvelin.xcamera.ui.filter;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.MutableLiveData;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.FilterService;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.FilterInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import java.util.List;

public class FilterViewModel extends BaseViewModel2 {
    /**
     * Starts at 0 and stays unchanged when a name matches no filter.
     */
    private ObservableInt selectedIndex = new ObservableInt(0);

    private MutableLiveData<List<FilterInfo>> filterList = new MutableLiveData<>();

    public FilterViewModel() {
    }

    public void loadFilters() {
        // init filter list
        List<FilterInfo> filters = ServiceLocator.getInstance(FilterService.class).getFilters();
        filterList.setValue(filters);
        // 基于上次使用的filter
        FilterInfo latestFilter = PrefsStore.getFilterInfo();
        selectByName(latestFilter.name);
    }

    public void selectByName(String name) {
        List<FilterInfo> filters = filterList.getValue();

        if (filters == null || filters.size() == 0) return;

        for (int index = 0; index < filters.size(); index++) {
            FilterInfo filterInfo = filters.get(index);
            // Filters A, B, C and name B give false, true, false, index 1, and B saved; with
            // several matches each is saved and the last one's index wins.
            if (filterInfo.name.equals(name)) {
                filterInfo.isSelected = true;
                selectedIndex.set(index);
                PrefsStore.saveFilterInfo(filterInfo);
            } else {
                filterInfo.isSelected = false;
            }
        }
        // update listView list
        filterList.setValue(filters);
    }

    public MutableLiveData<List<FilterInfo>> getFilterList() {
        return filterList;
    }

    public ObservableInt getSelectedIndex() {
        return selectedIndex;
    }

}
