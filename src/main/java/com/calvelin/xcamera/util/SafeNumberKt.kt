package com.calvelin.xcamera.util

/** A number read from a stored string: blank, null or unparsable text gives 0. */
fun String?.toSafeDouble(): Double = this?.trim()?.toDoubleOrNull() ?: 0.0

/** A number read from a stored string: blank, null or unparsable text gives 0. */
fun String?.toSafeFloat(): Float = this?.trim()?.toFloatOrNull() ?: 0f
