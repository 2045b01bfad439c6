/*
 * Callback contract reporting an add, update or delete of one item.
 */
package com.calvelin.xcamera.ui.workspace.remind

interface IDataChangeListener<T> {
    enum class ChangeType { ADD, UPDATE, DEL }
    fun onDataChanged(changeType: ChangeType, data: T)
}
