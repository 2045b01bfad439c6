/*
 * Adapts a function to the color-click callback, passing each clicked item unchanged to action.
 */
package com.calvelin.xcamera.ui.style

import com.calvelin.xcamera.ui.ChooseColor.ColorAdapter

private class ColorItemClickListener(val action: (Any?) -> Any?) : ColorAdapter.OnColorClickListener<Any?> {
    override fun onColorItemClick(item: Any?) {
        action(item)
    }
}
