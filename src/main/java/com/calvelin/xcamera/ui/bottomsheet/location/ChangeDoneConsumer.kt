/*
 * Takes the success flag from applyCustomPoiChange's pipeline and discards it.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object ChangeDoneConsumer : Consumer<Boolean?> {
    override fun accept(t: Boolean?) {

    }
}
