/*
 * Converts beauty parameter objects into FilterInfo entries and translates beauty setting keys
 * into numeric types and then effect ids, all through stateless companion functions; keyToType
 * feeds typeToEffectId, and an unknown key's 0 type yields a 0 effect id.
 */
package com.calvelin.xcamera.ui.filter

import com.calvelin.xcamera.beauty.BeautyParams
import com.calvelin.xcamera.beauty.FilterParams
import com.calvelin.xcamera.beauty.ShangTangBeautyParams
import com.calvelin.xcamera.data.model.bean.FilterInfo

class BeautyFilterConverter {
    companion object {
        /**
         * Returns null for any BeautyParams subtype other than the two handled, so callers must
         * drop or skip those.
         */
        fun toFilterInfo(params: BeautyParams): FilterInfo? {
            return when (params) {
                is FilterParams -> FilterInfo(
                    params.id.toString(), params.name, params.assetPath, params.drawableRes, params.currentValue
                ).apply {
                    // The selection flag is set after construction because the constructor does
                    // not take it.
                    isSelected = params.isSelected
                }

                is ShangTangBeautyParams -> BeautyParamsFilterInfo(
                    params.id.toString(), params.name, params.currentValue
                ).apply {
                    isSelected = params.isSelected
                }

                else -> null
            }
        }

        // Maps a beauty type to its effect id; unknown types map to 0.
        fun typeToEffectId(type: Int): Int {
            // Example: keyToType("BEAUTIFY_SHRINK_FACE") gives 3, which maps here to 201.
            return when (type) {
                1 -> 103
                2 -> 101
                3 -> 201
                4 -> 202
                5 -> 203
                6 -> 204
                7 -> 205
                8 -> 603
                else -> 0
            }
        }

        // Maps a beauty setting key to its type; unknown keys map to 0.
        fun keyToType(key: String): Int {
            // Matching is exact and case-sensitive, so "beautify_smooth" maps to 0.
            return when (key) {
                "BEAUTIFY_SMOOTH" -> 1
                "BEAUTIFY_WHITEN" -> 2
                "BEAUTIFY_SHRINK_FACE" -> 3
                "BEAUTIFY_ENLARGE_EYE" -> 4
                "BEAUTIFY_SHRINK_JAW" -> 5
                "BEAUTIFY_NARROW_FACE" -> 6
                "BEAUTIFY_ROUND_EYE" -> 7
                "BEAUTIFY_SHARPEN" -> 8
                else -> 0
            }
        }
    }
}
