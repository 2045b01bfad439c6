/*
 * Insertion-ordered set of recommend-list entries, unique by color. A later entry with an existing
 * color is rejected and add returns false.
 */
package com.calvelin.xcamera.ui.logo

import java.util.LinkedHashSet

class RecommendListSet : LinkedHashSet<NewLogoViewModel.RecommendListBean>() {
    override fun add(element: NewLogoViewModel.RecommendListBean): Boolean {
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
