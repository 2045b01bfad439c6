/*
 * Forwards reads and writes of a MainHandler to the fragment's mainHandler field.
 * MainHandlerOnComplete and MainHandlerOnFailure use the same field, so a write through any of
 * them changes all three.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.NewPuzzleFragment.MainHandler
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class MainHandlerOnProgress(private val receiver: NewPuzzleFragment) : ReadWriteProperty<Any?, MainHandler> {

	override fun getValue(thisRef: Any?, property: KProperty<*>): MainHandler {
		return receiver.mainHandler
	}

	override fun setValue(thisRef: Any?, property: KProperty<*>, value: MainHandler) {
		receiver.mainHandler = value
	}
}
