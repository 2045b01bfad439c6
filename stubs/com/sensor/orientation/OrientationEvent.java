// Stand-in for the com.sensor.orientation helper, not served by a registry: one reading. For a
// reading, values[0] is the azimuth in radians; type ACCURACY_CHANGED marks an accuracy change.
package com.sensor.orientation;

public class OrientationEvent {
    public static final int ACCURACY_CHANGED = 0x200000;
    public final int type;
    public final float[] values;

    public OrientationEvent(int type, float[] values) {
        this.type = type;
        this.values = values;
    }
}
