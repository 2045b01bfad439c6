// Stand-in for the com.sensor.orientation helper, not served by a registry: listens to the
// requested sensor through android.hardware, or works the azimuth out from the accelerometer and
// the magnetometer where that sensor is missing.
package com.sensor.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor {
    /** Flags returned by register. */
    public static final int REGISTERED = 1, NO_ACCELEROMETER = 2, UNAVAILABLE = 4, NO_MAGNETOMETER = 8;

    public interface Listener {
        void onOrientation(OrientationEvent event);
    }

    private static SensorManager manager;
    private static SensorEventListener active;

    public static synchronized int register(Context context, int sensorType, Listener listener) {
        unregister();
        manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return UNAVAILABLE;
        }
        Sensor direct = manager.getDefaultSensor(sensorType);
        Sensor accel = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        int flags = (accel == null ? NO_ACCELEROMETER : 0) | (magnet == null ? NO_MAGNETOMETER : 0);
        if (direct == null && (accel == null || magnet == null)) {
            return flags | UNAVAILABLE;
        }
        active = new SensorEventListener() {
            private final float[] gravity = new float[3];
            private final float[] geomagnetic = new float[3];
            private boolean hasGravity, hasGeomagnetic;

            @Override
            public void onSensorChanged(SensorEvent event) {
                int type = event.sensor.getType();
                if (direct != null) {
                    float[] values = event.values.clone();
                    if (type == Sensor.TYPE_ORIENTATION) {
                        values[0] = (float) Math.toRadians(values[0]);
                    }
                    listener.onOrientation(new OrientationEvent(type, values));
                    return;
                }
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    System.arraycopy(event.values, 0, gravity, 0, 3);
                    hasGravity = true;
                } else {
                    System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                    hasGeomagnetic = true;
                }
                float[] rotation = new float[9];
                if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(rotation, orientation);
                    listener.onOrientation(new OrientationEvent(sensorType, orientation));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                listener.onOrientation(new OrientationEvent(OrientationEvent.ACCURACY_CHANGED, new float[]{accuracy}));
            }
        };
        if (direct != null) {
            manager.registerListener(active, direct, SensorManager.SENSOR_DELAY_UI);
        } else {
            manager.registerListener(active, accel, SensorManager.SENSOR_DELAY_UI);
            manager.registerListener(active, magnet, SensorManager.SENSOR_DELAY_UI);
        }
        return flags | REGISTERED;
    }

    public static synchronized void unregister() {
        if (manager != null && active != null) {
            manager.unregisterListener(active);
        }
        active = null;
    }
}
