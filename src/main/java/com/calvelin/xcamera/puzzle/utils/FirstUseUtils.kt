/*
 * Exposes the two first-use checks of PrefsStore as Context extensions; the receiver Context
 * itself is never read.
 */
package com.calvelin.xcamera.puzzle.utils

import android.content.Context
import com.calvelin.xcamera.data.prefs.PrefsStore

fun Context.isFirstUseTemp() = PrefsStore.isFirstUseTemp()

fun Context.isFirstUsePuzzleReport() = PrefsStore.isFirstUsePuzzleReport()
