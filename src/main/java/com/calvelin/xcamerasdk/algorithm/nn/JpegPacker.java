/*
 * Wraps a native library that packs SliceDataInfo slices into a JPEG file and reads them back, and
 * adds timing logs and a tracking event for unpack results. The static block loads the library
 * once and records the outcome in initialized. When loading failed, Wrapper methods return an
 * error code or null instead of calling native code. Wrapper.pack stamps each slice with the
 * shared PackPosition, then calls init and startEncode. Wrapper.unpack calls init and then
 * startDecode with the current PackPosition, so configPackPosition must run before either call if
 * the default append-at-end position is not wanted.
 */
package com.calvelin.xcamerasdk.algorithm.nn;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.android.framework.services.LogService;

import java.util.List;

import org.json.JSONObject;

public class JpegPacker {
    /**
     * Set only by the static block and read by every Wrapper entry point; it is true only if the
     * native library loaded.
     */
    public static boolean initialized = false;
    /**
     * A process-wide, unsynchronized value taken from SliceDataInfo.JpegPackerPosition and used by
     * both pack and unpack.
     */
    public static int PackPosition;

    static {
        // Catching Throwable also covers UnsatisfiedLinkError, so a missing library leaves the
        // class loadable with initialized set to false.
        try {
            System.loadLibrary("nnpackage");
            initialized = true;
        } catch (Throwable th) {
            initialized = false;
        }
        // The default places the slices after the JPEG data.
        PackPosition = SliceDataInfo.JpegPackerPosition.JPEG_APPEND_END;
    }

    public static native int init(String param);

    /**
     * @param position 标记数据的拼接位置，SliceDataInfo.JpegPackerPosition 四种标记位置
     */
    public static native SliceDataInfo[] startDecode(int position, String jpegFile);

    public static native int startEncode(String jpegFile, SliceDataInfo[] array);

    /**
     * Affects all later pack and unpack calls; unpack reads with whatever position is current at
     * that moment, not the one used when the file was packed.
     */
    public static void configPackPosition(int position) {
        PackPosition = position;
    }

    public static int getPackPosition() {
        return PackPosition;
    }

    public static native void destroy();

    public static native int[] getCanjpegDecode(String[] path, int[] position);

    public static class Wrapper {
        private static final String TAG = "JpegPacker";

        /**
         * Returns -30 if the library is not loaded, -31 for a null or empty list, and otherwise
         * the native encoder's result.
         */
        public static int pack(String jpegFile, List<SliceDataInfo> dataInfoList) {
            if (!initialized) {
                return -30;
            }
            if (dataInfoList == null || dataInfoList.size() == 0) {
                return -31;
            }

            // The measured time includes the init call.
            long startTime = System.currentTimeMillis();
            JpegPacker.init("");
            //加水印时指定位置
            for (SliceDataInfo item : dataInfoList) {
                // Overwrites the position of each caller-owned slice, including the value 1 set by
                // the four-argument SliceDataInfo constructor.
                item.position = PackPosition;
            }
            SliceDataInfo[] dataArray = new SliceDataInfo[dataInfoList.size()];
            dataInfoList.toArray(dataArray);

            int ret = JpegPacker.startEncode(jpegFile, dataArray);

            long endTime = System.currentTimeMillis();
            Xlog.INSTANCE.i(TAG, "pack Native timeCost: " + (endTime - startTime)
                    + "ms, error: " + ret);

            return ret;
        }

        /**
         * Returns null if the library is not loaded, and otherwise the decoded slices. The error
         * code of the first slice is logged, or -1 if the array is empty.
         */
        public static SliceDataInfo[] unpack(String jpegFile) {
            if (!initialized) {
                return null;
            }
            long startTime = System.currentTimeMillis();
            JpegPacker.init("");
            SliceDataInfo[] ret = JpegPacker.startDecode(PackPosition, jpegFile);

            long endTime = System.currentTimeMillis();
            Xlog.INSTANCE.i(TAG, "unpack Native timeCost: " + (endTime - startTime)
                    + "ms, error:" + (ret.length > 0 ? ret[0].errorCode : -1));

            long errorCode = -1;
            if (ret.length > 0) {
                errorCode = ret[0].errorCode;
            }
            return ret;
        }

        /**
         * Sends the remove_watermark_result event. When commonInfo is null, only the five input
         * fields go into the event.
         */
        public static void trackunpackinfo(boolean isSucc, String inputFilePath, String inputFileSource, int errorCode, String errorMsg, String commonInfo) {
            org.json.JSONObject params = new org.json.JSONObject();
            String inputFileappversion = "";
            try {
                params.put("isSucc", isSucc);
                params.put("inputFilePath", inputFilePath);
                params.put("inputFileSource", inputFileSource);
                params.put("errorCode", errorCode);
                params.put("errorMsg", errorMsg);
                // Reads data.baseInfo.ua.appVersion. For example, "v2.92.75" splits into "", "2",
                // "92", "75", and the last three are compared part by part with 2.92.75; anything
                // below it is low version. Any
                // missing key, short split or non-numeric part throws. The exception is swallowed,
                // and the event is still sent with the fields put so far.
                if (commonInfo != null) {
                    JSONObject baseInfo = new JSONObject(commonInfo).getJSONObject("data")
                            .getJSONObject("baseInfo");
                    JSONObject appInfo = baseInfo.getJSONObject("ua");
                    inputFileappversion = appInfo.getString("appVersion");
                    String[] ones = inputFileappversion.split("v|\\.");
                    int major = Integer.parseInt(ones[1]);
                    int minor = Integer.parseInt(ones[2]);
                    int patch = Integer.parseInt(ones[3]);
                    if (major > 2 || (major == 2 && (minor > 92 || (minor == 92 && patch >= 75)))) {
                        params.put("isLowversion", false);
                    } else {
                        params.put("isLowversion", true);
                    }
                    params.put("inputFileappversion", inputFileappversion);
                }
            } catch (Exception e) {
            }
            Xlog.INSTANCE.i(TAG, "inputFilePath: " + inputFilePath + ", inputFileSource:" + inputFileSource + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg + ", inputFileappversion" + inputFileappversion);
            ServiceLocator.getInstance(LogService.class).track("remove_watermark_result", params);
        }

        /**
         * The path count is logged before the initialized check, so jpegFile must be non-null even
         * when the library is missing. Returns null if the library is not loaded.
         */
        public static int[] getCanjpegDecode(String[] jpegFile, int[] ret) {
            Xlog.INSTANCE.i(TAG, "getCanjpegDecode start, path size： " + jpegFile.length);
            if (!initialized) {
                return null;
            }
            long startTime = System.currentTimeMillis();
            int[] result = JpegPacker.getCanjpegDecode(jpegFile, ret);

            long endTime = System.currentTimeMillis();
            Xlog.INSTANCE.i(TAG, "getCanjpegDecode timeCost: " + (endTime - startTime)
                    + "ms, ret size:"
                    + result.length);
            return result;
        }

    }

}
