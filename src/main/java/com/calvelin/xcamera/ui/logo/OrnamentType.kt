/*
 * Ornament layout kinds, decoded from an integer code.
 */
package com.calvelin.xcamera.ui.logo

enum class OrnamentType {
    NONE,
    HOR,
    VER,
    ICON;

    companion object {
        /**
         * 1 gives HOR, 2 ICON and 3 VER; any other code gives NONE.
         */
        fun fromCode(mask: Int): OrnamentType {
            return when (mask) {
                1 -> HOR
                2 -> ICON
                3 -> VER
                else -> NONE
            }
        }
    }
}
