/*
 * Joins a region and a place name with a middle dot, leaving out a blank region.
 */
package com.calvelin.xcamera.watermark.bean

// 所处位置：华东 · 上海 · 上海市-徐汇滨江
class LocationName(val largeLocation: String, val name: String) {
    fun getDisplayName(): String {
        return if(largeLocation.isBlank()) name else "$largeLocation · $name"
    }
}
