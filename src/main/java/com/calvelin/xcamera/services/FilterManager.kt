/*
 * Supplies a fixed catalogue of camera filters, tracks which one is selected and persists that
 * choice through PrefsStore. createDefaultFilters builds the catalogue lazily on first access.
 * getSelectedFilters reuses that same list and marks the entry whose name matches the saved filter
 * info. selectFilter and markSelected set isSelected on matching entries and save each match.
 * getFilter steps from the saved filter to its neighbour in list order. An entry whose id equals
 * PrefsStore.getAbFilterId takes its intensity from the stored intensity value.
 */
package com.calvelin.xcamera.services

import android.text.TextUtils
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils.getString
import com.calvelin.android.framework.result.Flags
import com.calvelin.android.framework.services.FilterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.prefs.PrefsStore

class FilterManager : FilterService {

    /**
     * Cached catalogue; empty until defaultFilters first fills it.
     */
    private var filters: List<FilterInfo> = arrayListOf()
    /**
     * Becomes the same list instance as filters, so isSelected flags set through either are
     * shared.
     */
    private var selectedFilters: List<FilterInfo> = arrayListOf()
    private val lock = Flags()

    /**
     * Rebuilds only while filters is empty; createDefaultFilters returns 19 entries, so in
     * practice this builds once.
     */
    private val defaultFilters: List<FilterInfo>
        get() {
            if (CollectionUtils.isEmpty(filters))
                filters = createDefaultFilters()
            return filters
        }

    private fun getSelectedFilters(): List<FilterInfo> {
        // The first call restores the saved selection by name; markSelected clears the original
        // entry's default flag when another name was saved.
        if (CollectionUtils.isEmpty(selectedFilters)) {
            selectedFilters = defaultFilters
            val selectedName = PrefsStore.getFilterInfo().name
            markSelected(selectedName, selectedFilters)
        }
        return selectedFilters
    }

    override fun getFilters(): List<FilterInfo> {
        return getSelectedFilters()
    }

    override fun selectFilter(info: FilterInfo?) {
        // A null filter is ignored; otherwise matching is by name, and each matching entry is
        // written back to PrefsStore.
        if (null != info) {
            val name = info.name
            markSelected(name, getSelectedFilters())
        }
    }

    override fun getFilter(amount: Int): FilterInfo {
        val currentFilter = PrefsStore.getFilterInfo()
        // indexOf uses FilterInfo's equals against the stored filter; with no match the stored
        // filter is returned as it is.
        val index = getSelectedFilters().indexOf(currentFilter)
        if (index == -1) {
            return currentFilter
        }

        // Step forward or backward through the list, wrapping around at the ends
        val steppedIndex: Int
        val filters: List<FilterInfo>
        // Only the sign of amount matters, and the step is always one entry. With 19 filters,
        // index 18 and a positive amount gives 19, which the modulo wraps to 0. A zero or negative
        // amount at index 0 gives 0 - 1 + 19 = 18, the last entry. Adding the size keeps the
        // backward value non-negative before the modulo.
        if (amount > 0) {
            steppedIndex = index + 1
            filters = getSelectedFilters()
        } else {
            steppedIndex = index - 1 + getSelectedFilters().size
            // getFilters returns the same list as getSelectedFilters, so both branches wrap
            // against one size.
            filters = getFilters()
        }

        val nextFilter = getSelectedFilters()[steppedIndex % filters.size]
        // The stored intensity is reapplied whenever the stepped-to filter has the stored id. Any
        // exception from reading or converting it is printed, and the previous intensity stays.
        if (PrefsStore.getAbFilterId().equals(nextFilter.id))
            try {
                nextFilter.filer_intensity = PrefsStore.getAbFilterIntensity().toFloat()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        return nextFilter
    }

    private fun createDefaultFilters(): List<FilterInfo> {

        val filters: MutableList<FilterInfo> = ArrayList(20)
        //添加空白滤镜
        var filterInfo = FilterInfo(
            "-10000",
            getString(R.string.original),
            "filters/res_original.png",
            R.drawable.cam_filter_original,
            0f
        )
        // The original entry starts selected with intensity 0 until getSelectedFilters applies the
        // saved selection.
        filterInfo.isSelected = true
        filters.add(filterInfo)
        // Later entries use the four-argument constructor. They are added in the order
        // recommended, baby, street, food, landscape, plant, which is the order getFilter steps
        // through.
        val reCommend1 = FilterInfo(
            "94",
            getString(R.string.recommend_1),
            "filters/res_recomend_1.png",
            R.drawable.recomend_1
        )
        val reCommend2 = FilterInfo(
            "93",
            getString(R.string.recommend_2),
            "filters/res_recomend_2.png",
            R.drawable.recomend_2
        )
        filters.add(reCommend1)
        filters.add(reCommend2)

        val baby1 = FilterInfo(
            "71",
            getString(R.string.baby_1),
            "filters/res_baby_1.png",
            R.drawable.baby_1
        )
        val baby2 = FilterInfo(
            "92",
            getString(R.string.baby_2),
            "filters/res_baby_2.png",
            R.drawable.baby_2
        )
        val baby3 = FilterInfo(
            "50",
            getString(R.string.baby_3),
            "filters/res_baby_3.png",
            R.drawable.baby_3
        )
        val baby4 = FilterInfo(
            "20",
            getString(R.string.baby_4),
            "filters/res_baby_4.png",
            R.drawable.baby_4
        )
        val baby5 = FilterInfo(
            "70",
            getString(R.string.baby_5),
            "filters/res_baby_5.png",
            R.drawable.baby_5
        )

        filters.add(baby1)
        filters.add(baby2)
        filters.add(baby3)
        filters.add(baby4)
        filters.add(baby5)

        val street1 = FilterInfo(
            "54",
            getString(R.string.street_1),
            "filters/res_street_1.png",
            R.drawable.street_1
        )
        val street2 = FilterInfo(
            "19",
            getString(R.string.street_2),
            "filters/res_street_2.png",
            R.drawable.street_2
        )
        val street3 = FilterInfo(
            "24",
            getString(R.string.street_3),
            "filters/res_street_3.png",
            R.drawable.street_3
        )
        filters.add(street1)
        filters.add(street2)
        filters.add(street3)

        val food1 =
            FilterInfo("9", getString(R.string.food_1), "filters/res_food_1.png", R.drawable.food_1)
        val food2 =
            FilterInfo("44", getString(R.string.food_2), "filters/res_food_2.png", R.drawable.food_2)
        val food3 =
            FilterInfo("28", getString(R.string.food_3), "filters/res_food_3.png", R.drawable.food_3)
        filters.add(food1)
        filters.add(food2)
        filters.add(food3)

        val landscape1 = FilterInfo(
            "6",
            getString(R.string.landscape_1),
            "filters/res_landscape_1.png",
            R.drawable.landscape_1
        )
        val landscape2 = FilterInfo(
            "90",
            getString(R.string.landscape_2),
            "filters/res_landscape_2.png",
            R.drawable.landscape_2
        )
        val landscape3 = FilterInfo(
            "78",
            getString(R.string.landscape_3),
            "filters/res_landscape_3.png",
            R.drawable.landscape_3
        )
        filters.add(landscape1)
        filters.add(landscape2)
        filters.add(landscape3)

        val plants1 = FilterInfo(
            "77",
            getString(R.string.plant_1),
            "filters/res_plant_1.png",
            R.drawable.plant_1
        )
        val plants2 = FilterInfo(
            "22",
            getString(R.string.plant_2),
            "filters/res_plant_2.png",
            R.drawable.plant_2
        )
        filters.add(plants1)
        filters.add(plants2)

        // Applies the stored intensity once at build time to the entry with the matching id.
        for (filter in filters) {
            if (filter.id.equals(PrefsStore.getAbFilterId()))
                try {
                    filter.filer_intensity = PrefsStore.getAbFilterIntensity().toFloat()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
        }

        return filters
    }

    /**
     * Walks the whole list, so only entries with this name end up selected and all others are
     * cleared. If none matches, every entry ends unselected and nothing is saved.
     */
    fun markSelected(name: String, infoList: List<FilterInfo>) {
        for (info in infoList) {
            if (TextUtils.equals(info.name, name)) {
                info.isSelected = true
                PrefsStore.saveFilterInfo(info)
            } else {
                info.isSelected = false
            }
        }
    }
}
