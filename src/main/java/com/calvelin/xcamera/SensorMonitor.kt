package com.calvelin.xcamera

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.StatusBarService

/**
 * Starts and stops the sensor readings a screen shows (the azimuth service registered as the
 * StatusBarService) for the screen in front.
 */
class SensorMonitor private constructor() {

    companion object {
        private val instance = SensorMonitor()

        @JvmStatic
        fun getInstance(): SensorMonitor = instance
    }

    private var activity: FragmentActivity? = null

    /**
     * Attaches the sensors to the activity. An activity they are attached to already keeps its
     * registration unless restart asks for a new one.
     */
    fun start(activity: FragmentActivity, restart: Boolean) {
        if (this.activity === activity && !restart) return
        this.activity = activity
        ServiceLocator.getInstance(StatusBarService::class.java).attach(activity)
    }

    /** Unregisters the sensors; nothing happens when none were started. */
    fun stop() {
        if (activity == null) return
        activity = null
        ServiceLocator.getInstance(StatusBarService::class.java).hide()
    }
}
