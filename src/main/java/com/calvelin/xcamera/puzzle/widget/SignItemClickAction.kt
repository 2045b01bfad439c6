/*
 * A view click handler that forwards its captured item, id and index to the widget's sign-button
 * listener.
 */
package com.calvelin.xcamera.puzzle.widget

import android.view.View
import com.calvelin.xcamera.puzzle.model.Item

private class SignItemClickAction(
    private val widget: SignItemWidget,
    private val item: Item,
    private val id: Int,
    private val index: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The listener is read at click time, so a later reassignment takes effect.
        widget.onSignButtonClickListener.invoke(item, id, index)
    }
}
