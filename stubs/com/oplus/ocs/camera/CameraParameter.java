// Stand-in for the OPPO camera unit SDK (com.oplus.ocs): the settings a camera takes.
package com.oplus.ocs.camera;

import android.graphics.RectF;

public final class CameraParameter {
    public static final Key<Integer> FOCUS_MODE = new Key<>("focus_mode");
    public static final Key<RectF> AF_REGIONS = new Key<>("af_regions");
    public static final Key<RectF> AE_REGIONS = new Key<>("ae_regions");
    public static final Key<String> FLASH_MODE = new Key<>("flash_mode");
    public static final Key<Float> ZOOM_RATIO = new Key<>("zoom_ratio");
    public static final Key<String> VIDEO_3HDR_MODE = new Key<>("video_3hdr_mode");

    public static final class Key<T> {
        public final String name;

        Key(String name) {
            this.name = name;
        }
    }
}
