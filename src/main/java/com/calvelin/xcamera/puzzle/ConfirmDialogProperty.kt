/*
 * Forwards reads and writes of a ConfirmDialog to the failToShareDialog field of one
 * NewPuzzleFragment; the delegating object and property are not consulted.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class ConfirmDialogProperty(private val receiver: NewPuzzleFragment) : ReadWriteProperty<Any?, ConfirmDialog> {

	override fun getValue(thisRef: Any?, property: KProperty<*>): ConfirmDialog {
		return receiver.failToShareDialog
	}

	override fun setValue(thisRef: Any?, property: KProperty<*>, value: ConfirmDialog) {
		receiver.failToShareDialog = value
	}
}
