/*
 * Takes the result flag from renameCustomPoi's pipeline and discards it.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

object RenameDoneConsumer : Consumer<Boolean?> {
    override fun accept(t: Boolean?) {
    }
}
