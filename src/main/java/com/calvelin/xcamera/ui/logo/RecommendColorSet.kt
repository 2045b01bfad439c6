/*
 * Insertion-ordered set that treats entries as duplicates when their color matches. When a color
 * is already present, add returns false and the first entry is kept.
 */
package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.ui.ChooseColor.ColorBean
import java.util.LinkedHashSet

class RecommendColorSet : LinkedHashSet<ColorBean>() {
    override fun add(element: ColorBean): Boolean {
        var hasSame = false
        forEach {
            if (it.color == element.color) {
                hasSame = true
                return@forEach
            }
        }
        if (hasSame) {
            return false
        }
        return super.add(element)
    }
}
