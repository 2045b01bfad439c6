/*
 * Boolean consumer whose accept ignores every value, null included.
 */
package com.calvelin.xcamera.ui.style

import androidx.core.util.Consumer

internal object EmptyResultConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // 结果无需处理
    }
}
