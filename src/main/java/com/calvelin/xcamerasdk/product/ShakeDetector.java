/*
 * A singleton that turns linear-acceleration events into shake notifications for any number of
 * listeners keyed by integer id. getInstance creates it and resolves the default sensor.
 * startListening and stopListening register and unregister with SensorManager separately from the
 * listener map. Each event's Euclidean magnitude is compared with the threshold. When it is above
 * the threshold, it goes to every registered listener while a one-permit semaphore is held.
 */
package com.calvelin.xcamerasdk.product;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calvelin.android.framework.log.AppContext;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class ShakeDetector implements SensorEventListener {
    protected final String logTag = this.getClass().getSimpleName();
    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * The default limit, compared with the acceleration magnitude in m/s²; setThreshold replaces
     * it.
     */
    private float threshold = 2.0f;
    /**
     * The concurrent map lets listeners be added or removed while an event is iterating over the
     * values.
     */
    private ConcurrentHashMap<Integer, ShakeListener> listeners = new ConcurrentHashMap<>();
    private Semaphore lock = new Semaphore(1);

    private ShakeDetector() {

    }

    public static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
            instance.initSensor();
        }
        return instance;
    }

    private void initSensor() {
        sensorManager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    public ShakeDetector setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public ShakeDetector startListening() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return this;
    }

    public ShakeDetector stopListening() {
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception ignored) {
        }
        return this;
    }

    public ShakeDetector addListener(int id, ShakeListener listener) {
        // Reusing an id replaces the listener stored earlier under it.
        listeners.put(id, listener);
        return this;
    }

    public ShakeDetector removeListener(int id, ShakeListener listener) {
        try {
            // Only the id decides what is removed; the listener argument is not consulted.
            listeners.remove(id);
        } catch (Exception ignored) {
        }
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
                // Euclidean magnitude: a reading of (1, 2, 2) gives 3.
                float gForce = (float) Math.sqrt((double) (x * x + y * y + z * z));

                // The comparison is strictly greater, so with the default 2.0 a magnitude of
                // exactly 2.0 notifies no one.
                if (gForce > threshold) {
                    for (ShakeListener listener : listeners.values()) {
                        listener.onShake(gForce);
                    }
                }

            } catch (Exception ignored) {
            } finally {
                lock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Receives the magnitude that exceeded the threshold.
     */
    public interface ShakeListener {
        void onShake(float force);
    }
}
