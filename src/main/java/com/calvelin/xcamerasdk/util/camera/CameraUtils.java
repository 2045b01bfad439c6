/*
 * Static helpers for a camera SDK, grouped into nested classes: running Runnables on the main
 * thread, inside a try block or under a semaphore; recycling, scaling and saving bitmaps; building
 * directories under the app's files directory; rating free external storage; rounding and
 * formatting numbers; hiding views and showing dialogs; checking device brands; and sending log
 * events to the registered CVEventListener depending on capture state. Every FileUtils path method
 * reads AppContext.context, so that context must be set before any of them is called. The only
 * mutable state here is the static last-call time inside each of the two throttle classes.
 */
package com.calvelin.xcamerasdk.util.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.managers.CameraStatsReporter;
import com.calvelin.xcamerasdk.managers.CaptureStatsReporter;
import com.calvelin.xcamerasdk.ui.ConfirmDialog;
import com.calvelin.xcamerasdk.util.Check;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import xhey.com.common.utils.FileProxy;

public class CameraUtils {
    /**
     * The runnable is queued on the Android main looper through the RxAndroid scheduler rather
     * than run inline, so it runs later even when called from the main thread.
     */
    public static void runOnMainThread(Runnable r) {
        AndroidSchedulers.mainThread().scheduleDirect(r);
    }

    /**
     * Only Exception is caught, so an Error thrown by the runnable still propagates; a caught
     * exception is logged as fatal with its full stack trace under the given tag.
     */
    public static void runSafely(String tag, Runnable r) {
        try {
            r.run();
        } catch (Exception ex) {
            Logger.instance.logFatal(tag, "exception info = " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Waits up to 2000 ms for a permit. On timeout it logs and still runs the job, just without
     * holding a permit. The acquired flag makes sure only a permit actually taken is released, so
     * a timed-out call never adds an extra permit.
     */
    public static void runWithSemaphore(Semaphore semaphore, Runnable job, String tag, String logMsg) {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.instance.logFatal(Check.INSTANCE.getSafeString(tag), Check.INSTANCE.getSafeString(logMsg));
            }
            if (job != null) {
                job.run();
            }
            // This release is skipped when the job throws, and the catch block releases instead,
            // so the permit is returned exactly once on either path.
            if (acquired) {
                semaphore.release();
            }
        } catch (Exception ex) {
            if (acquired) {
                semaphore.release();
            }
            Logger.instance.logFatal(Check.INSTANCE.getSafeString(tag), Check.INSTANCE.getSafeString(logMsg) + " exception");
        }
    }

    // Unlike runWithSemaphore, the permit is kept after the job completes; it is only released on exception.
    public static void runWithSemaphoreTimeout(Semaphore semaphore, Runnable job, String tag, String logMsg) {
        boolean acquired = false;
        try {
            // The wait and the timeout behaviour match runWithSemaphore. On a one-permit
            // semaphore, a successful run leaves the permit taken, so the next caller waits the
            // full 2 s and logs unless something else releases it.
            acquired = semaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS);
            if (!acquired) {
                Logger.instance.logFatal(Check.INSTANCE.getSafeString(tag), Check.INSTANCE.getSafeString(logMsg));
            }
            if (job != null) {
                job.run();
            }
        } catch (Exception ex) {
            if (acquired) {
                semaphore.release();
            }
            Logger.instance.logFatal(Check.INSTANCE.getSafeString(tag), Check.INSTANCE.getSafeString(logMsg) + " exception");
        }
    }

    /**
     * Sorts sizes in ascending order by width only. Two sizes with equal widths compare as 0
     * whatever their heights, so a stable sort keeps their original order.
     */
    public static class SizeWidthComparator implements Comparator<Size> {
        @Override
        public int compare(Size size1, Size size2) {
            return compareWidth(size1, size2);
        }

        public int compareWidth(Size size1, Size size2) {
            if (size1.getWidth() == size2.getWidth()) {
                return 0;
            }
            // Compares with a branch instead of subtracting the two widths.
            return size1.getWidth() > size2.getWidth() ? 1 : -1;
        }
    }

    public static class OppoDevice {
        public static boolean isOppo() {
            // Lowercases the brand and looks for "oppo" as a substring, so any brand name
            // containing it matches.
            return Check.INSTANCE.getSafeString(Build.BRAND.toLowerCase()).contains("oppo");
        }
    }

    public static class BitmapUtils {
        public static void recycle(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        public static boolean isAlive(Bitmap bitmap) {
            return bitmap != null && !bitmap.isRecycled();
        }

        /**
         * Writes a JPEG at quality 90. Closing the stream with try-with-resources happens before
         * true is returned, so true means the file was opened, written and closed without an
         * IOException. The boolean result of compress is not checked.
         */
        public static boolean saveJpeg(Bitmap bitmap, String outputFile) {
            try {
                FileProxy file = new FileProxy(outputFile);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Scales uniformly so the longer side becomes newSize. For example, 4000×3000 with newSize
         * 1000 gives a ratio of 0.25 and a 1000×750 result. A newSize larger than the longer side
         * enlarges the bitmap.
         */
        public static Bitmap scaleBitmap(Bitmap bitmap, int newSize) {
            if (bitmap == null) {
                return null;
            }
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int max = Math.max(height, width);
            float scaleRatio = ((float) newSize) / max;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRatio, scaleRatio);
            Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            // createBitmap can hand back the source itself when the matrix changes nothing (ratio
            // 1), so the source is recycled only when a separate bitmap came back. Callers must
            // not use the input bitmap after this call.
            if (newBmp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return newBmp;
        }
    }

    public static class FileUtils {
        /**
         * Lines are joined with no separator, so line breaks are lost: a resource holding "a" and
         * "b" on two lines returns "ab". Any failure returns "", which cannot be told apart from
         * an empty resource.
         */
        public static String readRawResource(Context context, int resourceId) {
            String codeString = "";
            try (InputStreamReader isReader = new InputStreamReader(context.getResources().openRawResource(resourceId));
                 BufferedReader bReader = new BufferedReader(isReader)) {
                while (true) {
                    String line = bReader.readLine();
                    if (line == null) {
                        break;
                    }
                    codeString = codeString + line;
                }
                return codeString;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Returns false for a null file, a missing file, a zero-length file, or any exception
         * thrown while checking.
         */
        public static boolean isNonEmptyFile(File file) {
            boolean isNonEmpty = false;
            if (file != null) {
                try {
                    if (file.exists()) {
                        if (file.length() > 0L) {
                            isNonEmpty = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
            return isNonEmpty;
        }

        /**
         * Success means no exception was thrown. A false return from createNewFile, such as a file
         * created at the same moment by another caller, still counts as true.
         */
        public static boolean ensureDefaultConfigFile() {
            boolean success = false;
            try {
                File configDir = getDefaultConfigDir();
                // The directory's mkdirs result is never checked, so a directory that could not be
                // made makes createNewFile throw, and this returns false through the catch.
                if (configDir == null) {
                    return false;
                }
                File configFile = new File(configDir, ".config");
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
                success = true;
            } catch (Exception e) {
            }
            return success;
        }

        /**
         * Same steps as ensureDefaultConfigFile, but on the directory from getAltConfigDir.
         */
        public static boolean ensureAltConfigFile() {
            boolean success = false;
            try {
                File configDir = getAltConfigDir();
                if (configDir == null) {
                    return false;
                }
                File configFile = new File(configDir, ".config");
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
                success = true;
            } catch (Exception e) {
            }
            return success;
        }

        private static File getDefaultConfigDir() {
            // The path is built outside the try block. Only the File work inside can be turned
            // into a null return.
            String configDirPath = AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("320922035116938").concat(File.separator).concat("10302128427354").concat(File.separator).concat("72321882817158").concat(File.separator);
            try {
                File configDir = new File(configDirPath);
                if (!configDir.exists()) {
                    configDir.mkdirs();
                }
                return configDir;
            } catch (Exception e) {
                return null;
            }
        }

        private static File getAltConfigDir() {
            String configDirPath = AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("28266121424344").concat(File.separator).concat("17214712328940").concat(File.separator).concat("19385282786477").concat(File.separator);
            try {
                File configDir = new File(configDirPath);
                if (!configDir.exists()) {
                    configDir.mkdirs();
                }
                return configDir;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns the app files directory plus cv_local_temporary_res_zip/appId/resourceId/,
         * creating it if needed. A null appId or resourceId makes String.concat throw a
         * NullPointerException before the try block, so that exception reaches the caller.
         */
        public static File getTempResDir(String appId, String resourceId) {
            String tempResourceDirPath = AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("cv_local_temporary_res_zip").concat(File.separator).concat(appId).concat(File.separator).concat(resourceId).concat(File.separator);
            try {
                File tempResourceDir = new FileProxy(tempResourceDirPath);
                if (!tempResourceDir.exists()) {
                    tempResourceDir.mkdirs();
                }
                return tempResourceDir;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Builds the same path string as getTempResDir but never creates the directory. The two
         * must stay identical.
         */
        public static String getTempResPath(String appId, String resourceId) {
            return AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("cv_local_temporary_res_zip").concat(File.separator).concat(appId).concat(File.separator).concat(resourceId).concat(File.separator);
        }

        /**
         * Because getTempResDir is called inside this try block, a null appId or resourceId ends
         * up as a null return here instead of an exception.
         */
        public static File getTempResFile(String appId, String resourceId, String fileName) {
            try {
                File tempResourceDir = getTempResDir(appId, resourceId);
                if (tempResourceDir == null) {
                    return null;
                }
                return new FileProxy(tempResourceDir, fileName);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Same layout as getTempResDir, but under cv_local_template_zip. The directory is created
         * if it does not exist.
         */
        public static File getTemplateDir(String appId, String templateId) {
            String templateDirPath = AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("cv_local_template_zip").concat(File.separator).concat(appId).concat(File.separator).concat(templateId).concat(File.separator);
            try {
                File templateDir = new FileProxy(templateDirPath);
                if (!templateDir.exists()) {
                    templateDir.mkdirs();
                }
                return templateDir;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns null only when getUserImageDir caught an exception. The file itself is never
         * created here.
         */
        public static File getUserImageFile(String fileName) {
            File imageDir = getUserImageDir();
            if (imageDir == null) {
                return null;
            }
            return new FileProxy(imageDir, fileName);
        }

        private static File getUserImageDir() {
            String imageDirPath = AppContext.context.getFilesDir().getAbsolutePath().concat(File.separator).concat("cv_user_image_data").concat(File.separator);
            try {
                File imageDir = new FileProxy(imageDirPath);
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                return imageDir;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns 0 for an empty path, a missing path or a directory. Otherwise it returns the
         * file's size in bytes.
         */
        public static long getFileLength(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return 0;
            }
            File sdcardpicFile = new FileProxy(filePath);
            if (sdcardpicFile.exists() && sdcardpicFile.isFile()) {
                return sdcardpicFile.length();
            }
            return 0;
        }

        // Below 15 MB free: FULL; below 100 MB free: LOW; otherwise ENOUGH.
        public static int getSdcardFreeLevel() {
            try {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(sdcard.getPath());
                    long blockSize = stat.getBlockSizeLong();
                    long blocks = stat.getBlockCountLong();
                    // Only blocks available to the app are counted. 15728640 is 15 × 1024 × 1024
                    // and 104857600 is 100 × 1024 × 1024.
                    long availableSpace = stat.getAvailableBlocksLong() * blockSize;
                    if (availableSpace < 15728640L) {
                        long totalSizeKb = (blockSize * blocks) / 1024L;
                        Log.d("CameraUtil", "min = 15360KB, total = " + totalSizeKb + "KB");
                        return CameraConstants.ModeConstants.modeTwo;
                    }
                    if (availableSpace < 104857600L) {
                        return CameraConstants.ModeConstants.modeOne;
                    }
                    return CameraConstants.ModeConstants.modeNone;
                }
                // Unmounted or unavailable storage gives the same result as the below-15 MB case.
                return CameraConstants.ModeConstants.modeTwo;
            } catch (Exception e) {
                // A read failure posts event -14 to the listener and returns modeNone, the same
                // value as plenty of space.
                ServiceLocator.getInstance(CVEventListener.class).onMessage(-14, "read sdcard error");
                return CameraConstants.ModeConstants.modeNone;
            }
        }
    }

    public static class NumberUtils {
        /**
         * Encodes to UTF-8 and decodes again. Text that cannot be encoded, such as an unpaired
         * surrogate, comes back with '?' in its place. UTF-8 is always supported, so the null
         * return is not reached in practice. A null watermark throws a NullPointerException that
         * is not caught here.
         */
        public static String utf8Normalize(String watermark) {
            String utf8Watermark = null;
            try {
                utf8Watermark = new String(watermark.getBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return utf8Watermark;
        }

        public static float roundOneDecimal(float val) {
            BigDecimal big = new BigDecimal(val);
            // ROUND_HALF_UP is applied to the exact binary value of the float.
            // For example, 2.25f gives 2.3, but 1.05f is stored as 1.0499999… and gives 1.0.
            return big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        /**
         * Rounds half-up to one decimal the same way as roundOneDecimal, then drops ".0" when the
         * fraction is under 0.01. For example, 2.04f gives "2×" and 1.5f gives "1.5×".
         */
        public static String formatZoom(float val) {
            BigDecimal big = new BigDecimal(val);
            float finalRatio = big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (finalRatio - ((int) finalRatio) < 0.01d) {
                return ((int) finalRatio) + "×";
            }
            return finalRatio + "×";
        }

        /**
         * Integer.parseInt does not trim and rejects values outside the int range. So " 12", "12a"
         * and "3000000000" all return defaultValue.
         */
        public static int parseIntOrDefault(String input, int defaultValue) {
            if (Check.INSTANCE.isEmpty(input)) {
                return defaultValue;
            }
            try {
                return Integer.parseInt(input);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static class DecimalCompare {
        /**
         * Each value is formatted to one decimal with DecimalFormat's default HALF_EVEN rounding,
         * and the two strings are compared. For example, 1.24 and 1.16 both give "1.2", and 1.25
         * gives "1.2" as well. Both values go through the same format, so the locale's decimal
         * separator does not affect the result.
         */
        public static boolean isSameOneDecimal(double value1, double value2) {
            DecimalFormat df = new DecimalFormat(".0");
            String strA = df.format(value1);
            String strB = df.format(value2);
            return TextUtils.equals(strA, strB);
        }
    }

    public static class ViewUtils {
        /**
         * A null array or null entries are skipped. A view is touched only when it is not already
         * GONE.
         */
        public static void hideViews(View... views) {
            if (views == null) {
                return;
            }
            for (View view : views) {
                if (view != null && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Builds a ConfirmDialog with an empty first argument and a fixed message and button text.
         * It is shown through showDialogSafely, so a failing show does not crash the caller.
         */
        public static void showLowStorageDialog(FragmentActivity activity) {
            ConfirmDialog dialog = new ConfirmDialog(activity, "", "手机存储空间不足，无法正常拍摄照片。请及时清理空间。", "好", null);
            showDialogSafely(dialog);
        }

        /**
         * Exceptions from show, such as a window token that is no longer valid because the
         * activity has gone, are printed and swallowed.
         */
        public static void showDialogSafely(Dialog dialog) {
            if (dialog != null) {
                try {
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static class DeviceUtils {
        public static String getAndroidId(Context context) {
            String androidId = "";
            try {
                // "android_id" is the Settings.Secure.ANDROID_ID key. getString can still return
                // null when the setting is absent. Only an exception leaves the value as "".
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception ignored) {
            }
            return androidId;
        }

        /**
         * Matches the manufacturer exactly, ignoring case, unlike isOppo, which does a substring
         * match on the brand.
         */
        public static boolean isHuawei() {
            return Check.INSTANCE.getSafeString(Build.MANUFACTURER).equalsIgnoreCase("huawei");
        }

        public static boolean isHonor() {
            return Check.INSTANCE.getSafeString(Build.MANUFACTURER).equalsIgnoreCase("honor");
        }
    }

    public static class CameraLog {
        /**
         * Outside an active picture-taking session the event goes only to onMessage. During a
         * session it goes to onTrackError, and also to onInfo while a capture is in progress.
         */
        public static void logInfo(int eventCode, String msg) {
            if (!CameraStatsReporter.getInstance().takePicActive) {
                ServiceLocator.getInstance(CVEventListener.class).onMessage(eventCode, msg);
                return;
            }
            ServiceLocator.getInstance(CVEventListener.class).onTrackError(eventCode, msg);
            if (CaptureStatsReporter.CaptureStats.isCapturing) {
                ServiceLocator.getInstance(CVEventListener.class).onInfo(eventCode, msg);
            }
        }

        /**
         * Same routing as logInfo, but onInfo is never called.
         */
        public static void logDebug(int eventCode, String msg) {
            if (!CameraStatsReporter.getInstance().takePicActive) {
                ServiceLocator.getInstance(CVEventListener.class).onMessage(eventCode, msg);
            } else {
                ServiceLocator.getInstance(CVEventListener.class).onTrackError(eventCode, msg);
            }
        }
    }

    public static class Throttle {
        /**
         * This one static timestamp is shared by every caller of Throttle. It starts at 0, so the
         * first call always gets through.
         */
        private static long lastCallTime;

        // Returns true if called again within the given interval since the last accepted call.
        public static boolean isThrottled(long throttleDurationMs) {
            long callTime = System.currentTimeMillis();
            long interval = callTime - lastCallTime;
            // Calls that are blocked do not move lastCallTime, so the window counts from the last
            // accepted call. With a 500 ms duration and a call accepted at t=1000, a call at 1300
            // is throttled, and a call at 1600 is accepted and becomes the new start. An interval
            // of 0 or less, meaning the same millisecond or a clock that moved back, is accepted.
            if (0 < interval && interval < throttleDurationMs) {
                return true;
            }
            lastCallTime = callTime;
            return false;
        }
    }

    /**
     * Same logic as Throttle, but with its own separate timestamp, so the two throttles never
     * block each other.
     */
    public static class SecondThrottle {
        private static long lastCallTime;

        // Returns true if called again within the given interval since the last accepted call.
        public static boolean isThrottled(long throttleDurationMs) {
            long callTime = System.currentTimeMillis();
            long interval = callTime - lastCallTime;
            // The window rules, the same-millisecond case and the backward-clock case are the same
            // as in Throttle.
            if (0 < interval && interval < throttleDurationMs) {
                return true;
            }
            lastCallTime = callTime;
            return false;
        }
    }
}
