/*
 * Empties the given edit view on every accept call; the boolean, even null, is ignored.
 */
package com.calvelin.xcamera.ui.newEdit

import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView

internal class ClearTextConsumer(private val view: InputSizeDelEditView) : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        view.setText("")
    }
}
