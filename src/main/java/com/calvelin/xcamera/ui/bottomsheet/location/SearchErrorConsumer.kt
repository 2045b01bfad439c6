/*
 * Discards errors from loadCustomPoisAndRefresh, leaving locList and the list unchanged.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object SearchErrorConsumer : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {

    }
}
