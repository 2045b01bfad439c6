/*
 * Static helpers that convert gesture deltas and camera zoom values on a zoom scale from 100 to
 * 1000. A screen-size-based pixel scale turns a gesture factor into a zoom step. Other helpers
 * read a zoom ratio from Camera.Parameters and map zoom onto a progress range.
 */
package com.calvelin.xcamerasdk.product;

import android.hardware.Camera;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.xcamerasdk.util.Check;
import xhey.com.common.utils.CommonUtils;

public class ZoomUtils {
    public static float getPixelScale() {
        try {
            int width = CommonUtils.DeviceInfoUtil.getScreenWidth(AppContext.context);
            int height = CommonUtils.DeviceInfoUtil.getScreenHeight(AppContext.context);
            // The distance is the hypotenuse of the screen width and half the screen height. For
            // 1080 x 2400 it is sqrt(1080² + 1200²) ≈ 1614, which gives a scale of about 0.62.
            double distance = Math.sqrt(Math.pow(width, 2) + Math.pow((int) (0.5f * height), 2));
            return (float) (1000.0 / distance);
        } catch (Exception e) {
            // Fallback when the screen metrics cannot be read, about 0.667.
            return 1000 / 1500.0f;
        }
    }

    public static float computeClampedValue(float cur, float factor) {
        float value = cur + factor * getPixelScale();
        return Check.INSTANCE.checkBorder(value, 100.0f, 1000.0f);
    }

    public static float computeValue(float cur, float factor) {
        return cur + factor * getPixelScale();
    }

    public static float getZoomRatio(Camera.Parameters parameters, int index) {
        // Camera.Parameters zoom ratios are in hundredths, so 250 at this index becomes 2.5.
        return 1.0f * parameters.getZoomRatios().get(index) / 100.0f;
    }

    public static float zoomToProgress(float zoom, int maxZoom) {
        // Maps the 100 to 1000 range linearly onto 0 to maxZoom; zoom 550 with maxZoom 30 gives
        // 15.
        return 1.0f * maxZoom * (zoom - 100.0f) / (1000.0f - 100.0f);
    }
}
