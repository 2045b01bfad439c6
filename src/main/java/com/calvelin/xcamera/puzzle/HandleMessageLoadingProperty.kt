/*
 * Implements a mutable property reference bound to one fragment instance, routing get and set
 * straight to its loadingWidthProgress field.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to NewPuzzleFragment.loadingWidthProgress
private class HandleMessageLoadingProperty(fragment: NewPuzzleFragment) : MutablePropertyReference0Impl(
    fragment, NewPuzzleFragment::class.java, "loadingWidthProgress",
    "getLoadingWidthProgress()Lcom/calvelin/xcamera/base/dialogs/LoadingDialogWithProgress;", 0
) {

    override fun get(): Any? = (receiver as NewPuzzleFragment).loadingWidthProgress

    /**
     * Accepts only a LoadingDialogWithProgress; any other value fails the cast with an exception.
     */
    override fun set(value: Any?) {
        (receiver as NewPuzzleFragment).loadingWidthProgress = value as LoadingDialogWithProgress
    }

}
