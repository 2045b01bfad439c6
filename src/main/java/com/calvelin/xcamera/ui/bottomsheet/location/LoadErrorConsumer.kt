/*
 * Discards errors from loadCustomPoiList, leaving locList and the callback untouched.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object LoadErrorConsumer : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {

    }
}
