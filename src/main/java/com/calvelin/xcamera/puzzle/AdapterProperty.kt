/*
 * Forwards reads and writes of a PuzzleAdapter to the adapter field of one NewPuzzleFragment,
 * ignoring thisRef and property.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Bound reference to the fragment's adapter property
internal class AdapterProperty(private val receiver: NewPuzzleFragment) : ReadWriteProperty<Any?, PuzzleAdapter> {

	override fun getValue(thisRef: Any?, property: KProperty<*>): PuzzleAdapter {
		return receiver.adapter
	}

	/**
	 * Writes straight into the fragment's field, so anything else reading that field sees the new
	 * adapter.
	 */
	override fun setValue(thisRef: Any?, property: KProperty<*>, value: PuzzleAdapter) {
		receiver.adapter = value
	}
}
