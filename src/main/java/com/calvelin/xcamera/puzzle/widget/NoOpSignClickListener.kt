/*
 * The default sign-button listener; it ignores the item, id and index it receives.
 */
package com.calvelin.xcamera.puzzle.widget

import com.calvelin.xcamera.puzzle.model.Item

internal object NoOpSignClickListener : (Item, Int, Int) -> Unit {
    override fun invoke(item: Item, id: Int, index: Int) {
        //do nothing
    }
}
