/*
 * RxJava error consumer whose accept ignores any Throwable, including null.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumer : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {}
}
