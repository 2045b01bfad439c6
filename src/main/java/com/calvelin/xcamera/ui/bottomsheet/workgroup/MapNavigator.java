package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calvelin.xcamera.util.ToastUtils;

/**
 * Opens a place in an installed map app, marked with its name; a toast tells when the app can't
 * show it. Each map takes the coordinates it reads itself (see CoordinateUtil).
 */
public final class MapNavigator {
    private MapNavigator() {
    }

    /** Amap, with GCJ-02 coordinates. */
    public static void openAmap(Activity activity, double lat, double lng, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=" + activity.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
        open(activity, intent, "高德地图未安装");
    }

    /** Baidu Map, with BD-09 coordinates. */
    public static void openBaiduMap(Activity activity, double lat, double lng, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("baidumap://map/marker?location=" + lat + "," + lng + "&title=" + Uri.encode(name)
                + "&coord_type=bd09ll&src=" + activity.getPackageName()));
        open(activity, intent, "百度地图未安装");
    }

    /** Tencent Map, with GCJ-02 coordinates. */
    public static void openTencentMap(Activity activity, double lat, double lng, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("qqmap://map/marker?marker=coord:" + lat + "," + lng + ";title:" + Uri.encode(name)
                + ";addr:" + Uri.encode(name) + "&referer=" + activity.getPackageName()));
        open(activity, intent, "腾讯地图未安装");
    }

    private static void open(Activity activity, Intent intent, String missingTip) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showCustomToast(missingTip);
        }
    }
}
