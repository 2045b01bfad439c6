/*
 * Turns raw sensor angles into a snapped orientation of 0, 90, 180 or 270 and passes it to
 * registered listeners, with a watermark-direction preference able to force a fixed value. The
 * constructor registers the component on the lifecycle of the fragment activity found from its
 * context, so sensor updates run only between resume and pause. Each reading updates the stored
 * orientation and, unless locked, goes through the callback, which is the internal dispatcher.
 * Calling lock() sends 0 and holds dispatch until unlock() resends the stored orientation.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.content.Context
import android.view.OrientationEventListener
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.orientation.findFragmentActivity

class OrientationComponent(context: Context) : OrientationEventListener(context),
    LifecycleEventObserver {

    private val listeners = CallbackDispatcher()

    fun addListener(listener: Consumer<Int>) {
        listeners.addListener(listener)
    }

    private var context: Context? = context

    private var locked: Boolean = false

    val isLocked get() = locked

    private fun setLocked(value: Boolean) {
        locked = value
    }

    private var orientation: Int = 0

    val getOrientation get() = orientation

    private fun setOrientation(value: Int) {
        orientation = value
    }

    private var savedOrientation: Int = 0

    private var callback: Consumer<Int>? = null

    init {
        callback = listeners
        context?.let {
            findFragmentActivity(it)?.lifecycle?.addObserver(this)
        }
    }

    private var frozen: Boolean = false

    override fun onOrientationChanged(newOrientation: Int) {

        if (newOrientation == ORIENTATION_UNKNOWN) return
        // The difference wraps around the circle: new 350 against stored 0 gives 350, folded to
        // 10, so no change.
        val separationAngle = Math.abs(newOrientation - orientation).let {
            if (it > 180) 360 - it else it
        }
        // A reading must be over 60 degrees from the stored value before it moves, so small wobble
        // near a 45-degree boundary does not flip the orientation back and forth.
        if (separationAngle > 60) {

            // Rounds to the nearest multiple of 90: 300 gives 345/90=3, so 270; 330 gives
            // 375/90=4, so 360, wrapped to 0.
            val dstOrientation = ((newOrientation + 45) / 90 * 90) % 360
            if (dstOrientation != orientation) {
                setOrientation(dstOrientation)
            }
        }
        // 设置值为 1 或 2 时使用固定方向
        when (PrefsStore.getWatermarkDirection()) {
            1 -> {
                setOrientation(0)
            }
            2 -> {
                setOrientation(270)
            }
        }
        if (frozen) return
        if (!isLocked) {
            // Sends the stored value, which a forced preference may have replaced regardless of
            // the sensor.
            callback?.accept(getOrientation)
        }
    }

    // 锁定：停止分发方向变化，并通知方向为 0
    fun lock() {
        setLocked(true)
        savedOrientation = 0
        callback?.accept(0)
    }

    // 解锁：恢复分发方向变化，并通知当前方向
    fun unlock() {
        setLocked(false)
        savedOrientation = orientation
        callback?.accept(savedOrientation)
    }

    class CallbackDispatcher : Consumer<Int> {

        private val listeners = mutableListOf<Consumer<Int>>()

        /**
         * Forwards the value, including null, to each listener in the order they were added.
         */
        override fun accept(t: Int?) {
            dispatch(t)
        }

        fun dispatch(orientation: Int?) {
            listeners.forEach {
                it.accept(orientation)
            }
        }

        fun addListener(listener: Consumer<Int>) {
            listeners.add(listener)
        }
    }

    /**
     * Sensor updates are enabled on resume only if the device can detect orientation.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (canDetectOrientation()) {
                enable()
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            disable()
        }
    }

}
