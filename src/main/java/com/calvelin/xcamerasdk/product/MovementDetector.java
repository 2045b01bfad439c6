/*
 * A lazily created singleton that streams linear-acceleration readings to one listener.
 * getInstance builds the instance and looks up the default linear-acceleration sensor. start
 * stores the listener and registers with SensorManager at normal delay; stop unregisters and
 * clears the listener. Each sensor event passes the squared magnitude of its x, y and z components
 * to the listener while holding a one-permit semaphore.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;

import java.util.concurrent.Semaphore;

public class MovementDetector implements SensorEventListener {
    protected final String logTag = this.getClass().getSimpleName();
    private static MovementDetector instance;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * A single permit, so sensor events are handled one at a time.
     */
    private Semaphore lock = new Semaphore(1);
    private MovementListener listener;
    private long lastEventTime = 0;

    private MovementDetector() {
    }

    public static MovementDetector getInstance() {
        if (instance == null) {
            instance = new MovementDetector();
            instance.initSensor();
        }
        return instance;
    }

    private void initSensor() {
        sensorManager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public MovementDetector start(MovementListener listener) {
        Logger.instance.logDebug("TakePicMovementDetector", "TakePicMovementDetector start");
        this.listener = listener;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return this;
    }

    public MovementDetector stop() {
        Logger.instance.logDebug("TakePicMovementDetector", "TakePicMovementDetector stop");
        sensorManager.unregisterListener(this);
        listener = null;
        return this;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            try {
                lock.acquire();
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                if (lastEventTime == 0) {
                    lastEventTime = System.currentTimeMillis();
                }
                System.currentTimeMillis();
                lastEventTime = System.currentTimeMillis();
                // This is the squared magnitude, not its root: a reading of (1, 2, 2) reports 9,
                // not 3.
                float gForce = (x * x + y * y + z * z);
                // If stop has already cleared the listener, the exception raised here is caught
                // below and the event is dropped.
                listener.onMovement(gForce);
            } catch (Exception e) {
            } finally {
                lock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Receives the squared acceleration magnitude of every event while the detector is started.
     */
    public interface MovementListener {
        void onMovement(float force);
    }
}
