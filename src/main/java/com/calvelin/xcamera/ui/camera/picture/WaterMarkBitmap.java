/*
 * Holds a watermark bitmap together with its source alpha, a flag to ignore its on-screen position
 * and a resize scale; toString prints all four fields.
 */
package com.calvelin.xcamera.ui.camera.picture;

import android.graphics.Bitmap;

public class WaterMarkBitmap {
    public float sourceAlpha = 1.0f;
    public boolean ignorePosOnScreen; //ignore Pos On Screen
    public Bitmap bitmap;
    public float resizeScale = -1f; //重新调整大小的比例

    @Override
    public String toString() {
        return "WaterMarkBitmap{" +
                "sourceAlpha=" + sourceAlpha +
                ", ignorePosOnScreen=" + ignorePosOnScreen +
                ", bitmap=" + bitmap +
                ", resizeScale=" + resizeScale +
                '}';
    }
}
