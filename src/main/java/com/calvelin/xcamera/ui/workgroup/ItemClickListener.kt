/*
 * Callback contract reporting a clicked item of type T to its listener.
 */
package com.calvelin.xcamera.ui.workgroup

interface ItemClickListener<T>  {
    fun onItemViewClick(t : T)
}
