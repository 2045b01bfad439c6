// Stand-in for the OPPO camera unit SDK (com.oplus.ocs), not served by a registry. The unit is a
// service of OPPO's phones, and no device here has it: getCameraClient answers null ("not
// supported by this device"), so the app uses its other camera paths.
package com.oplus.ocs.camera;

import android.content.Context;

public final class CameraUnit {
    public static CameraUnitClient getCameraClient(Context context) {
        return null;
    }
}
