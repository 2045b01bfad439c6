/*
 * Wraps an item by passing only its ten constructor values to the superclass, so later-set fields
 * such as logoUrl start at their defaults.
 */
package com.calvelin.xcamera.ui.newEdit

class RecentlyWatermarkEditItem(val item: WatermarkEditItem) : WatermarkEditItem(
    item.watermarkBaseId,
    item.watermarkId,
    item.itemId,
    item.switchStatus,
    item.title,
    item.content,
    item.style,
    item.editType,
    item.custom,
    item.itemShowStyle
)
