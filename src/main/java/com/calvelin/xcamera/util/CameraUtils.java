/*
 * Groups static helpers used around the camera screens: window and status-bar styling, system-bar
 * size and visibility checks, parsing of EXIF GPS and altitude values, and loading a photo's
 * embedded user comment into the shared application model. setTransparentStatusBar combines the
 * private fake-bar and margin helpers and tags the views it touches, so a repeat call replaces the
 * overlay and does not grow the margin. applyExifInfo writes altitude to PrefsStore and writes
 * weather, screen type, watermark parameters, location type and speed to WeatherTextFormatter or
 * the application model, so later readers see the values of the last photo applied. The remaining
 * helpers build a hint string for a capture state, open a web view screen through BundleUtils and
 * post work to the main thread.
 */
package com.calvelin.xcamera.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.activitymanage.FragmentFactory;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.item.WatermarkParams;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import xhey.com.common.utils.CommonUtils;

public class CameraUtils {

    private static String statusBarHint = "";
    private static int statusBarHeightCache = -1;
    private static String todayCamHint = "";
    /**
     * Bound to the main looper, so runnables posted through runOnMainThread run on the UI thread
     * whichever thread calls it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Switches from a translucent to a solid colored status bar; resetting system UI visibility to
     * 0 also clears any light-status-bar flag set by setLightStatusBar.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(
                0);
        // The first child of the content frame is the activity's root layout; turning off its
        // fitsSystemWindows and requesting insets makes it lay out again without status-bar
        // padding.
        final View childView = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (childView != null) {
            androidx.core.view.ViewCompat.setFitsSystemWindows(childView, false);
            //更新需要fitSystemWindows的状态
            androidx.core.view.ViewCompat.requestApplyInsets(childView);
        }


    }

    /**
     * 设置状态栏透明
     *
     * @param activity contextThemeWrapper
     */
    public static void setTransparentStatusBar(Activity activity, int color) {
        // Order matters here: the old overlay is removed before a new one is added, so only one
        // tagged view stays in the decor, and the height is read first because both the overlay
        // and the margin use it.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final View childView = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        int statusBarHeight = getStatusBarHeight(activity.getResources());
        //如果以前添加过先删除
        removeFakeStatusBar(activity);
        //重新添加
        addFakeStatusBar(activity, color, statusBarHeight);
        //重新设置布局的顶部MARGIN
        addTopMarginOnce(childView, statusBarHeight);
        //更新需要fitSystemWindows的状态
        if (null != childView) {
            androidx.core.view.ViewCompat.setFitsSystemWindows(childView, false);
        }
        //存在ActionBar时为其留出顶部空间
        if (activity.findViewById(activity.getResources().getIdentifier("action_bar", "id", activity.getPackageName())) != null) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                setContentPadding(activity, actionBarHeight);
            }
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param resources 上下文资源
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Resources resources) {
        int result = 0;
        // The system dimen is looked up by name; if the platform lacks it, getIdentifier returns 0
        // and the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取NavigationBar的高度
     *
     * @param resources 上下文资源
     * @param display   显示状态
     * @return NavigationBar的高度
     */
    public static int getNavigationBarHeight(Resources resources, Display display) {
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
// 如果有虚拟按钮
        if (resourceId > 0 && isNavigationBarShown(display)) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 清除Fake Status Bar View
     *
     * @param activity 上下文
     */
    private static void removeFakeStatusBar(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        // Matching on the tag set in addFakeStatusBar removes only that overlay and leaves the
        // other decor children alone.
        View alreadyExitsView = decorViewGroup.findViewWithTag("tag_fake_status_bar_view");
        if (alreadyExitsView != null) {
            decorViewGroup.removeView(alreadyExitsView);
        }
    }

    /**
     * 添加假的Status Bar View
     *
     * @param activity         上下文
     * @param statusBarColor   状态栏颜色
     * @param statusBarHeight 状态栏高度
     * @return 假的Status Bar View
     */
    private static View addFakeStatusBar(Activity activity, int statusBarColor, int statusBarHeight) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View fakeStatusBarView = new View(activity);
        // FrameLayout params with TOP gravity pin the overlay to the top edge of the decor at full
        // width and exactly the status-bar height.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP;
        fakeStatusBarView.setLayoutParams(lp);
        fakeStatusBarView.setBackgroundColor(statusBarColor);
        fakeStatusBarView.setTag("tag_fake_status_bar_view");
        decorViewGroup.addView(fakeStatusBarView);
        return fakeStatusBarView;
    }

    /**
     * 添加顶部增量
     *
     * @param childView       上下文
     * @param statusBarHeight 状态栏高度
     */
    private static void addTopMarginOnce(View childView, int statusBarHeight) {
        if (null == childView) {
            return;
        }
        // The tag marks the child so a second call adds no more margin: with a height of 72, two
        // calls still raise topMargin by only 72. It also replaces any tag the view had, and the
        // cast requires the view's params to be FrameLayout params.
        if (!"tag_margin_added".equals(childView.getTag())) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
            lp.topMargin += statusBarHeight;
            childView.setLayoutParams(lp);
            childView.setTag("tag_margin_added");
        }
    }

    /**
     * 设置内容填充量
     *
     * @param activity 上下文
     */
    public static void setContentPadding(Activity activity, int padding) {
        ViewGroup contentView = activity.getWindow().findViewById(android.R.id.content);
        // Overwrites all four paddings, setting left, right and bottom to 0.
        contentView.setPadding(0, padding, 0, 0);
    }

    /**
     * 设置亮色状态栏
     *
     * @param view  主视图
     * @param isDark 是否亮色状态栏
     */
    public static void setLightStatusBar(View view, boolean isDark) {
        // Below Android M the view is left unchanged; otherwise the OR and AND-NOT change only the
        // light-status-bar bit and keep the other visibility bits.
        int systemUiVisibility = view.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            view.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * 判断是否有虚拟按钮
     *
     * @param activity 上下文
     * @return 是否有虚拟按钮
     */
    public static boolean hasNavigationBar(Activity activity) {
        return isNavigationBarShown(activity.getWindowManager().getDefaultDisplay());
    }

    public static boolean isNavigationBarShown(Display display) {

        DisplayMetrics realMetrics = new DisplayMetrics();
        // Below JELLY_BEAN_MR1 the real metrics stay 0, so both differences are negative and the
        // method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realMetrics);
        }
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int showHeight = metrics.heightPixels;
        int showWidth = metrics.widthPixels;
        // A gap on either axis counts as a shown bar; for example, a real height of 2400 against
        // an app height of 2280 leaves 120 and returns true, and a side bar in landscape shows up
        // as a width gap.
        return (realWidth - showWidth) > 0 || (realHeight - showHeight) > 0;
    }

    /**
     * Converts an EXIF degrees/minutes/seconds rational triple to decimal degrees:
     * "39/1,54/1,3000/100" gives 39 + 54/60 + 30/3600 ≈ 39.9083. Empty input, fewer than three
     * parts or an unparseable number returns 0.
     */
    public static Float parseGpsCoordinate(String gps) {
        Float res = 0f;
        if (TextUtils.isEmpty(gps)) {
            return res;
        }
        try {
            String[] segs = gps.split(",", 3);
            String[] ss = segs[0].split("/", 2);
            Double degrees = new Double(ss[0]) / new Double(ss[1]);
            ss = segs[1].split("/", 2);
            Double minutes = new Double(ss[0]) / new Double(ss[1]);
            ss = segs[2].split("/", 2);
            Double seconds = new Double(ss[0]) / new Double(ss[1]);
            res = new Float(degrees + minutes / 60 + seconds / 3600);

        } catch (Throwable err) {

        }
        return res;
    }


    /**
     * 解析Exif信息
     */
    public static boolean applyExifInfo(JpegExtension jpegExtension,long effectMode) {

        boolean retFlag = false;

        if (jpegExtension != null) {
            // Double.MIN_VALUE marks "no edited altitude", so an edited value wins over the GPS
            // tag; with neither an edited value nor a rational tag, the stored altitude is set to
            // "".
            if (jpegExtension.getEditAltitude() != Double.MIN_VALUE) {
                PrefsStore.setAltitude("" + jpegExtension.getEditAltitude());
            } else if (!TextUtils.isEmpty(jpegExtension.getGpsAltitude()) && jpegExtension.getGpsAltitude().contains("/")) {
                String[] altitudeArr = jpegExtension.getGpsAltitude().split("/");
                if (altitudeArr != null && altitudeArr.length > 1) {
                    try {
                        Float numerator = Float.valueOf(altitudeArr[0]);
                        Float denominator = Float.valueOf(altitudeArr[1]);
                        Float alt = numerator / denominator;
                        // Divides out the rational and negates it when the reference is anything
                        // but "0": "1234/10" with reference "1" stores "-123.4". A zero altitude
                        // is never negated.
                        PrefsStore.setAltitude("" + (!TextUtils.equals("0", jpegExtension.getGpsAltitudeRef()) && alt != 0 ? (Float) (-alt) : alt));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else
                PrefsStore.setAltitude("");
                ExifInfoUserComment userComment = jpegExtension.getExifInfoUserComment();
            try {
                if (userComment != null) {
                    // getData is preferred over getData2; the first sets "todayCam" and returns
                    // true, the second sets "notTodayCam" and leaves the result false.
                    ExifInfoUserComment.DataBean dataBean;
                    if (userComment.getData() != null) {
                        dataBean = userComment.getData();
                        TodayApplication.getApplicationModel().todayCamState = "todayCam";
                        retFlag = true;
                    } else if (userComment.getData2() != null) {
                        dataBean = userComment.getData2();
                        TodayApplication.getApplicationModel().todayCamState = "notTodayCam";
                    } else
                        dataBean = null;

                    // Full weather from the data block becomes the primary weather; only when the
                    // block has no weather does the top-level weather, with fewer fields, go to
                    // the secondary slot.
                    if (dataBean != null && dataBean.getBaseInfo() != null && dataBean.getBaseInfo().getWeather() != null) {
                        ExifInfoUserComment.DataBean.BaseInfoBean.WeatherBean weatherBean = dataBean.getBaseInfo().getWeather();
                        WeatherInfo weatherInfo = new WeatherInfo();
                        weatherInfo.temperature = weatherBean.getTemperature();
                        weatherInfo.weather = weatherBean.getType();
                        weatherInfo.humidity = weatherBean.getHumidity();
                        weatherInfo.winddirection = weatherBean.getWinddirection();
                        weatherInfo.windpower = weatherBean.getWindpower();
                        weatherInfo.apparentTemperature = weatherBean.getApparentTemperature();
                        weatherInfo.aqi = weatherBean.getAqi();
                        weatherInfo.aqiLevel = weatherBean.getAqiLevel();
                        weatherInfo.pressure = weatherBean.getPressure();
                        WeatherTextFormatter.INSTANCE.setPrimaryWeather(weatherInfo);
                    } else if (userComment.getWeather() != null) {
                        ExifInfoUserComment.WeatherBean weatherBean = userComment.getWeather();
                        WeatherInfo weatherInfo = new WeatherInfo();
                        weatherInfo.temperature = weatherBean.getTemperature();
                        weatherInfo.weather = weatherBean.getType();
                        weatherInfo.humidity = weatherBean.getHumidity();
                        weatherInfo.winddirection = weatherBean.getWinddirection();
                        weatherInfo.windpower = weatherBean.getWindpower();
                        WeatherTextFormatter.INSTANCE.setSecondaryWeather(weatherInfo);
                    }
                    // Speed is reset to -1 first, so it stays -1 unless the base info below holds
                    // a parseable speed.
                    TodayApplication.getApplicationModel().speedData.setValue(-1.0F);
                    if (dataBean != null && dataBean.getBaseInfo() != null) {
                        ExifInfoUserComment.DataBean.BaseInfoBean baseInfoBean = dataBean.getBaseInfo();
                        // Screen type defaults to 2 when the field is not an integer;
                        // Integer.valueOf(null) also throws NumberFormatException, so a missing
                        // field gets the same default.
                        int screenType = 2;
                        try {
                            screenType = Integer.valueOf(baseInfoBean.getScreenType());
                        } catch (NumberFormatException ignored) {

                        }
                        TodayApplication.getApplicationModel().setScreenType(screenType);
                        WatermarkParams params = new WatermarkParams();
                        // The direction text becomes the watermark alpha with the reference as
                        // content; if the text does not parse, alpha becomes -1 and content stays
                        // unset.
                        if (!TextUtils.isEmpty(baseInfoBean.getImageDirection())) {
                            try {
                                params.setAlpha(Float.valueOf(baseInfoBean.getImageDirection()));
                                params.setContent(jpegExtension.getReference());
                            } catch (NumberFormatException e) {
                                params.setAlpha(-1.0F);
                            }
                        }
                        params.setTitle(baseInfoBean.getFrontRearCam());
                        TodayApplication.getApplicationModel().setWatermarkParams(params);
                        // Location type defaults to 0 when the field does not parse.
                        int locationType = 0;
                        try {
                            locationType = Integer.valueOf(baseInfoBean.getLocationType());
                        } catch (NumberFormatException ignored) {

                        }
                        TodayApplication.getApplicationModel().setLocationType(locationType);
                        if (!TextUtils.isEmpty(baseInfoBean.getSpeed())) {
                            try {
                                TodayApplication.getApplicationModel().speedData.setValue(Float.valueOf(baseInfoBean.getSpeed()));
                            } catch (NumberFormatException e) {

                            }
                        }
                    } else if (userComment.getWorkGroup() != null) {
                        // This branch also counts as this camera; it takes the direction as a
                        // number straight from the extension and defaults the location type to 3.
                        retFlag = true;
                        ExifInfoUserComment.WorkGroupBean workGroup = userComment.getWorkGroup();
                        TodayApplication.getApplicationModel().todayCamState = "todayCam";
                        int screenType = 2;
                        try {
                            screenType = Integer.valueOf(workGroup.getScreen_type());
                        } catch (NumberFormatException ignored) {

                        }
                        TodayApplication.getApplicationModel().setScreenType(screenType);
                        WatermarkParams params = new WatermarkParams();
                        params.setAlpha(jpegExtension.getDirection());
                        params.setContent(jpegExtension.getReference());
                        params.setTitle(workGroup.getFront_rear_cam());
                        TodayApplication.getApplicationModel().setWatermarkParams(params);
                        int locationType = 3;
                        try {
                            locationType = Integer.valueOf(workGroup.getFront_rear_cam());
                        } catch (NumberFormatException ignored) {

                        }
                        TodayApplication.getApplicationModel().setLocationType(locationType);

                    }
                }
                } catch (Exception e){
                // Any failure while reading the comment is logged and skipped, so values already
                // written stay in place and the screen-type fallback below still runs.
                e.printStackTrace();
                DebugLog.logWithCaller("lisi", "===" + e.getMessage());

            }
            // A screen type of 0 is replaced from the EXIF rotation: "1" or "3" gives 2, and
            // anything else gives 1. This runs even when there was no user comment.
            if (TodayApplication.getApplicationModel().getScreenType() == 0) {
                if (TextUtils.equals(jpegExtension.getRotation(), "1")
                        || TextUtils.equals(jpegExtension.getRotation(), "3")) {
                    TodayApplication.getApplicationModel().setScreenType(2);
                } else
                    TodayApplication.getApplicationModel().setScreenType(1);
            }
        }
        return retFlag;
    }

    /**
     * Turns a decimal string into an EXIF-style rational, with a denominator of ten times the
     * number of fractional digits the float prints. For "2.25" the fraction prints as "0.25",
     * which has 2 digits, so the denominator is 20 and the numerator is (int)(2.25*20) = 45,
     * giving "45/20". A whole number gives "n/1", and an unparseable string returns null.
     */
    public static String toExifRational(String value) {
        String rational = null;
        try {
            float floatValue = Float.valueOf(value);
            int intValue = (int) floatValue;
            StringBuilder sb = new StringBuilder();

            if (floatValue - intValue > 0) {
                int round = (("" + (floatValue - intValue)).length() - 2) * 10;
                sb.append((int) (floatValue * round)).append("/").append(round);
            } else {
                sb.append(intValue).append("/").append("1");
            }
            return sb.toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rational;
    }


    /**
     * Parses like parseGpsCoordinate but returns the three parts separately: "39/1,54/1,3000/100"
     * gives {39, 54, 30}. On failure, parts parsed before the error keep their values and the rest
     * stay 0.
     */
    public static double[] parseGpsDms(String gpsDms) {
        double[] gpsArr = new double[]{0d, 0d, 0d};
        if (TextUtils.isEmpty(gpsDms)) {
            return gpsArr;
        }
        try {
            String[] segs = gpsDms.split(",", 3);
            String[] ss = segs[0].split("/", 2);
            gpsArr[0] = new Double(ss[0]) / new Double(ss[1]);
            ss = segs[1].split("/", 2);
            gpsArr[1] = new Double(ss[0]) / new Double(ss[1]);
            ss = segs[2].split("/", 2);
            gpsArr[2] = new Double(ss[0]) / new Double(ss[1]);
        } catch (Throwable err) {

        }
        return gpsArr;
    }

    /**
     * States 0 and 4 give "", 1 gives the not-today text, and 2 and 3 give their own strings; any
     * other value falls back to the not-today text set first.
     */
    public static String getTodayCamHint(int state) {
        String hintStr = UiUtils.getString(R.string.not_today_cam);
        if (isStateUnknown(state)) {
            hintStr = "";
        }
        if (state == 1) {
            hintStr = UiUtils.getString(R.string.not_today_cam);
        } else if (state == 2) {
            hintStr = UiUtils.getString(R.string.today_not_self);
        } else if (state == 3) {
            hintStr = UiUtils.getString(R.string.today_not_take_device);
        }
        return hintStr;
    }
    /**
     * 打开客服公众号链接
     */
    public static void openCustomerService(Activity activity) {

        // Goes through the BizOperationInfo branch of toShareBundle, so the web screen gets
        // shareDes "chat", the URL as shareUrl and shareType 0; that branch never returns null for
        // a non-null object, so the null check below always passes.
        BizOperationInfo shareInfo = new BizOperationInfo();
        BizOperationInfo.Result result = new BizOperationInfo.Result();

        result.share_desc = "chat";
        // The URL comes from preferences under key_we_chat, with a built-in fallback when the
        // stored value is empty.
        result.web_url = PrefsStore.getStringByKey(R.string.key_we_chat);
        if (TextUtils.isEmpty(result.web_url))
            result.web_url = "https://work.weixin.qq.com/kfid/YOUR_KFID";

        shareInfo.result = result;


        Bundle bundle = BundleUtils.ShareBundles.toShareBundle(shareInfo);

        Intent intent = new Intent(activity, GeneralActivity.class);
        // The extras name the WEB_VIEW fragment code and carry the share bundle for
        // GeneralActivity.
        intent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code());
        if (bundle != null) {
            intent.putExtra("fragmentSrc.bundle", bundle);
        }

        activity.startActivity(intent);
    }

    /**
     * 构建缓存key
     *
     * @param url Origin URL.
     * @return Cache key。
     */
    public static String buildCacheKey(String url) {
        // Keys combine the service info with the URL's file name, so two URLs with the same file
        // name under the same service get the same key; an empty URL gives "".
        if (TextUtils.isEmpty(url))
            return "";

        return ScreenUtil.getServiceInfo() + "_" + FileUtil.getFileName(url);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static String getEnvironmentName() {
        //环境:
        String environment = "\u73af\u5883:";
        {
            // The bare block has no condition, so the suffix is always appended and the method
            // returns one fixed string.
            environment += "\u7ebf\u4e0a";
        }
        return environment;
    }


    /**
     * States 0 and 4 both count as unknown, and getTodayCamHint returns an empty hint for them.
     */
    public static boolean isStateUnknown(int state) {
        return state == 0 || state == 4;
    }

    public static boolean isStateFour(int state) {
        return state == 4;
    }
}
