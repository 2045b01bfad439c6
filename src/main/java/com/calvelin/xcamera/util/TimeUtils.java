/*
 * Chooses a timestamp for captured photos, the wall clock or a stored boot moment plus time since
 * boot, by checking the stored values against the current clocks. It also writes shootOrientation
 * on the application model as a side effect, and tells whether the device time counts as abnormal.
 * Both time checks read the same PrefsStore boot, network and elapsed values and the "is_china"
 * preference flag. It also recovers a photo's adjusted capture time from its EXIF comment and
 * formats dates as month and day in Chinese.
 */
package com.calvelin.xcamera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xhey.com.common.utils.CommonUtils;
import com.calvelin.android.framework.log.AppContext;

public class TimeUtils {

    /**
     * Returns epoch milliseconds; shootOrientation is set to 1 only when network time is invalid
     * or still loading, and to -1 on every other path.
     */
    public static long getCorrectedTime() {
        long correctedElapsedRealtime;
        if (AppContext.context == null) {
            TodayApplication.getApplicationModel().shootOrientation = -1;
            return System.currentTimeMillis();
        }
        if (TimeUtils.isChinaTimeZone(AppContext.context)) {
            // Logs the stored values only when the stored boot moment plus uptime lands within 60
            // seconds of the wall clock.
            if (Math.abs((PrefsStore.WorkGroupSettings.getPhoneBootTime()+SystemClock.elapsedRealtime())-System.currentTimeMillis())<60000) {
                Logger.instance.logInfo("TimeUtils","NetWorkRealtime=" + PrefsStore.WorkGroupSettings.getNetworkRealTime() + ",PhoneBootTime=" + PrefsStore.WorkGroupSettings.getPhoneBootTime()+",prevElapsedRealtime="+PrefsStore.WorkGroupSettings.getElapsedRealTime()+
                        ",elapsedRealtime="+SystemClock.elapsedRealtime());
            }
            if (TodayApplication.getApplicationModel().isNetworkTimeInvalid() || TodayApplication.getApplicationModel().isNetworkTimeLoading()) {
                TodayApplication.getApplicationModel().shootOrientation = 1;
                // Stored boot moment plus uptime; a stored boot of 1,000,000 with 50,000 ms of
                // uptime gives 1,050,000.
                correctedElapsedRealtime = PrefsStore.WorkGroupSettings.getPhoneBootTime() + SystemClock.elapsedRealtime();
            } else if (PrefsStore.WorkGroupSettings.getElapsedRealTime() > 0 && PrefsStore.WorkGroupSettings.getElapsedRealTime() > SystemClock.elapsedRealtime()) {
                TodayApplication.getApplicationModel().shootOrientation = -1;
                correctedElapsedRealtime = System.currentTimeMillis();
            } else {
                // Despite its name, this holds the boot moment implied by the current wall clock,
                // not an uptime.
                long elapsedRealtime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                // When the wall-clock boot moment is within five minutes of the stored one, the
                // wall clock is taken as consistent.
                if (Math.abs(elapsedRealtime - PrefsStore.WorkGroupSettings.getPhoneBootTime()) < 5 * 60 * 1000) {
                    TodayApplication.getApplicationModel().shootOrientation = -1;
                    correctedElapsedRealtime = System.currentTimeMillis();
                } else {
                    // The stored boot moment is kept only when the wall-clock boot moment is not
                    // later than the stored network time.
                    if (elapsedRealtime > PrefsStore.WorkGroupSettings.getNetworkRealTime()) {
                        TodayApplication.getApplicationModel().shootOrientation = -1;
                        correctedElapsedRealtime = System.currentTimeMillis();
                    } else {
                        TodayApplication.getApplicationModel().shootOrientation = -1;
                        correctedElapsedRealtime = PrefsStore.WorkGroupSettings.getPhoneBootTime() + SystemClock.elapsedRealtime();
                    }
                }
            }
        } else {
            TodayApplication.getApplicationModel().shootOrientation = -1;
            correctedElapsedRealtime = System.currentTimeMillis();
        }
        return correctedElapsedRealtime;
    }

    /**
     * Follows the same branch order as getCorrectedTime, so both methods judge the stored values
     * the same way.
     */
    public static boolean isTimeAbnormal() {
        if (AppContext.context == null) {
            return true;
        }
        if (TimeUtils.isChinaTimeZone(AppContext.context)) {
            if (TodayApplication.getApplicationModel().isNetworkTimeInvalid() || TodayApplication.getApplicationModel().isNetworkTimeLoading()) {
                long correctedElapsedRealtime = PrefsStore.WorkGroupSettings.getPhoneBootTime() + SystemClock.elapsedRealtime();
                // In this branch the result depends on the computed time falling inside the two
                // fixed bounds, inclusive.
                return !isWithinRange(correctedElapsedRealtime, 1640966400000L, 1775184128000L);
            } else if (PrefsStore.WorkGroupSettings.getElapsedRealTime() > 0 && PrefsStore.WorkGroupSettings.getElapsedRealTime() > SystemClock.elapsedRealtime()) {
                return true;
            } else {
                long elapsedRealtime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                if (Math.abs(elapsedRealtime - PrefsStore.WorkGroupSettings.getPhoneBootTime()) >= 5 * 60 * 1000 && elapsedRealtime > PrefsStore.WorkGroupSettings.getNetworkRealTime()) {
                    return true;
                }
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Both ends are inclusive; a NaN score fails both comparisons and so counts as within range.
     */
    public static boolean isWithinRange(double score, double min, double max) {
        return (!(score < min) && !(score > max));
    }

    /**
     * 判断时区是否是中国
     */
    public static boolean isChinaTimeZone(Context context) {

        // The flag lives in its own private preferences file, and a missing key reads as false.
        SharedPreferences prefs = context.getSharedPreferences("china_time_zone", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_china", false);

    }

    /**
     * 本机拍摄的照片按拍摄后经过的开机时长校正拍摄时间，否则返回原拍摄时间
     */
    public static String getCaptureTimeText(ExifInfoUserComment.DataBean dataBean) {
        // Stays empty when dataBean or its base info is null.
        String captureTime = "";
        if (dataBean != null && dataBean.getBaseInfo() != null) {
            captureTime = dataBean.getBaseInfo().getTime();
            long capture = dataBean.getBaseInfo().getCaptureTimeClockTime();
            long time = ExifUtils.parseTimeMillis(captureTime);
            // Uptime passed since capture; after a restart the uptime can be below the recorded
            // clock, making diff zero or negative.
            long diff = SystemClock.elapsedRealtime() - capture;
            String deviceId = "";
            if (dataBean.getBaseInfo().getUa() != null && dataBean.getBaseInfo().getUa().getDeviceID() != null) {
                deviceId = dataBean.getBaseInfo().getUa().getDeviceID();
            }
            // Adjusts only photos whose device ID matches this device and whose time parsed; a
            // 10:00:00 capture at clock 5,000 read at uptime 65,000 gives 10:01:00.
            if (diff > 0 && time != -1 && capture > 0 && deviceId.equals(ScreenUtil.getServiceInfo())) {
                String checktime = CommonUtils.DateUtils2.formatDateTime(time + diff);
                Logger.instance.logInfo("TimeUtils", "pic capture time = " + captureTime + ",captureClock = " + capture + "，diff = " + diff + ",checktime = " + checktime);
                return checktime;
            }
        }
        return captureTime;
    }




    /**
     * 格式化时间 改为中文
     */
    public static String formatDateChinese(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {

            Date date = formatter.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months are zero-based, hence the +1; a month of 03 and a day of 05 give
            // "3月5日".
            return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";

        } catch (ParseException e) {

            e.printStackTrace();

        }
        // Reached only when parsing fails.
        return "";
    }


}
