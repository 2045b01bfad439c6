/*
 * Consumer for Boolean values that ignores each value it receives.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import io.reactivex.functions.Consumer

object NoOpBooleanConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
    }
}
