/*
 * Acts on a confirm result: true removes the bean from the activity's adapter, then refreshes its
 * bottom actions and list height; false does nothing.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.ItemAction

class AddContentConsumer(
    private val content: ContentBean,
    private val activity: GroupWaterMarkContentEditActivity,
    private val action: ItemAction,
) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        if (result) {
            val adapter = activity.addContentAdapter
            adapter.removeItem(content)
            activity.updateBottomActions()
            activity.updateListHeight()
        }
    }
}
