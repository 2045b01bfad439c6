/*
 * Takes the success flag from insertCustomPoi's pipeline and discards it.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object InsertDoneConsumer : Consumer<Boolean?> {
    override fun accept(t: Boolean?) {

    }
}
