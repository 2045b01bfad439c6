/*
 * RxJava consumer that closes its popup on each received Long, whose value is ignored.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import io.reactivex.functions.Consumer

internal class PopupDismissConsumer(private val popup: EasyPopup) : Consumer<Long?> {
    override fun accept(aLong: Long?) {
        popup.dismiss()
    }
}
