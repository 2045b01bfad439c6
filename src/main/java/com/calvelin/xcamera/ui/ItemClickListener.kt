/*
 * Callback for an item tap, where item and position may be null.
 */
package com.calvelin.xcamera.ui

interface ItemClickListener<T> {
    fun onItemClick(item: T?, position: Int?)
}
