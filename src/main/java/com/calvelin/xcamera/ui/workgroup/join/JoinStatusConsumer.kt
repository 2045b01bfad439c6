/*
 * A Consumer that, when handed a JoinGroupFragment, sets its pageType to 2 through an extension
 * function.
 */
package com.calvelin.xcamera.ui.workgroup.join

import androidx.core.util.Consumer

object JoinStatusConsumer : Consumer<JoinGroupFragment> {

    override fun accept(t: JoinGroupFragment) {
        t.onResult()
    }

    fun JoinGroupFragment.onResult() {
        pageType = 2
    }
}
