/*
 * Turns barometric pressure and temperature sensor readings into RxJava streams. Each
 * Observable.create keeps its subscriber's emitter in a field, and the matching
 * SensorEventListener pushes the first value of every event into that emitter. Until a
 * subscription happens the emitter is null, so readings that arrive earlier are dropped.
 */
package com.calvelin.xcamera.location

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.calvelin.android.framework.log.Logger
import io.reactivex.Emitter
import io.reactivex.Observable

class AltitudeService(context: Context) {
    private val appContext = context
    private val tag = "AltitudeService"
    /**
     * Reassigned on every subscription to pressureObservable, so only the most recent subscriber
     * gets readings; temperatureEmitter follows the same rule.
     */
    private var pressureEmitter: Emitter<Double>? = null
    private var temperatureEmitter: Emitter<Double>? = null
    private val pressureObservable = Observable.create<Double> {
        pressureEmitter = it
    }
    private val temperatureObservable = Observable.create<Double> {
        temperatureEmitter = it
    }
    private val pressureListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Only values[0] is forwarded, as a Double; any further array entries are ignored.
            val value = event.values[0].toDouble()
            pressureEmitter?.onNext(value)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            Logger.logDebug(tag, "pressure accuracy $accuracy")
        }
    }

    private val temperatureListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val value = event.values[0].toDouble()
            temperatureEmitter?.onNext(value)
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }
}
