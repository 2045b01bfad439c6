/*
 * Holds mutable state for the current capture session as public static fields that other code
 * reads and writes directly, with no locking. resetCachedState clears the per-shot comment and
 * location values, and keeps the picture and watermark arrays while shoot confirmation is on.
 */
package com.calvelin.xcamera.util;

import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;

import org.json.JSONArray;

public class CaptureState {

    public static JSONArray pictureInfoArray;

    public static JSONArray watermarkInfoArray;

    public static String userCommentText = "";
    /** The last failure while saving a shot: -1 after an error, with its message. */
    public static int errorCode;
    public static String errorMessage = "";

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one. resetCachedState
     * restores it as the "no coordinate" value, so it can be told apart from a real coordinate
     * only by exact comparison.
     */
    public static float latestLatitude = Float.MIN_VALUE;

    public static float latestLongitude = Float.MIN_VALUE;

    public static String lastLocationText = "";

    public static int photoCount = 0;

    public static long lastUpdateTime = 0;

    public static String deviceTag = "";

    /**
     * 当前城市名字
     */
    public static String cityName = "";

    /**
     * 当前坐标详细地址
     */
    public static String addressText = "";

    /**
     * 点位名称
     */
    public static String pointName = "";

    /**
     * 当前坐标名称
     */
    public static String extraInfo = "";

    /**
     * 当前坐标描述
     */
    public static String remarkText = "";

    public static int sceneCode = 0;

    public static String locationSource;

    /**
     * The two JSON arrays are cleared only when PrefsStore says a shot needs no confirmation. The
     * comment text, both coordinates and the last location text are cleared on every call, and the
     * remaining fields are left as they are.
     */
    public static void resetCachedState() {
        // 清理缓存
        if (!PrefsStore.isShootNeedConfirm()) {
            pictureInfoArray = null;
            watermarkInfoArray = null;
        }
        userCommentText = "";
        latestLatitude = Float.MIN_VALUE;
        latestLongitude = Float.MIN_VALUE;
        lastLocationText = "";
    }

    /**
     * 拍照结果来源
     */
    public static String getCameraSourceLabel(ExifInfoUserComment commentInfo) {
        // The label depends only on whether WaterMarkUtil finds a user comment in the given EXIF
        // info.
        return WaterMarkUtil.hasUserComment(commentInfo) ? "todayCam" : "notTodayCam";
    }
}
