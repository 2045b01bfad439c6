/*
 * Open base for widget payloads, holding a private state that starts at UNSET, which is -1.
 */
package com.calvelin.android.framework.ui.mvvm

open class WidgetData {
    private var state = UNSET

    companion object {
        private val UNSET = -1
    }
}
