/*
 * Wraps an existing WatermarkEditState, passing its ten field values to the superclass constructor
 * and keeping the original as item.
 */
package com.calvelin.xcamera.ui.newEdit

class WatermarkItemWrapper2(val item: WatermarkEditState) : WatermarkEditState(
    item.watermarkBaseId,
    item.watermarkId,
    item.itemId,
    item.switchStatus,
    item.title,
    item.content,
    item.style,
    item.editType,
    item.custom,
    item.index
) {
}
