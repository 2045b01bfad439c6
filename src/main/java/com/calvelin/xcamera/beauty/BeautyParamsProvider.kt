/*
 * Supplies the adjustable beauty settings: populateParams stores eight BeautyItem entries under
 * BEAUTY_PARAMS, each wrapping a ShangTangBeautyParams with an id from 1 to 8, a name, a default
 * strength and a drawable. It then has a new BeautyFilterProvider add its filter list to the same
 * map, so this provider also answers for BEAUTY_FILTER. Building that BeautyFilterProvider fills
 * its own map as well, so the two providers hold separate FilterParams objects.
 */
package com.calvelin.xcamera.beauty

import com.calvelin.xcamera.R
import com.calvelin.xcamera.beauty.BeautyParamManager.BeautyType

class BeautyParamsProvider : BeautyParamManager() {

    /**
     * Runs from the base-class init; the four-argument ShangTangBeautyParams constructor used
     * below sets currentValue to the default, e.g. 0.4 for id 1, and leaves isSelected false.
     */
    override fun populateParams(clientMap: HashMap<BeautyType, List<BeautyItem>>) {
        val list = ArrayList<BeautyItem>().apply {
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        1,
                        "磨皮",
                        0.4f,
                        R.drawable.select_filter_shine
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        2,
                        "美白",
                        0.0f,
                        R.drawable.select_filter_white
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        3,
                        "瘦脸",
                        0.2f,
                        R.drawable.select_filter_down_thin_face
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        4,
                        "大眼",
                        0.2f,
                        R.drawable.select_filter_large_eye
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        5,
                        "小脸",
                        0.15f,
                        R.drawable.select_filter_smail_face
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        6,
                        "窄脸",
                        0.15f,
                        R.drawable.select_filter_thin_face
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        7,
                        "圆眼",
                        0.15f,
                        R.drawable.select_filter_cicle_eye
                    )
                )
            )
            add(
                BeautyItem(
                    ShangTangBeautyParams(
                        8,
                        "清晰",
                        0.3f,
                        R.drawable.select_filter_distinct
                    )
                )
            )
        }

        // Selecting or resetting BEAUTY_FILTER through this provider changes only its own filter
        // items, not those held by the shared filter provider in the companion.
        clientMap[BeautyType.BEAUTY_PARAMS] = list
        // the filter list is filled into the same map as well
        BeautyFilterProvider().populateParams(clientMap)
    }

}
