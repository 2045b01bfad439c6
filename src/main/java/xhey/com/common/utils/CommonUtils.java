package xhey.com.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.calvelin.android.framework.log.AppContext;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's small helpers, grouped by what they work on: sizes, the screen and device, the soft
 * keyboard, repeated clicks, the network, location switches, dates and files.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** Whether the clock is set from the network: 1 yes, 0 no, -1 unknown. */
    public static int getAutoTimeSwitch(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, -1);
    }

    /** Whether the time zone is set from the network: 1 yes, 0 no, -1 unknown. */
    public static int getAutoTimeZoneSwitch(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, -1);
    }

    /** How many times the device has started, or -1 when the system doesn't say. */
    public static int getBootCount(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
    }

    /** The kernel's id of the current boot, "" when it can't be read. */
    public static String getBootId() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/sys/kernel/random/boot_id"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The activity on top of this app's tasks, null when the app has no screen alive. */
    public static android.content.ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.topActivity != null) {
                return info.topActivity;
            }
        }
        return null;
    }

    /** Converts sizes given in dp to pixels of the context's display. */
    public static final class DensityUtil {

        private DensityUtil() {
        }

        public static int dpToPx(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int pxToDp(Context context, int px) {
            return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /** The screen, memory, ids and names of the device. */
    public static final class DeviceInfoUtil {

        private DeviceInfoUtil() {
        }

        private static Point realSize(Context context) {
            Point size = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getRealSize(size);
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                size.set(dm.widthPixels, dm.heightPixels);
            }
            return size;
        }

        public static int getScreenWidth(Context context) {
            return realSize(context).x;
        }

        public static int getScreenHeight(Context context) {
            return realSize(context).y;
        }

        /** The height an app window gets: the display without the system bars. */
        public static int getWindowHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        public static int getNavBarHeight(Context context) {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }

        public static String getDeviceId(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        /** The IMEI is not readable by apps on current Android; the device id stands for it. */
        public static String getImei(Context context) {
            return getDeviceId(context);
        }

        public static String getPhoneBrand() {
            return Build.BRAND;
        }

        /** Free megabytes on the storage that holds the path. */
        public static long getAvailableSpace(String path) {
            return new StatFs(path).getAvailableBytes() / (1024 * 1024);
        }

        /** The app's storage as available/total, e.g. 12.3 GB/64.0 GB. */
        public static String getFlashInfo(Context context) {
            StatFs stat = new StatFs(context.getFilesDir().getPath());
            return Formatter.formatFileSize(context, stat.getAvailableBytes()) + "/"
                    + Formatter.formatFileSize(context, stat.getTotalBytes());
        }

        public static String getManufacturer() {
            return Build.MANUFACTURER;
        }

        public static String getDeviceName() {
            return Build.MODEL;
        }

        private static ActivityManager.MemoryInfo memoryInfo(Context context) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
            return info;
        }

        public static String getAvailableMemory(Context context) {
            return Formatter.formatFileSize(context, memoryInfo(context).availMem);
        }

        public static String getTotalMemory(Context context) {
            return Formatter.formatFileSize(context, memoryInfo(context).totalMem);
        }

        public static boolean isDarkMode(Resources resources) {
            return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }

        /** The display's scale against the baseline 160 dpi. */
        public static float getDisplayScale(Resources resources) {
            return resources.getDisplayMetrics().density;
        }

        /** The text size the user chose, against the default 1. */
        public static float getFontScale(Resources resources) {
            return resources.getConfiguration().fontScale;
        }

        /** The size of the file in bytes, 0 when there is none. */
        public static long getFileSize(String path) {
            File file = new File(path);
            return file.isFile() ? file.length() : 0;
        }

        /** Whether another writer still holds the file: it exists but can't be opened to write. */
        public static boolean isFileLocked(String path) {
            File file = new File(path);
            return file.exists() && !file.canWrite();
        }
    }

    /** Shows and hides the soft keyboard. */
    public static final class KeyboardUtil {

        private KeyboardUtil() {
        }

        private static InputMethodManager imm(Context context) {
            return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        public static void showKeyboard(Context context, View view) {
            if (view == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager imm = imm(context);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        public static void hideKeyboard(Context context, View view) {
            if (view == null) {
                return;
            }
            InputMethodManager imm = imm(context);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /** Hides the keyboard from the activity's focused view. */
        public static void hideKeyboard(Activity activity) {
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            hideKeyboard(activity, view);
        }

        /** The keyboard counts as showing when it covers more than a quarter of the window. */
        public static boolean isKeyboardShowing(Activity activity) {
            View root = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight();
            return height > 0 && height - visible.bottom > height / 4;
        }
    }

    /** Tells a repeated click from a new one. */
    public static final class ClickGuard {

        private static final long DEFAULT_INTERVAL = 500L;

        private static long lastClickTime;

        private ClickGuard() {
        }

        public static boolean isFastClick() {
            return isFastClick(DEFAULT_INTERVAL);
        }

        /**
         * True when the last accepted click came less than intervalMs ago; otherwise this click
         * is accepted and its time kept.
         */
        public static synchronized boolean isFastClick(long intervalMs) {
            long now = android.os.SystemClock.elapsedRealtime();
            if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
                return true;
            }
            lastClickTime = now;
            return false;
        }
    }

    /** The state of the network connection. */
    public static final class NetworkUtils2 {

        private NetworkUtils2() {
        }

        private static NetworkInfo activeNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        }

        public static boolean isNetworkAvailable(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        }

        /** The kind of the connected network, such as WIFI or MOBILE, or NONE. */
        public static String getNetworkType(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        }
    }

    /** The location switches of the device. */
    public static final class LocationUtil {

        private LocationUtil() {
        }

        private static LocationManager manager(Context context) {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        public static boolean isGpsProviderEnabled(Context context) {
            LocationManager lm = manager(context);
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        public static boolean isNetworkProviderEnabled(Context context) {
            LocationManager lm = manager(context);
            return lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        /** Location is on when either the GPS or the network provider is. */
        public static boolean isLocationServiceEnabled(Context context) {
            return isGpsProviderEnabled(context) || isNetworkProviderEnabled(context);
        }
    }

    /** Formats and parses dates and times in the device's time zone. */
    public static final class DateUtils2 {

        private DateUtils2() {
        }

        public static SimpleDateFormat getSimpleDateFormat(String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault());
        }

        public static String format(String pattern, long millis) {
            return getSimpleDateFormat(pattern).format(new Date(millis));
        }

        /** A date as year-month-day, e.g. 2024-03-05. */
        public static String format(Date date) {
            return formatDate(date);
        }

        public static String formatDate(Date date) {
            return getSimpleDateFormat("yyyy-MM-dd").format(date);
        }

        public static String formatDate(long millis) {
            return formatDate(new Date(millis));
        }

        public static String formatDate(String pattern, long millis) {
            return format(pattern, millis);
        }

        /** Hours and minutes, e.g. 09:05. */
        public static String formatTime(long millis) {
            return format("HH:mm", millis);
        }

        public static String formatDateTime(long millis) {
            return format("yyyy-MM-dd HH:mm:ss", millis);
        }

        /** The form photos carry their capture time in, e.g. 2024:03:05 09:05:00. */
        public static String formatTimestamp(long millis) {
            return format("yyyy:MM:dd HH:mm:ss", millis);
        }

        /** A time for file names, to the millisecond so two shots in one second keep apart, e.g. 20240305_090500_123. */
        public static String formatFileTime(long millis) {
            return format("yyyyMMdd_HHmmss_SSS", millis);
        }

        /** A date as the user reads it, e.g. 2024年3月5日. */
        public static String formatDisplayDate(long millis) {
            return format("yyyy年M月d日", millis);
        }

        /** A birthday as the user reads it, e.g. 2024年3月5日. */
        public static String getDateText(Date date) {
            return formatDisplayDate(date.getTime());
        }

        /** A birthday in short, e.g. 2024.03.05. */
        public static String getShortDateText(Date date) {
            return getY_mm_dd_dot(date.getTime());
        }

        /** The age at now of one born at birth, in years, months and days, e.g. 1岁2个月3天; the parts before the first non-zero one are left out. */
        public static String getAgeText(Date birth, Date now) {
            int[] age = ageParts(birth, now);
            StringBuilder text = new StringBuilder();
            if (age[0] > 0) {
                text.append(age[0]).append("岁");
            }
            if (age[0] > 0 || age[1] > 0) {
                text.append(age[1]).append("个月");
            }
            return text.append(age[2]).append("天").toString();
        }

        /** The age in its two largest parts: 1岁2个月, 2个月3天 or 3天. */
        public static String getShortAgeText(Date birth, Date now) {
            int[] age = ageParts(birth, now);
            if (age[0] > 0) {
                return age[0] + "岁" + age[1] + "个月";
            }
            if (age[1] > 0) {
                return age[1] + "个月" + age[2] + "天";
            }
            return age[2] + "天";
        }

        /** The age in whole years and months, e.g. 1岁2个月 or 2个月; years are left out below one. */
        public static String formatAgeYearMonth(Date birth, Date now) {
            int[] age = ageParts(birth, now);
            return (age[0] > 0 ? age[0] + "岁" : "") + age[1] + "个月";
        }

        /** The age as a count of calendar days from birth to now, e.g. 400天; a birth after now gives 0天. */
        public static String formatAgeDayTotal(Date birth, Date now) {
            Calendar from = Calendar.getInstance();
            from.setTime(birth);
            Calendar to = Calendar.getInstance();
            to.setTime(now);
            long days = 0;
            while (from.before(to) && (from.get(Calendar.YEAR) != to.get(Calendar.YEAR)
                    || from.get(Calendar.DAY_OF_YEAR) != to.get(Calendar.DAY_OF_YEAR))) {
                from.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
            return days + "天";
        }

        /** Whole years, months and days from birth to now; a birth after now gives zeros. */
        private static int[] ageParts(Date birth, Date now) {
            Calendar from = Calendar.getInstance();
            from.setTime(birth);
            Calendar to = Calendar.getInstance();
            to.setTime(now);
            if (from.after(to)) {
                return new int[]{0, 0, 0};
            }
            int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
            int months = to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
            int days = to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
            if (days < 0) {
                months--;
                Calendar previous = (Calendar) to.clone();
                previous.add(Calendar.MONTH, -1);
                days += Math.max(previous.getActualMaximum(Calendar.DAY_OF_MONTH), from.get(Calendar.DAY_OF_MONTH));
            }
            if (months < 0) {
                years--;
                months += 12;
            }
            return new int[]{years, months, days};
        }

        /** The year, e.g. 2024年. */
        public static String getYearText(long millis) {
            return format("yyyy年", millis);
        }

        /** The day of the month with two digits, e.g. 05. */
        public static String formatDayNumber(long millis) {
            return format("dd", millis);
        }

        /** The part of the day by the hour: 凌晨 before 6, 上午 before 12, 中午 before 14, 下午 before 18, else 晚上. */
        public static String getTimeOfDay(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour < 6) {
                return "凌晨";
            } else if (hour < 12) {
                return "上午";
            } else if (hour < 14) {
                return "中午";
            } else if (hour < 18) {
                return "下午";
            }
            return "晚上";
        }

        /** The solar term the day falls in, e.g. 清明. */
        public static String formatSolarTerm(long millis) {
            return com.nlf.calendar.Lunar.fromDate(new Date(millis)).getPrevJieQi(true).getName();
        }

        /** A day as the date-range and time-style pickers keep it, e.g. 2024-03-05. */
        public static String getYuanDaoTime(long millis) {
            return formatDate(millis);
        }

        /** The part of the day a moment falls in, e.g. 上午: the first word of time style 9, which the sanitation and segment covers read as the time's describe word. */
        public static String getCurTime(long millis) {
            return getTimeOfDay(millis);
        }

        public static String formatRequestDate(long millis) {
            return formatDate(millis);
        }

        public static String getY_mm_dd_dot(long millis) {
            return format("yyyy.MM.dd", millis);
        }

        public static String formatWeekday(long millis) {
            return format("EEEE", millis);
        }

        public static String getWeekdayName(long millis) {
            return formatWeekday(millis);
        }

        public static int getYear(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            return calendar.get(Calendar.YEAR);
        }

        public static boolean isSameDay(long first, long second) {
            return formatDate(first).equals(formatDate(second));
        }

        public static boolean isToday(long millis) {
            return isSameDay(millis, System.currentTimeMillis());
        }

        /** A message's time: the time alone today, e.g. 09:05; else the date too, e.g. 2024-03-05 09:05. */
        public static String formatTimeTag(long millis) {
            return isToday(millis) ? formatTime(millis) : format("yyyy-MM-dd HH:mm", millis);
        }

        public static Date getDayStartTime(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        public static Date getDayEndTime(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            return calendar.getTime();
        }

        /** Reads "yyyy-MM-dd HH:mm:ss" (or "yyyy:MM:dd HH:mm:ss"); 0 when it can't be read. */
        public static long parseDateTime(String text) {
            if (text == null) {
                return 0;
            }
            try {
                return getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(normalizeTime(text)).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }

        /** Turns a photo's "yyyy:MM:dd HH:mm:ss" into "yyyy-MM-dd HH:mm:ss"; other text stays. */
        public static String normalizeTime(String text) {
            if (text != null && text.length() >= 10 && text.charAt(4) == ':' && text.charAt(7) == ':') {
                return text.substring(0, 4) + "-" + text.substring(5, 7) + "-" + text.substring(8);
            }
            return text;
        }

        /**
         * A time stored as a count of units (seconds when unit is 1000) in milliseconds; text that
         * holds no number gives defaultValue.
         */
        public static long normalizeTime(String text, long defaultValue, int unit) {
            if (text == null) {
                return defaultValue;
            }
            try {
                return Long.parseLong(text.trim()) * unit;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** A play time as minutes and seconds, e.g. 03:07. */
        /** A day given as year-month-day, e.g. 2024-03-05, in milliseconds; 0 when it can't be read. */
        public static long parseDate(String text) {
            if (text == null) {
                return 0;
            }
            try {
                return getSimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }

        /** Month and day as the user reads them, e.g. 3月5日. */
        public static String formatMonthDay(long millis) {
            return format("M月d日", millis);
        }

        public static String formatMonthDay(int month, int day) {
            return month + "月" + day + "日";
        }

        /** Month and day with dots, e.g. 03.05. */
        public static String formatMdDot(long millis) {
            return format("MM.dd", millis);
        }

        /** Year and month, e.g. 2024-03. */
        public static String getY_m(long millis) {
            return format("yyyy-MM", millis);
        }

        /** Hours, minutes and seconds, e.g. 09:05:30. */
        public static String getTimeHMS(long millis) {
            return format("HH:mm:ss", millis);
        }

        /** The month of the date, 1 to 12. */
        public static int getMonth(long millis) {
            return getCalendarByTimeMillis(millis).get(Calendar.MONTH) + 1;
        }

        /** The number of days in the month (1 to 12) of the year. */
        public static int getDaysOfMonth(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        public static Calendar getCalendarByTimeMillis(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            return calendar;
        }

        /** The start (00:00) of the day the time falls on. */
        public static long getDayStart(long millis) {
            return getDayStartTime(new Date(millis)).getTime();
        }

        /** The start of the day the given number of days before today. */
        public static Date daysAgo(int days) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return getDayStartTime(calendar.getTime());
        }

        public static String formatDaysAgo(int days, String pattern) {
            return format(pattern, daysAgo(days).getTime());
        }

        public static String formatDuration(long millis) {
            long seconds = Math.max(0, millis) / 1000;
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }
    }

    /** Deletes and copies files given by path. */
    public static final class StoragePaths {

        private StoragePaths() {
        }

        /** Deletes the file, or the folder with all it holds. */
        public static boolean deleteFile(String path) {
            return path != null && deleteFile(new File(path));
        }

        public static boolean deleteFile(File file) {
            if (file == null || !file.exists()) {
                return false;
            }
            FileRefCounter.dispatch(Action.DELETE, file);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
            return file.delete();
        }

        private static String savePath;

        /** What checkDcimDir found wrong last, for the failure trace; null when nothing was. */
        public static Throwable dcimErrorInfo;

        /** The system camera's album, DCIM/Camera: photos and videos go there by default. */
        public static File getDefaultDir() {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        }

        /** Where new photos and videos are saved: the folder given last, else the default album. */
        public static String getPictureDir() {
            return savePath != null ? new File(savePath).getPath() : getDefaultDir().getPath();
        }

        public static void updateSavePath(String path) {
            savePath = path;
        }

        /** Makes the user's own folder, where the app keeps that user's files. */
        public static void setUserRoot(String path) {
            new File(path).mkdirs();
        }

        public static String getPicPath(long millis) {
            return getPictureDir() + File.separator + "IMG_" + DateUtils2.formatFileTime(millis) + ".jpg";
        }

        /** The untouched shot kept beside the stamped one. */
        public static String getOriginalPicPath(long millis) {
            return getPictureDir() + File.separator + "IMG_" + DateUtils2.formatFileTime(millis) + "_original.jpg";
        }

        public static String getVideoPath() {
            return getPictureDir() + File.separator + "VID_" + DateUtils2.formatFileTime(System.currentTimeMillis()) + ".mp4";
        }

        public static String buildPath(String time, String name) {
            return getPictureDir() + File.separator + time + name;
        }

        /** A file in the app's temp folder named by the time, for a picture made on the way. */
        public static String getTempPath(long millis) {
            return AppFileDirs.getInstance().getTempDir() + millis + ".jpg";
        }

        public static File getDownloadDir() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }

        /** Whether the system's DCIM folder can't take photos. */
        public static boolean hasSystemDcimError() {
            return getErrorDcimDir() != null;
        }

        /** The system's DCIM folder when it can't take photos, else null. */
        public static File getErrorDcimDir() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            return checkDcimDir(dir) ? dir : null;
        }

        /** Whether the folder is broken (missing, not a folder, read-only), noting which in dcimErrorInfo. */
        public static boolean checkDcimDir(File dir) {
            if (!dir.exists()) {
                dcimErrorInfo = new java.io.IOException("missing: " + dir);
            } else if (!dir.isDirectory()) {
                dcimErrorInfo = new java.io.IOException("not a directory: " + dir);
            } else if (!dir.canWrite()) {
                dcimErrorInfo = new java.io.IOException("not writable: " + dir);
            } else {
                dcimErrorInfo = null;
                return false;
            }
            return true;
        }

        /** Makes the default album, with DCIM above it, and returns it. */
        public static File createParentAlbumDir() {
            File dir = getDefaultDir();
            dir.mkdirs();
            return dir;
        }

        /** Has the media scanner read the files in the folder, so the gallery shows them. */
        public static void scanDirectory(String dir) {
            File[] files = new File(dir).listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getPath();
            }
            MediaScannerConnection.scanFile(AppContext.context, paths, null, null);
        }

        /** Deletes what the folder holds and keeps the folder. */
        public static void clearDir(String path) {
            File[] children = path == null ? null : new File(path).listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }

        public static boolean copyFile(String fromPath, String toPath) {
            try (java.io.InputStream in = new java.io.FileInputStream(fromPath);
                 java.io.OutputStream out = new java.io.FileOutputStream(toPath)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }
    }

    /**
     * The maker's system build (ROM) the app runs on, read from the system properties each ROM
     * sets: its name (MIUI, EMUI, OPPO, VIVO, SMARTISAN, FLYME, else the upper-cased maker) and the
     * version that property holds (such as "V125" on MIUI or "EmotionUI_11.0.1" on EMUI).
     */
    public static final class RomInfo {

        private static String romName;
        private static String romVersion;

        private RomInfo() {
        }

        private static String property(String name) {
            try {
                Class<?> properties = Class.forName("android.os.SystemProperties");
                return (String) properties.getMethod("get", String.class).invoke(null, name);
            } catch (Exception e) {
                return null;
            }
        }

        private static synchronized void detect() {
            if (romName != null) {
                return;
            }
            String[][] roms = {{"MIUI", "ro.miui.ui.version.name"}, {"EMUI", "ro.build.version.emui"},
                    {"OPPO", "ro.build.version.opporom"}, {"VIVO", "ro.vivo.os.version"},
                    {"SMARTISAN", "ro.smartisan.version"}};
            for (String[] rom : roms) {
                String value = property(rom[1]);
                if (value != null && !value.isEmpty()) {
                    romVersion = value;
                    romName = rom[0];
                    return;
                }
            }
            if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase(Locale.ROOT).contains("FLYME")) {
                romVersion = Build.DISPLAY;
                romName = "FLYME";
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
            }
        }

        public static String getRomName() {
            detect();
            return romName;
        }

        public static String getRomVersion() {
            detect();
            return romVersion;
        }

        /** Flyme, whose camera keeps its own grant (the mHasPermission field). */
        public static boolean isCustomRom() {
            return "FLYME".equals(getRomName());
        }

        /** A Meizu device under another build, whose camera keeps the same field. */
        public static boolean isVendorRom() {
            return "MEIZU".equalsIgnoreCase(Build.MANUFACTURER);
        }

        /**
         * OPPO and vivo builds before runtime permissions: they grant in their own manager, so
         * only opening the camera tells.
         */
        public static boolean isCameraTestRom() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && ("OPPO".equals(getRomName()) || "VIVO".equals(getRomName()));
        }
    }

    /** What a finished screen leaves behind in the system. */
    public static final class ActivityHelper {

        private ActivityHelper() {
        }

        /**
         * Lets go of a destroyed activity: the input method manager keeps the last views that had
         * the keyboard, and through them the activity; those that belong to it are cleared.
         */
        public static void release(Activity activity) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
                try {
                    java.lang.reflect.Field field = InputMethodManager.class.getDeclaredField(name);
                    field.setAccessible(true);
                    Object view = field.get(imm);
                    if (view instanceof View && ((View) view).getContext() == activity) {
                        field.set(imm, null);
                    }
                } catch (Throwable ignored) {
                    // Fields this Android version doesn't have hold nothing to clear.
                }
            }
        }
    }

    /** The app's own build facts: its version, package, manifest meta-data and BuildConfig fields. */
    public static final class BuildConfigReader {

        private BuildConfigReader() {
        }

        private static PackageInfo packageInfo(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public static String getVersionName(Context context) {
            PackageInfo info = packageInfo(context);
            return info == null || info.versionName == null ? "" : info.versionName;
        }

        public static int getVersionCode(Context context) {
            PackageInfo info = packageInfo(context);
            return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
        }

        public static String getPackageName(Context context) {
            return context.getPackageName();
        }

        /** A value of the app's manifest meta-data, or null when there is none. */
        public static String getMetaData(Context context, String key) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = info.metaData == null ? null : info.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /** The name another installed app shows, or "" when it is not installed. */
        public static String getAppName(Context context, String packageName) {
            PackageManager manager = context.getPackageManager();
            try {
                return String.valueOf(manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        /** A field of the app's generated BuildConfig, as text; "" when the build has no such field. */
        public static String readConfig(Context context, String field) {
            try {
                Object value = Class.forName(context.getPackageName() + ".BuildConfig").getField(field).get(null);
                return value == null ? "" : String.valueOf(value);
            } catch (ReflectiveOperationException e) {
                return "";
            }
        }

        /** Opens the system installer on the downloaded package. */
        public static void installApk(Context context, String path) {
            // The package goes as a file:// address, as the app's shares send files.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
