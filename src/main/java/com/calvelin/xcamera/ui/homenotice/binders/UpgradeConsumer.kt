package com.calvelin.xcamera.ui.homenotice.binders

import androidx.core.util.Consumer
import com.tencent.bugly.beta.Beta

/**
 * Wraps Bugly's upgrade check as a Consumer<Boolean>: accept forwards its flag, and checkUpgrade
 * calls Beta.checkUpgrade only when the flag is true.
 */
internal class UpgradeConsumer : Consumer<Boolean> {

    companion object {
        @JvmStatic
        val instance = UpgradeConsumer()
    }

    override fun accept(t: Boolean) {
        checkUpgrade(t)
    }

    fun checkUpgrade(b: Boolean): Unit {
        if (b) {
            Beta.checkUpgrade()
        }
    }

}
