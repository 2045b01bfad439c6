/*
 * Supplies the filter list for the BEAUTY_FILTER type: populateParams builds nineteen BeautyItem
 * entries, each wrapping a FilterParams, and stores the list in the map handed in by
 * BeautyParamManager. Each FilterParams gets an id, a display string resolved through
 * UiUtils.getString, a default strength of 0.65, an asset path under filters/ and a drawable
 * resource. The base class calls populateParams from its init block, and BeautyParamsProvider also
 * calls it on a fresh instance to put an equal list into its own map.
 */
package com.calvelin.xcamera.beauty

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.beauty.BeautyParamManager.BeautyType

class BeautyFilterProvider : BeautyParamManager() {

    /**
     * Builds a new list on every call and replaces whatever the map held under BEAUTY_FILTER, so a
     * second call leaves only the newest items. Each BeautyItem uses its one-argument constructor,
     * so currentParams starts as a copy of the FilterParams and the FilterParams itself is kept as
     * the origin that reset restores.
     */
    override fun populateParams(clientMap: HashMap<BeautyType, List<BeautyItem>>) {
        val list = ArrayList<BeautyItem>().apply {
            // These calls match the FilterParams constructor without a currentValue, so
            // currentValue starts equal to the 0.65 default and selected is false.
            add(BeautyItem(FilterParams(-10000, UiUtils.getString(R.string.original), 0.65f, "filters/res_original.png", R.drawable.cam_filter_original)))
            add(BeautyItem(FilterParams(94, UiUtils.getString(R.string.recommend_1), 0.65f, "filters/res_recomend_1.png", R.drawable.recomend_1)))
            add(BeautyItem(FilterParams(93, UiUtils.getString(R.string.recommend_2), 0.65f, "filters/res_recomend_2.png", R.drawable.recomend_2)))
            add(BeautyItem(FilterParams(71, UiUtils.getString(R.string.baby_1), 0.65f, "filters/res_baby_1.png", R.drawable.baby_1)))
            add(BeautyItem(FilterParams(92, UiUtils.getString(R.string.baby_2), 0.65f, "filters/res_baby_2.png", R.drawable.baby_2)))
            add(BeautyItem(FilterParams(50, UiUtils.getString(R.string.baby_3), 0.65f, "filters/res_baby_3.png", R.drawable.baby_3)))
            add(BeautyItem(FilterParams(20, UiUtils.getString(R.string.baby_4), 0.65f, "filters/res_baby_4.png", R.drawable.baby_4)))
            add(BeautyItem(FilterParams(70, UiUtils.getString(R.string.baby_5), 0.65f, "filters/res_baby_5.png", R.drawable.baby_5)))
            add(BeautyItem(FilterParams(54, UiUtils.getString(R.string.street_1), 0.65f, "filters/res_street_1.png", R.drawable.street_1)))
            add(BeautyItem(FilterParams(19, UiUtils.getString(R.string.street_2), 0.65f, "filters/res_street_2.png", R.drawable.street_2)))
            add(BeautyItem(FilterParams(24, UiUtils.getString(R.string.street_3), 0.65f, "filters/res_street_3.png", R.drawable.street_3)))
            add(BeautyItem(FilterParams(9, UiUtils.getString(R.string.food_1), 0.65f, "filters/res_food_1.png", R.drawable.food_1)))
            add(BeautyItem(FilterParams(44, UiUtils.getString(R.string.food_2), 0.65f, "filters/res_food_2.png", R.drawable.food_2)))
            add(BeautyItem(FilterParams(28, UiUtils.getString(R.string.food_3), 0.65f, "filters/res_food_3.png", R.drawable.food_3)))
            add(BeautyItem(FilterParams(6, UiUtils.getString(R.string.landscape_1), 0.65f, "filters/res_landscape_1.png", R.drawable.landscape_1)))
            add(BeautyItem(FilterParams(90, UiUtils.getString(R.string.landscape_2), 0.65f, "filters/res_landscape_2.png", R.drawable.landscape_2)))
            add(BeautyItem(FilterParams(78, UiUtils.getString(R.string.landscape_3), 0.65f, "filters/res_landscape_3.png", R.drawable.landscape_3)))
            add(BeautyItem(FilterParams(77, UiUtils.getString(R.string.plant_1), 0.65f, "filters/res_plant_1.png", R.drawable.plant_1)))
            add(BeautyItem(FilterParams(22, UiUtils.getString(R.string.plant_2), 0.65f, "filters/res_plant_2.png", R.drawable.plant_2)))
        }
        clientMap[BeautyType.BEAUTY_FILTER] = list
    }
}
