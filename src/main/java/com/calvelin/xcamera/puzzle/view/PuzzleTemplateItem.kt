/*
 * Base for puzzle template entries. It holds a selected flag, exposed through isSelectable, and an
 * enabled flag that defaults to true. Subclasses may override the colour count and the placeholder
 * drawable.
 */
package com.calvelin.xcamera.puzzle.view

import android.graphics.drawable.Drawable
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.edit.ColorItem

abstract class PuzzleTemplateItem : PuzzleItemType {
    private var selected: Boolean = false

    open fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Reports the flag set through setSelected, which defaults to false.
     */
    override val isSelectable: Boolean
        get() = selected

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
    open val isEnabled: Boolean
        get() = enabled

    private var enabled: Boolean = true

    /**
     * How many theme colours the theme offers to choose from.
     */
    open fun colorCount(): Int = ColorItem(0L, "", 0, "").palette.size

    /**
     * Returns no placeholder by default; subclasses may supply one.
     */
    open fun getPlaceholder(): Drawable? {
        return null
    }
}
