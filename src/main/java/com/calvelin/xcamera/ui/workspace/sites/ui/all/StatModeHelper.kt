package com.calvelin.xcamera.ui.workspace.sites.ui.all

/**
 * The modes the customer statistics are shown in.
 */
object StatModeHelper {
    /** Statistics by customer: photos are counted per customer visited. */
    const val customerMode = 1
}
