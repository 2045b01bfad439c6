/*
 * Turns sensor events into a single swipe-like direction. In fusion mode, accelerometer, magnetic
 * and gyroscope readings are copied into arrays and fed to an OrientationEstimator, which supplies
 * linear acceleration. Once detecting is on, each event from the chosen sensor integrates its x/y
 * values over wall-clock intervals into velocity, offset and distance. When either velocity passes
 * threshold, one of four directions is picked, locked and passed to the listener. The sensor,
 * threshold and arrays must be set before matching events arrive, and linearAcceleration is read
 * even when fusion is off.
 */
package com.calvelin.videoedit.swaying.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MoveDirectionDetector implements SensorEventListener {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public interface DirectionListener {
        void onDirectionChanged(Direction direction);
    }

    /**
     * Set only in fusion mode, on the first accelerometer or gyroscope event.
     */
    protected volatile boolean hasSensorData; //是否有sensor数据
    /**
     * Computed by updateSampleRate from accelerometer and gyroscope events combined, and only in
     * fusion mode.
     */
    protected float sampleRate; // 传感器更新速率(次/秒)


    protected volatile float[] accelerometerValues;
    protected volatile float[] linearAcceleration;


    protected float[] magneticValues;

    protected float[] gyroValues;

    protected OrientationEstimator orientation;

    private boolean useFusion;

    private Sensor sensor;

    private boolean detecting;
    private long lastTimestamp;
    private Direction direction;
    private float velocityX;
    private float velocityY;
    private float offsetX;
    private float offsetY;
    private float distanceX;
    private float distanceY;
    private DirectionListener listener;
    private float threshold;
    private long startTime;
    private long currentTime;
    private int sampleCount;
    /**
     * This class never clears it, so once set, every later event stops at the early return and the
     * direction is reported only once.
     */
    private boolean directionLocked;

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        /*
         * Copy sensor values to array for later usage.
         */
        if (useFusion) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
                    || event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                updateSampleRate();
                hasSensorData = true;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Copies event.values.length entries, so the destination array must be at least
                // that long or arraycopy throws.
                System.arraycopy(event.values, 0, accelerometerValues, 0, event.values.length);
                orientation.updateAccelerometer(accelerometerValues);
            }
            if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                System.arraycopy(event.values, 0, linearAcceleration, 0, event.values.length);
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, magneticValues, 0, event.values.length);
                orientation.updateMagneticField(magneticValues);
            }
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                System.arraycopy(event.values, 0, gyroValues, 0, event.values.length);
                orientation.updateGyroscope(gyroValues, System.nanoTime());
                // Swaps the array reference, so a later linear-acceleration event copies into
                // whichever array is referenced at that point.
                linearAcceleration = orientation.getLinearAcceleration();
            }
        }

        // The copying above still runs while not detecting, so the estimator stays current before
        // detection starts.
        if (!detecting || directionLocked) {
            return;
        }
        if (event.sensor.getType() == sensor.getType()) {
            // The first matching event only seeds the clock, because there is no interval to
            // integrate over yet.
            if (lastTimestamp == 0) {
                lastTimestamp = System.currentTimeMillis();
                return;
            }
            // Uses wall-clock milliseconds, not event.timestamp. Dividing by 1000 gives seconds,
            // so a value of 2 over 20 ms adds 2 * 20 / 1000 = 0.04 to the velocity.
            long current = System.currentTimeMillis();
            long deltaTime = current - lastTimestamp;
            lastTimestamp = current;
            float accelerationX = event.values[0];
            float accelerationY = event.values[1];
            velocityX += accelerationX * (float) deltaTime / 1000;
            velocityY += accelerationY * (float) deltaTime / 1000;

            float accelerationX2 = linearAcceleration[0];
            float accelerationY2 = linearAcceleration[1];
            // Each offset step is half the velocity step taken from the linear acceleration.
            // distance then multiplies offset by milliseconds, not seconds.
            offsetX += accelerationX2 * (float) deltaTime / 1000 / 2;
            offsetY += accelerationY2 * (float) deltaTime / 1000 / 2;

            distanceX += offsetX * deltaTime;
            distanceY += offsetY * deltaTime;

            // The dominant axis picks the pair of directions, and equal magnitudes fall to
            // LEFT/RIGHT. For example, velocityX 0.5, velocityY -0.2 and threshold 0.3 give UP
            // when fusion is off.
            if (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // UP/DOWN
                    directionLocked = true;
                    if (useFusion) {
                        // With fusion, the sign of the other axis's distance decides the
                        // direction: distanceY for UP/DOWN and distanceX for LEFT/RIGHT.
                        direction = distanceY > 0 ? Direction.UP : Direction.DOWN;
                    } else {
                        direction = velocityX > 0 ? Direction.UP : Direction.DOWN;
                    }
                } else {
                    // LEFT/RIGHT
                    directionLocked = true;
                    if (useFusion) {
                        direction = distanceX > 0 ? Direction.RIGHT : Direction.LEFT;
                    } else {
                        direction = velocityY > 0 ? Direction.LEFT : Direction.RIGHT;
                    }
                }
            }
            // The listener is called while this object's monitor is held, because onSensorChanged
            // is synchronized.
            if (directionLocked && listener != null) {
                listener.onDirectionChanged(direction);
            }
        }

    }

    private void updateSampleRate() {
        currentTime = System.nanoTime();
        if (startTime == 0) {
            startTime = currentTime;
        }
        long elapsedNanos = currentTime - startTime;
        // Divides by the samples counted before this one; for example, 50 earlier samples over
        // 1 s gives 50. The first call only sets the time base, because there is no interval yet.
        if (elapsedNanos > 0) {
            sampleRate = sampleCount / (elapsedNanos / 1000000000.0f);
        }
        sampleCount++;
    }


    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
