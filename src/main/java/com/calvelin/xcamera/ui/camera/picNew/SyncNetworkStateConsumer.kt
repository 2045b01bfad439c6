/*
 * Applies a pair of longs to the shared navigator: it sets a range when the pair is ordered and
 * resets otherwise.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.Navigator
import io.reactivex.functions.Consumer

internal object SyncNetworkStateConsumer : Consumer<Pair<Long, Long>?> {
    override fun accept(pair: Pair<Long, Long>?) {
        // The check is strictly smaller, so (3, 7) sets the range (3, 7) while (5, 5) resets.
        if (pair!!.first!! < pair.second!!) ServiceLocator.getInstance(Navigator::class.java)
            .setRange(pair.first!!, pair.second!!)
        else ServiceLocator.getInstance(Navigator::class.java).reset()
    }
}
