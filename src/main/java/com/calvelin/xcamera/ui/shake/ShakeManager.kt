/*
 * Watches the accelerometer for shakes and, on each shake, asks the server for an invitee near the
 * saved location. register must run first: it gets the sensor and vibrator services and records
 * the activity that handleResponse uses as the DataStores key and owner. The sensor callback keeps
 * the previous reading and timing state in the object's fields, and calls queryInvitee when a
 * shake is detected. A successful response vibrates the device for 300 ms and stores the response
 * data.
 */
package com.calvelin.xcamera.ui.shake

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.shake.model.InviteeResponseForShake
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.android.framework.log.AppContext
import xhey.com.common.utils.CommonUtils
import com.calvelin.xcamera.util.StringArrayUtils
import xhey.com.network.model.BaseResponse
import kotlin.math.sqrt

/**
 * Process-wide singleton. It keeps the last registered activity. unregister stops sensor events
 * and drops the activity reference, but leaves the other fields set.
 */
object ShakeManager {
    private var sensorManager: SensorManager? = null

    private var accelerometer: Sensor? = null
    private var activity: FragmentActivity? = null
    private var lastShakeTime = 0L

    private var vibrator: Vibrator? = null

    /**
     * Last accepted reading on each axis; each starts at 0, so the first sample is compared with
     * (0, 0, 0).
     */
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    fun register(activity: FragmentActivity) {
        this.activity = activity
        try {
            sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // On a device with no accelerometer, accelerometer stays null.
            accelerometer = if (sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
                sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            else
                null
            sensorManager?.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        } catch (e: Exception) {
            Logger.logDebug("ShakeManager", "getSystemService failed", e)
        }
    }

    fun unregister() {
        sensorManager?.unregisterListener(sensorListener)
        activity = null
    }

    @SuppressLint("CheckResult")
    fun queryInvitee() {
        val locationLatLng = PrefsStore.getLocationLatLng()
        val location = StringArrayUtils.convertLatLng(locationLatLng, false)
        // Needs at least two entries: index 0 is read as latitude and index 1 as longitude.
        if (null != location && location.size > 1) {
            try {
                val latitude = location[0].toDouble()
                val longitude = location[1].toDouble()
                // Returns without a request when latitude is below 0.001 or longitude is at most
                // 0.001, which covers an unset 0,0 position and any negative coordinate.
                if (latitude < 0.001 || longitude <= 0.001) {
                    return
                }
                val userId = WorkGroupManager.getInstance().userId
                val deviceId = CommonUtils.DeviceInfoUtil.getDeviceId(AppContext.context)
                networkService.queryForInviteeFromShake(latitude, longitude, userId, deviceId).subscribe({
                    return@subscribe handleResponse(it)
                }) {
                    return@subscribe handleError(it)
                }
            } catch (e: Exception) {
                return
            }
        }
    }

    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            // All three axis values are needed.
            if (sensorEvent.values == null || sensorEvent.sensor.type != Sensor.TYPE_ACCELEROMETER || sensorEvent.values.size <= 2) {
                return
            }
            val sensorValue = sensorEvent.values
            // lastCheckTime moves only past the 100 ms check, so the elapsed time is measured from
            // the last accepted sample, not from the last event.
            val timeSinceLastDetect = System.currentTimeMillis() - lastCheckTime
            // Sample at most once every 100 ms
            if (timeSinceLastDetect < 100) {
                return
            }
            lastCheckTime = System.currentTimeMillis()
            val currentX = sensorEvent.values[0]
            val currentY = sensorEvent.values[1]
            val currentZ = sensorEvent.values[2]
            // These are changes since the last accepted sample, not accelerations; their length is
            // then scaled by the elapsed time.
            val currentAccelerationX = currentX - lastX
            val currentAccelerationY = currentY - lastY
            val currentAccelerationZ = currentZ - lastZ
            lastX = currentX
            lastY = currentY
            lastZ = currentZ
            val acceleration = sqrt(currentAccelerationX * currentAccelerationX + currentAccelerationY * currentAccelerationY + currentAccelerationZ * currentAccelerationZ)
            // Gives change per second. For example, a change of (30, 40, 0) over 100 ms gives a
            // length of 50 and a speed of 50 / 100 * 1000 = 500, which does not exceed 500. A
            // longer gap needs a proportionally larger change.
            val aspeed = (acceleration / timeSinceLastDetect * 1000)
            // A fast enough change counts as a shake, at most one per second
            if (aspeed > 500 && System.currentTimeMillis() - lastShakeTime > 1000) {
                lastShakeTime = System.currentTimeMillis()
                Logger.logDebug("ShakeManager", "shake event captured!!")
                queryInvitee()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            Logger.logDebug("ShakeManager", "onAccuracyChanged changed accuracy = $accuracy")
        }
    }

    /**
     * Set when the object is first loaded; only the sensor callback reads and updates it.
     */
    private var lastCheckTime = System.currentTimeMillis()

    private fun handleResponse(it: BaseResponse<InviteeResponseForShake>) {
        // A response counts as a success only when code is 200 and data.status is 0; any other
        // response is only logged.
        if (it.code == 200 && it.data.status == 0) {
            Logger.logDebug("ShakeManager", "query for invitee shake success it.data = ${it.data}")
            // VibrationEffect needs API 26; older devices use the millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibrationEffect = VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator?.vibrate(vibrationEffect)
            } else {
                vibrator?.vibrate(300)
            }
            // activity!! throws if register was never called, or unregister ran since (the error
            // consumer then only logs it).
            DataStores.put(
                StoreKey.valueOf(
                    "shake_for_INVITEE",
                    activity
                ), activity!!, InviteeResponseForShake::class.java, it.data
            )
        } else {
            Logger.logDebug("ShakeManager", "query for invitee shake failed,code = ${it.code}")
        }
    }

    private fun handleError(it: Throwable) {
        Logger.logDebug("ShakeManager", "query for invitee shake failed")
        it.printStackTrace()
    }
}
