/*
 * Runnable that reports a reminder deletion event labeled "cancel" each time it runs.
 */
package com.calvelin.xcamera.ui.workspace.remind

import com.calvelin.xcamera.util.EventReporter

internal object CancelRunnable : Runnable {
    override fun run() {
        EventReporter.reportReminderDelete("cancel")
    }
}
