/*
 * Keeps a running average of capture time and writes the resulting mode through
 * setHwLocalYuvSwitcher. The singleton reads both modes from settings when first created. reset
 * zeroes both modes in memory and in settings, but keeps the static average and count.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.log.Logger;

public class CameraSmartCenter {
    private static String TAG = "CameraSmartCenter";
    private int cameraXMode = MediaSdkManager.getInstance().getSettings().getHwLocalYuvSwitcher();
    public int backupMode = MediaSdkManager.getInstance().getSettings().getLocalYuvSwitcher();

    private static long avgTakePicCost = 0;
    private static int takePicCount = 0;


    public int getMode() {
        return cameraXMode;
    }

    // Keeps a running average of the capture cost and turns the mode off once it reaches 800 ms.
    public void recordTakePicCost(long time) {
        // Integer average: with an average of 700 over 2 captures, a 1000 ms capture gives (1400 +
        // 1000) / 3 = 800, which sets the mode to 0.
        avgTakePicCost = (avgTakePicCost * takePicCount + time) / (takePicCount + 1);
        takePicCount++;
        Logger.INSTANCE.logDebug(TAG, "cameraXTakePicAverateCost = " + avgTakePicCost + ";cameraXTakePicCount = " + takePicCount);
        cameraXMode = avgTakePicCost >= 800 ? 0 : 1;
        MediaSdkManager.getInstance().getSettings().setHwLocalYuvSwitcher(cameraXMode);
    }


    public void reset() {
        cameraXMode = 0;
        backupMode = 0;
        MediaSdkManager.getInstance().getSettings().setHwLocalYuvSwitcher(cameraXMode);
        MediaSdkManager.getInstance().getSettings().setLocalYuvSwitcher(backupMode);
    }

    public static CameraSmartCenter getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final CameraSmartCenter instance = new CameraSmartCenter();
    }
}
