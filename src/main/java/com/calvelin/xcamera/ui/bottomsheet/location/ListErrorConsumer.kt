/*
 * Discards errors from initLocationList's custom POI lookup, so nothing is posted.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object ListErrorConsumer : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {
    }

}
