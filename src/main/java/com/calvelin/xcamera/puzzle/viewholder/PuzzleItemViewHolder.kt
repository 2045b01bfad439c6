/*
 * Adds a mutable integer, position2, defaulting to zero, on top of ItemViewHolder for puzzle rows.
 */
package com.calvelin.xcamera.puzzle.viewholder

import android.view.View
import com.calvelin.android.framework.ui.load.ItemViewHolder

abstract class PuzzleItemViewHolder<T : Any>(itemView: View) : ItemViewHolder<T>(itemView) {

    var position2: Int = 0

}
