/*
 * Tracks the compass heading from the orientation sensor while the full-info watermark is active
 * and publishes it. attach registers the listener and stores a no-data marker in preferences if
 * the sensor reports itself unusable. onOrientation runs for each event: it converts the reading
 * to degrees in [0, 360), turns it by 180 degrees for the front camera, posts to the orientation
 * LiveData, and builds the direction text. It also stores the heading via setAlpha, at most once
 * per 200 ms and only on a change of a degree or more. hide unregisters and saves the last
 * direction text with whole degrees.
 */
package com.calvelin.xcamera.services;

import android.hardware.Sensor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.app.framework.store.DataStores;
import com.sensor.orientation.OrientationEvent;
import com.sensor.orientation.OrientationSensor;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.StatusBarService;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.android.framework.ui.mvvm.OneShotValue;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.util.CommonUtil;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamerasdk.product.CameraHelper;

import java.math.BigDecimal;

public class AzimuthService implements StatusBarService {
    private String tag = "SensorService";
    /**
     * Direction name plus a trailing space, built in onOrientation and read by hide; it stays
     * empty until a non-empty name arrives.
     */
    private String azimuthText = "";
    /**
     * Latest heading in degrees; starts at Float.MIN_NORMAL, a tiny positive value, until the
     * first valid reading.
     */
    private OneShotValue<Float> azimuth = new OneShotValue<>(Float.MIN_NORMAL);
    /**
     * Whole-degree truncation of azimuth, refreshed each time azimuth is set.
     */
    private OneShotValue<Integer> azimuthFlag = new OneShotValue<>(Integer.MIN_VALUE);
    private FragmentActivity activity;
    /**
     * Heading last passed to setAlpha; attach resets it so a new session compares against the
     * starting value again.
     */
    private float lastAzimuth = Float.MIN_NORMAL;
    private boolean isWatching;
    /**
     * Posted to the orientation LiveData when the back camera is active; the front camera posts 1
     * instead.
     */
    private int defaultFlag = 0;
    /**
     * Time of the last throttled store attempt, used for the 200 ms gap.
     */
    private long lastUpdateTime;


    public AzimuthService() {
    }

    @Override
    public void attach(FragmentActivity activity) {
        // With any other watermark, attach does nothing: no listener is registered and no marker
        // is written.
        if (WaterMarkUtil.isFullInfoWaterMark()) {
            this.activity = activity;
            lastAzimuth = Float.MIN_NORMAL;
            // The returned value is a set of bit flags describing which sensors are missing,
            // tested below.
            int flag = OrientationSensor.register(activity, Sensor.TYPE_ORIENTATION, event -> {
                onOrientation(activity, event);
            });

            // No sensor, or neither magnetometer nor accelerometer, marks the azimuth as no data at once.
            if ((flag & OrientationSensor.UNAVAILABLE) != 0) {
                PrefsStore.setAzimuthContent(UiUtils.getString(R.string.no_data));
                DebugLog.logWithCaller("azi", "=========flag=======" + flag);
            } else if ((flag & OrientationSensor.NO_MAGNETOMETER) != 0 && (flag & OrientationSensor.NO_ACCELEROMETER) != 0) {
                PrefsStore.setAzimuthContent(UiUtils.getString(R.string.no_data));
                DebugLog.logWithCaller("azi", "=========flag=======" + flag);
            }
        }
    }

    private void onOrientation(FragmentActivity activity, OrientationEvent event) {
        // Accuracy changes are ignored entirely.
        if (event.type == OrientationEvent.ACCURACY_CHANGED) {
            return;
        } else {
            // A NaN reading skips conversion, but the rest of the method still runs with the
            // previous heading.
            if (!Float.isNaN(event.values[0])) {
                // 换算为角度，四舍五入保留两位小数
                BigDecimal degrees = new BigDecimal(Math.toDegrees(event.values[0]));
                // Example: -0.5 rad gives -28.6479 degrees, rounded to -28.65, then +360 gives
                // 331.35.
                float rad = degrees.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                if(rad<0){
                    rad+=360;
                    rad = rad % 360;
                }
                azimuth.setValue(rad);
                azimuthFlag.setValue(azimuth.getValue().intValue());
            }

            if (isWatching) {
                return;
            }

            // On the front camera the heading is turned by 180 degrees, e.g. 331.35 becomes 151.35
            // and 90 becomes 270.
            if (CameraHelper.getInstance().isBackCamera()) {
                MainViewModel.getInstance().getOrientationLiveData().setValue(defaultFlag);
            } else {
                MainViewModel.getInstance().getOrientationLiveData().setValue(1);
                if (!Float.isNaN(event.values[0])) {
                    if (azimuth.getValue() >= 180) {
                        azimuth.setValue(azimuth.getValue() - 180f);
                    } else {
                        azimuth.setValue(azimuth.getValue() + 180f);
                    }
                    azimuthFlag.setValue(azimuth.getValue().intValue());
                }
            }
            // String concatenation turns a null name into the text "null", so the empty check
            // below only skips an empty name.
            String name = "" + CommonUtil.getDirectionName(azimuth.getValue());

            String azimuth = name;

            if (!TextUtils.isEmpty(azimuth)) {
                azimuthText = azimuth + " ";
            }
            if (WaterMarkUtil.isFullInfoWaterMark()) {
                if (!TextUtils.isEmpty(azimuthText)) {
                    TextUtils.isEmpty("" + this.azimuth);
                }
                // Example: last stored 90.4, now 91.2; the gap of 0.8 is under one degree, so
                // nothing is stored, but lastUpdateTime still moves on.
                if (System.currentTimeMillis() - lastUpdateTime > 200) {
                    if (activity != null) {
                        if (this.azimuth.getValue() == null) {
                            return;
                        }
                        if (Math.abs(this.azimuth.getValue() - lastAzimuth) >= 1) {
                            lastAzimuth = this.azimuth.getValue();
                            setAlpha(this.azimuth.getValue());
                        }
                    }
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void hide() {
        DebugLog.logWithCaller("azi", "================");
        // Cleared first so setAlpha ignores any sensor event that arrives after hiding.
        activity = null;
        if (WaterMarkUtil.isFullInfoWaterMark()) {
            DebugLog.logWithCaller("azi", "================");
            OrientationSensor.unregister();
            if (TextUtils.isEmpty(azimuthText)) {
                DebugLog.logWithCaller("azi", "================");
                PrefsStore.setAzimuthContent(UiUtils.getString(R.string.no_data));
            } else {
                DebugLog.logWithCaller("azi", "================");
                // azimuthText already ends in a space, so the saved text is the name, a space,
                // whole degrees and a degree sign.
                PrefsStore.setAzimuthContent(azimuthText + azimuth.getValue().intValue() + "°");
            }
        }
    }


    @Override
    public void setAlpha(float alpha) {
        if (activity != null) {
            StoreKey azimuthText = StoreKey.valueOf("key_azimution", activity);
            DataStores.INSTANCE.put(azimuthText, activity, Float.class, alpha);
        }
    }
}
