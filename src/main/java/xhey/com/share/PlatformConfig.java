package xhey.com.share;

/**
 * The app ids the share layer signs its requests with, set once at start.
 */
public final class PlatformConfig {

    private static String weixinAppId;
    private static String qqAppId;
    private static String sinaWbAppKey;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId) {
        weixinAppId = appId;
    }

    public static void setQQ(String appId) {
        qqAppId = appId;
    }

    public static void setSinaWB(String appKey) {
        sinaWbAppKey = appKey;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static String getQQAppId() {
        return qqAppId;
    }

    public static String getSinaWbAppKey() {
        return sinaWbAppKey;
    }
}
