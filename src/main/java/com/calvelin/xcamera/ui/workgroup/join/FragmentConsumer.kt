/*
 * A Consumer of JoinRequestSuccessFragment whose accept method does nothing with the fragment.
 */
package com.calvelin.xcamera.ui.workgroup.join

import androidx.core.util.Consumer

internal object FragmentConsumer : Consumer<JoinRequestSuccessFragment> {
    override fun accept(fragment: JoinRequestSuccessFragment) {}
}
