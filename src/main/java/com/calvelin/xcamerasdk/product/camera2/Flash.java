package com.calvelin.xcamerasdk.product.camera2;

/**
 * Flash modes of the camera2 path.
 */
public enum Flash {
    OFF, ON, AUTO, TORCH;

    /**
     * Maps the app's flash setting (0 off, 1 on, 2 torch, 3 auto, the same codes as Camera1Impl)
     * to a mode; other values give OFF.
     */
    public static Flash uiFlashToCameraOptionsFlash(int uiFlash) {
        switch (uiFlash) {
            case 1:
                return ON;
            case 2:
                return TORCH;
            case 3:
                return AUTO;
            default:
                return OFF;
        }
    }
}
