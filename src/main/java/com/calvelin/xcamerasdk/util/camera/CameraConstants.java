/*
 * Shared camera-side constants and small helpers grouped as nested static classes. ThemeColors and
 * ModeConstants are plain static values. BeautyDimens converts fixed dp sizes to pixels on first
 * use and caches them. ErrorMessages turns the negative integer error codes used by capture and
 * camera code into retry delays, category checks, log-style message strings and a user-facing
 * toast or dialog. Every member is static, so all callers share one copy of each value.
 */
package com.calvelin.xcamerasdk.util.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.util.ToastUtils;

public class CameraConstants {
    /**
     * Public, static and non-final, so any caller can replace it for every other reader.
     */
    public static String defaultText = "";
    /**
     * Parsed with Color.parseColor, so an eight-digit string is read as alpha then RGB; the
     * overlay's leading cc makes it a partly transparent white.
     */
    public static class ThemeColors {
        /**
         * Mutable static field: reassigning it changes the overlay color for every later reader.
         */
        public static int overlayColor = Color.parseColor("#ccffffff");
        public static int backgroundColor = Color.parseColor("#FFFBF7");
    }


    /**
     * Each getter converts its dp value to pixels once and caches the result in the matching
     * public field. A field holding 0 means "not yet computed", so reading a field directly before
     * its getter has run yields 0. If dpToPx itself returns 0, the getter recomputes on every
     * call.
     */
    public static class BeautyDimens {
        public static float dp0_3;
        public static float dp0_5;
        public static float dp1;
        public static float dp1_5;
        public static float dp2;
        public static float dp3;
        public static float dp4;
        public static float dp5;
        public static float dp6;
        public static float dp13;
        public static float dp15;
        public static float dp17;
        public static float dp19;
        public static float dp24;
        public static float dp40;

        /**
         * On a device where one dp is three pixels this stores and returns 0.9; later calls return
         * the cached value without converting again.
         */
        public static float getDp0_3() {
            if (dp0_3 == 0.0f) {
                dp0_3 = UiUtils.dpToPx(0.3f);
            }
            return dp0_3;
        }

        public static float getDp0_5() {
            if (dp0_5 == 0.0f) {
                dp0_5 = UiUtils.dpToPx(0.5f);
            }
            return dp0_5;
        }

        public static float getDp1() {
            if (dp1 == 0.0f) {
                dp1 = UiUtils.dpToPx(1.0f);
            }
            return dp1;
        }

        public static float getDp1_5() {
            if (dp1_5 == 0.0f) {
                dp1_5 = UiUtils.dpToPx(1.5f);
            }
            return dp1_5;
        }

        public static float getDp2() {
            if (dp2 == 0.0f) {
                dp2 = UiUtils.dpToPx(2.0f);
            }
            return dp2;
        }

        public static float getDp3() {
            if (dp3 == 0.0f) {
                dp3 = UiUtils.dpToPx(3.0f);
            }
            return dp3;
        }

        public static float getDp4() {
            if (dp4 == 0.0f) {
                dp4 = UiUtils.dpToPx(4.0f);
            }
            return dp4;
        }

        public static float getDp5() {
            if (dp5 == 0.0f) {
                dp5 = UiUtils.dpToPx(5.0f);
            }
            return dp5;
        }

        public static float getDp6() {
            if (dp6 == 0.0f) {
                dp6 = UiUtils.dpToPx(6.0f);
            }
            return dp6;
        }

        public static float getDp13() {
            if (dp13 == 0.0f) {
                dp13 = UiUtils.dpToPx(13.0f);
            }
            return dp13;
        }

        public static float getDp15() {
            if (dp15 == 0.0f) {
                dp15 = UiUtils.dpToPx(15.0f);
            }
            return dp15;
        }

        public static float getDp17() {
            if (dp17 == 0.0f) {
                dp17 = UiUtils.dpToPx(17.0f);
            }
            return dp17;
        }

        public static float getDp19() {
            if (dp19 == 0.0f) {
                dp19 = UiUtils.dpToPx(19.0f);
            }
            return dp19;
        }

        public static float getDp40() {
            if (dp40 == 0.0f) {
                dp40 = UiUtils.dpToPx(40.0f);
            }
            return dp40;
        }

        public static float getDp24() {
            if (dp24 == 0.0f) {
                dp24 = UiUtils.dpToPx(24.0f);
            }
            return dp24;
        }
    }

    /**
     * Error codes are negative ints. These helpers only compare them; none of them validates or
     * normalises a code.
     */
    public static class ErrorMessages {

        /**
         * Codes -2606 gets 6000 ms; -2508, -2710, -2715 and -2504 get 4000 ms; any other code,
         * including 0 or positive values, gets 2000 ms. For example, -2710 yields 4000 and -2001
         * yields 2000.
         */
        public static int getRetryDelay(int errorCode) {
            if (errorCode == -2606) return 6000;
            if (errorCode == -2508) return 4000;
            if (errorCode == -2710) return 4000;
            if (errorCode == -2715) return 4000;
            if (errorCode == -2504) return 4000;
            return 2000;
        }

        /**
         * Returns true for exactly three codes: -2606, -2508 and -2710. Everything else, including
         * -2715 and -2504, which still get a longer retry delay above, is treated as not
         * recoverable.
         */
        public static boolean isRecoverableError(int errorCode) {
            return errorCode == -2606 || errorCode == -2508 || errorCode == -2710;
        }

        /**
         * The same three codes are what showCaptureError uses to pick its memory-specific toast.
         */
        public static boolean isMemoryError(int errorCode) {
            return errorCode == -2007 || errorCode == -2008 || errorCode == -2009;
        }

            /**
             * A linear chain of equality checks, so the order only matters for readability; each
             * code maps to one fixed string. Any code not listed falls through to "unknown error".
             * That includes -2606 and -2508 from the retry table, which therefore log as unknown.
             * A few entries, such as -11, return an identifier-style key rather than a sentence.
             */
            public static String getErrorMessage(int errorCode) {
            if (errorCode == -11) {
                return "error_gl_code";
            }
            if (errorCode == -107) {
                return "error_session";
            }
            if (errorCode == -1) {
                return "don't have storage or permission";
            }
            if (errorCode == -6) {
                return "album dir not exist";
            }
            if (errorCode == -100) {
                return "gl context error";
            }
            if (errorCode == -101) {
                return "bitmap is null";
            }
            if (errorCode == -102) {
                return "process rgba buffer error";
            }
            if (errorCode == -104) {
                return "read data failed";
            }
            if (errorCode == -103) {
                return "egl texture error";
            }
            if (errorCode == -105) {
                return "file copy error";
            }
            if (errorCode == -106) {
                return "processed file not exist";
            }
            if (errorCode == -7) {
                return "insert database error";
            }
            if (errorCode == -10) {
                return "media scan error";
            }
            if (errorCode == -8) {
                return "change dir error";
            }
            if (errorCode == -9) {
                return "delete original error";
            }
            if (errorCode == -12) {
                return "pic taken time error";
            }
            if (errorCode == -13) {
                return "pic file length error";
            }
            if (errorCode == -2) {
                return "write to album error";
            }
            if (errorCode == -3) {
                return "write to private album error";
            }
            if (errorCode == -4) {
                return "bitmap compress fail error";
            }
            if (errorCode == -5) {
                return "exif write fail";
            }
            if (errorCode == -3001) {
                return "shoot started but not end";
            }
            if (errorCode == -3002) {
                return "encounter an exception";
            }
            if (errorCode == -2001) {
                return "init camera error,camera is null";
            }
            if (errorCode == -2002) {
                return "open camera exception";
            }
            if (errorCode == -2003) {
                return "init camera exception";
            }
            if (errorCode == -2004) {
                return "preview camera exception";
            }
            if (errorCode == -2005) {
                return "open camera no permission";
            }
            if (errorCode == -2006) {
                return "camera is null";
            }
            if (errorCode == -2201) {
                return "camera2 open callback exception";
            }
            if (errorCode == -2202) {
                return "camera2 open closed";
            }
            if (errorCode == -2203) {
                return "camera2 open disconnected";
            }
            if (errorCode == -2204) {
                return "camera2 open error";
            }
            if (errorCode == -2205) {
                return "camera2 preview surface released";
            }
            if (errorCode == -2206) {
                return "camera2 check error";
            }
            if (errorCode == -2701) {
                return "camera oppo closed";
            }
            if (errorCode == -2702) {
                return "camera oppo disconnected";
            }
            if (errorCode == -2703) {
                return "camera oppo error";
            }
            if (errorCode == -2704) {
                return "camera oppo session configured";
            }
            if (errorCode == -2705) {
                return "camera oppo session configured fail";
            }
            if (errorCode == -2706) {
                return "camera oppo session closed";
            }
            if (errorCode == -2707) {
                return "camera oppo parameter error";
            }
            if (errorCode == -2708) {
                return "camera oppo stream surface error";
            }
            if (errorCode == -2709) {
                return "camera oppo illegal state error";
            }
            if (errorCode == -2710) {
                return "camera oppo capture image failed";
            }
            if (errorCode == -2711) {
                return "camera oppo capture image exception";
            }
            if (errorCode == -2712) {
                return "camera oppo capture image result is null";
            }
            if (errorCode == -2713) {
                return "camera oppo capture image receive exception";
            }

            if (errorCode == -3003) {
                return "camera record video start but not end";
            }
            if (errorCode == -2007){
                return "camera take yuv buffer out of memory";
            }

            if (errorCode == -2008) {
                return "process photo out of memory";
            }
            if (errorCode == -2009) {
                return "process photo exception";
            }

            if (errorCode == -108) {
                return "egl surface create error";
            }
                // The -25xx group covers the "hw" camera path. -2504 here also appears in
                // getRetryDelay.
                if (errorCode == -2501) return "camera hw create failed";
                if (errorCode == -2502) return "camera hw configure failed";
                if (errorCode == -2503) return "camera hw fatal error";
                if (errorCode == -2504) return "camera hw camera is null";
                if (errorCode == -2505) return "camera hw init exception";
                if (errorCode == -2506) return "camera hw preview exception";

                return "unknown error";
            }

        /**
         * Runs only on the main looper thread and with a non-null context; in any other case it
         * returns silently without showing anything.
         */
        public static void showCaptureError(Context context, int errorCode) {
            if (Looper.myLooper() != Looper.getMainLooper()) return;
            if (context == null) return;

            // Code -1, storage or permission, is handled with a low-storage dialog instead of a
            // toast. The dialog needs a FragmentActivity, so a plain Context shows nothing at all
            // for this code.
            if (errorCode == -1) {
                if (context instanceof FragmentActivity) {
                    CameraUtils.ViewUtils.showLowStorageDialog((FragmentActivity) context);
                }
                return;
            }

            // Memory errors (-2007, -2008, -2009) get one toast text; every other code gets the
            // other.
            if (isMemoryError(errorCode)) {
                ToastUtils.showCustomToast("拍摄失败，请重启应用重新拍摄" + "");
            } else {
                ToastUtils.showCustomToast("拍摄失败，请点击重新拍摄" + "");
            }
        }


    }


    /**
     * Plain mutable static ints, not final constants, so a switch statement cannot use them as
     * case labels.
     */
    public static class ModeConstants {

        public static int modeNone = 0;
        public static int modeOne = 1;
        public static int modeTwo = 2;
    }
}
