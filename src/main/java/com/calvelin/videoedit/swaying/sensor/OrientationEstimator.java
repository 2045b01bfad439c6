package com.calvelin.videoedit.swaying.sensor;

/**
 * Keeps the direction of gravity in device coordinates, from the accelerometer (slowly) and the
 * gyroscope (between accelerometer samples), so the linear acceleration is the accelerometer
 * reading less gravity. The magnetic field is kept as it comes.
 */
public class OrientationEstimator {

    /**
     * Weight of the gyroscope-rotated estimate against a new accelerometer sample.
     */
    private static final float GYRO_WEIGHT = 0.98f;

    private final float[] gravity = new float[3];
    private final float[] acceleration = new float[3];
    private final float[] magneticField = new float[3];
    private boolean hasGravity = false;
    private long lastGyroTimestampNs = 0;

    public synchronized void updateAccelerometer(float[] values) {
        System.arraycopy(values, 0, acceleration, 0, 3);
        if (!hasGravity) {
            System.arraycopy(values, 0, gravity, 0, 3);
            hasGravity = true;
            return;
        }
        for (int i = 0; i < 3; i++) {
            gravity[i] = GYRO_WEIGHT * gravity[i] + (1 - GYRO_WEIGHT) * values[i];
        }
    }

    public synchronized void updateMagneticField(float[] values) {
        System.arraycopy(values, 0, magneticField, 0, 3);
    }

    /**
     * Turns the gravity estimate against the device's rotation since the previous sample.
     *
     * @param values      angular speed around x, y and z in rad/s
     * @param timestampNs the sample's time in nanoseconds
     */
    public synchronized void updateGyroscope(float[] values, long timestampNs) {
        if (lastGyroTimestampNs != 0 && hasGravity) {
            float dt = (timestampNs - lastGyroTimestampNs) / 1e9f;
            float wx = values[0] * dt;
            float wy = values[1] * dt;
            float wz = values[2] * dt;
            // The device turns by w, so a fixed vector turns by -w in device coordinates.
            float gx = gravity[0] + (gravity[1] * wz - gravity[2] * wy);
            float gy = gravity[1] + (gravity[2] * wx - gravity[0] * wz);
            float gz = gravity[2] + (gravity[0] * wy - gravity[1] * wx);
            gravity[0] = gx;
            gravity[1] = gy;
            gravity[2] = gz;
        }
        lastGyroTimestampNs = timestampNs;
    }

    /**
     * A new array each call: the last accelerometer reading less the gravity estimate.
     */
    public synchronized float[] getLinearAcceleration() {
        return new float[]{
                acceleration[0] - gravity[0],
                acceleration[1] - gravity[1],
                acceleration[2] - gravity[2]};
    }
}
