/*
 * Callback contract reporting which item was acted on and with which action.
 */
package com.calvelin.xcamera.ui.workgroup

fun interface ItemActionListener<T>  {
    fun onItemViewClick(t : T,itemAction: ItemAction)
}
