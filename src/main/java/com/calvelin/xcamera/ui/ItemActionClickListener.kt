/*
 * Callback for an item tap that also reports the chosen ItemAction.
 */
package com.calvelin.xcamera.ui

interface ItemActionClickListener<T> {
    fun onItemClick(item: T?, position: Int?, action: ItemAction)
}
