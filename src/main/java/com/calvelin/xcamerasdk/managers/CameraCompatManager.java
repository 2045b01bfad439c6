/*
 * Decides which camera path and which per-device workarounds apply, using Android build fields,
 * CameraSettings values read through ServiceLocator, and the concrete type of the CameraApi that
 * CameraHelper currently holds. The singleton's instance methods combine the static helper checks:
 * useCamera2Api and isLegacyCameraCompat gate on SDK level and settings switches, and
 * shouldUseNewCameraPipeline feeds getCameraCompatLevel. Most helpers keep no state and re-read
 * settings on every call. CameraKitHelper caches its availability probe for the life of the
 * process. parseConfig loads the cloud media configuration into the instance once, under the
 * instance lock.
 */
package com.calvelin.xcamerasdk.managers;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;

import com.huawei.camera.camerakit.CameraKit;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.product.CameraApi;
import com.calvelin.xcamerasdk.product.CameraHelper;
import com.calvelin.xcamerasdk.product.CameraXImpl;
import com.calvelin.xcamerasdk.product.Camera1Impl;
import com.calvelin.xcamerasdk.product.HuaweiCameraImpl;
import com.calvelin.xcamerasdk.product.MiCameraImpl;
import com.calvelin.xcamerasdk.product.oppo.CameraOppoImpl;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

import xhey.com.common.utils.CommonUtils;

import java.util.HashSet;

public class CameraCompatManager {

    /**
     * Holder-class idiom: the instance is built when InstanceHolder is first loaded on the first
     * call here, and JVM class initialization ensures it is built only once.
     */
    public static CameraCompatManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final CameraCompatManager instance = new CameraCompatManager();
    }

    public boolean useCamera2Api() {

        // All four conditions must hold, checked left to right, so the settings switch is read
        // only on Android 10 or later and the camera service lookup runs only when the earlier
        // checks pass; a V19 model always gets false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ServiceLocator.getInstance(CameraSettings.class).getCamera2Switcher() == 1 && !SensorAudioHelper.isModelV19() && CameraServiceHelper.isCameraServiceAvailable();

    }


    public boolean isLegacyCameraCompat() {

        Logger.INSTANCE.logInfo("CameraCompat", "devices brand:" + Build.BRAND + " model:" + Build.MODEL);

        // && binds tighter than ||, so this is (Android 10+ and CameraX AB setting equal to 1) or
        // isYokAn10Device; a matching model returns true regardless of SDK level or setting.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ServiceLocator.getInstance(CameraSettings.class).getCameraXAb() == 1 || CameraKitHelper.isYokAn10Device();
    }

    public boolean shouldUseNewCameraPipeline() {
        // Camera id 0 is required in both branches; the CameraKit probe inside
        // isHonorCameraKitSupported runs first, and isCameraModelAllowed is consulted only when
        // that returns false.
        return (CameraKitHelper.isHonorCameraKitSupported() || ProductAdapterHelper.isCameraModelAllowed()) && ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 0;
    }

    public static String getDeviceInfo() {
        // The '|' chars are appended to a String, so they join the three fields as text rather
        // than adding as numbers.
        return Build.MODEL + '|' + Build.VERSION.RELEASE + '|' + CommonUtils.RomInfo.getRomVersion();
    }

    /**
     * Yields only 0 or 1: 0 whenever the new pipeline is off, otherwise 1 if either the adapter-B
     * or the CameraKit readiness check passes on the active CameraApi; CaptureStatsReporter writes
     * this value under the isWideAngle key.
     */
    public static int getCameraCompatLevel() {
        final CameraCompatManager scaleMath = getInstance();
        if (!scaleMath.shouldUseNewCameraPipeline()) {
            return 0;
        }
        if (ProductAdapterHelper.isAdapterBReady()) {
            return 1;
        }
        if (CameraKitHelper.isCameraKitProductReady()) {
            return 1;
        }
        return 0;
    }

    public static boolean isSpecialDevice() {
        // True when the active CameraApi is an instance of any of the four implementation types
        // tested by isAdapterB, isFProduct, isProductC and isProductK.
        return ProductAdapterHelper.isAdapterB() || CameraKitHelper.isFProduct() || SensorAudioHelper.isProductC() || DeviceRotationHelper.isProductK();
    }

    public float getPreviewScale() {
        return 2.0f;
    }

    /**
     * Written only inside parseConfig under the instance lock; once non-null it makes every later
     * parseConfig call return without parsing.
     */
    private CloudMediaConfig cloudConfig;

    public static class SensorAudioHelper {

        /**
         * Maps a Surface rotation constant to degrees: 0→90, 90→0, 180→270, 270→180;
         * SparseIntArray.get returns 0 for a key never appended, so an unknown rotation yields 0.
         */
        public static final SparseIntArray orientationMap = new SparseIntArray();
        static {
            orientationMap.append(Surface.ROTATION_0, 90);
            orientationMap.append(Surface.ROTATION_90, 0);
            orientationMap.append(Surface.ROTATION_180, 270);
            orientationMap.append(Surface.ROTATION_270, 180);
        }

        public static boolean isProductC() {
            final CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof Camera1Impl;
        }

        public static boolean isModelV19() {
            // Whole-model match ignoring case, unlike the case-sensitive substring check in
            // isHC605S2.
            return Check.INSTANCE.getSafeString(Build.MODEL).equalsIgnoreCase("V19");
        }

        public static Boolean isHC605S2() {
            return Check.INSTANCE.getSafeString(Build.MODEL).contains("HC605S-2");
        }

        public static boolean isXiaomiDevice() {
            // The model is lowercased before every comparison, and the configured unmute model
            // list is searched as one string for that lowercase model, so any substring hit in the
            // list counts as a match.
            final String model = Check.INSTANCE.getSafeString(Build.MODEL).toLowerCase();
            return Check.INSTANCE.getSafeString(Build.MANUFACTURER).toLowerCase().contains("xiaomi") || model.contains("mi 6x") || model.contains("mix 2") || model.contains("m2012k11ac") || Check.INSTANCE.getSafeString(ServiceLocator.getInstance(CameraSettings.class).getUnMuteAudioModelList()).contains(model);
        }

        /**
         * Two exact model strings get fixed values for the front lens; the HC605S2 back lens gets
         * the mapped angle mirrored, e.g. ROTATION_0 maps to 90 and returns (360 - 90) % 360 =
         * 270, while ROTATION_90 maps to 0 and the % 360 turns 360 back into 0. Every other case
         * returns the mapped angle unchanged.
         */
        public static int getSensorOrientation(final boolean lensFacingFront, final int deviceOrientation) {
            if (Build.MODEL.equals("Nexus 6") && lensFacingFront) {
                return 0;
            }
            if (Build.MODEL.equals("Nexus 6P") && lensFacingFront) {
                return 270;
            }
            if (isHC605S2() && !lensFacingFront) {
                return (360 - SensorAudioHelper.orientationMap.get(deviceOrientation)) % 360;
            }
            return SensorAudioHelper.orientationMap.get(deviceOrientation);
        }

        public static void unmuteAudio(final boolean frontMode) {
            // Acts only when not in front mode and only once AppContext holds a context; any
            // exception from the audio service is printed and swallowed.
            if (!frontMode && AppContext.context != null) {
                try {
                    ((AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public static void muteAudio(final boolean frontMode) {
            // Same guards as unmuteAudio, but sets the system stream to muted.
            if (!frontMode && AppContext.context != null) {
                try {
                    ((AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class ProductHelper {

        static Boolean cachedProductCheck;

        public static boolean isProductHReady() {
            CameraApi api = CameraHelper.getInstance().getApi();
            // The cast is reached only after instanceof MiCameraImpl succeeds, because &&
            // short-circuits.
            return api != null && api instanceof MiCameraImpl && ((MiCameraImpl) api).isZoomRatioMode();
        }

        public static boolean isProduct9Active() {
            return CameraHelper.getInstance().getApiType() == 9 && CameraHelper.getInstance().isFlashOn();
        }

        public static boolean isProductH() {
            CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof MiCameraImpl;
        }

    }

    public static class FlashHelper {
        public static boolean hasFlashFeature() {
            try {
                // Any exception, including one from a MediaSdkManager context that is not yet set,
                // is reported as no flash.
                return MediaSdkManager.getInstance().context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
            } catch (final Exception ignored) {
                return false;
            }
        }
    }

    public static class DeviceRotationHelper {

        public static boolean isProductK() {
            CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof CameraXImpl;
        }

        public static int getDisplayRotation(final boolean useCameraVertical) {
            final String model = Check.INSTANCE.getSafeString(Build.MODEL).toLowerCase();
            // Only a model containing this substring, and only in vertical mode, gets -90; every
            // other case gets 90.
            if (model.contains("flexpai") && useCameraVertical) {
                return -90;
            }
            return 90;
        }


        public static Boolean isOppoVivoXiaomiCompat() {
            boolean isHonor = CameraUtils.DeviceUtils.isHonor();
            // Honor and Huawei devices are decided by the camera id setting alone
            if (isHonor || CameraUtils.DeviceUtils.isHuawei())
                return ServiceLocator.getInstance(CameraSettings.class).getCameraId() == 1;
            // From here the checks act as gates: the switch from MediaSdkManager's settings and
            // the YUV format from CameraSettings must both equal 1, the model must miss the
            // exclusion list, and only then does the manufacturer decide. The exclusion list mixes
            // substring tests with whole-model equalsIgnoreCase tests, which still match the
            // uppercase literals even though model was lowercased.
            int yuvSwitcher = MediaSdkManager.getInstance().getSettings().getCameraXYuvSwitcher();
            if (yuvSwitcher != 1) return false;
            int yuvFormat = ServiceLocator.getInstance(CameraSettings.class).getCameraImageYuvFormat();
            if (yuvFormat != 1) return false;
            final String model = Check.INSTANCE.getSafeString(Build.MODEL).toLowerCase();
            if (model.contains("vivo nex") || model.contains("v1829t") || model.contains("v1921") || model.contains("v1932") || model.contains("v1829") || model.contains("v1911") || model.contains("v1914") || model.contains("v1836") || model.equalsIgnoreCase("V2034A") || model.equalsIgnoreCase("V2099A") || model.equalsIgnoreCase("PEHM00") || model.equalsIgnoreCase("PFGM00") || model.equalsIgnoreCase("PEHT00")) {
                return false;
            }
            final String manufacturer = Check.INSTANCE.getSafeString(Build.MANUFACTURER).toLowerCase();
            return manufacturer.contains("oppo") || manufacturer.contains("vivo") || manufacturer.contains("xiaomi");
        }
    }

    public static class ProductAdapterHelper {

        /**
         * Matched with HashSet.contains against the raw, non-lowercased Build.MODEL, so entries
         * must match the model's exact case; filled once by the static block below.
         */
        public static HashSet<String> supportedModels = new HashSet<>(24);

        public static boolean isAdapterBReady() {
            CameraApi api = CameraHelper.getInstance().getApi();
            // Besides the CameraOppoImpl type, requires Android 6.0 or later and a configuration
            // bean that the api reports as ready.
            return api != null && api instanceof CameraOppoImpl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((CameraOppoImpl) api).isConfigBeanReady();
        }

        public static boolean isAdapterB() {
            CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof CameraOppoImpl;
        }

        public static boolean needsAdapterBFix() {
            if (!isAdapterBReady()) {
                return false;
            }
            CameraApi api = CameraHelper.getInstance().getApi();
            // The cast holds because isAdapterBReady has just confirmed the api type; the result
            // is true only when that ready api reports no flash.
            return !((CameraOppoImpl) api).hasFlash();
        }

        public static boolean isCameraModelAllowed() {
            // Short-circuit order puts the settings switch and SDK check before the manufacturer
            // check and the model-set lookup.
            return isConfigFeatureEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && CameraUtils.OppoDevice.isOppo()
                    && isInSupportedModels();
        }

        public static boolean isProduct7Active() {
            return CameraHelper.getInstance().getApiType() == 7 && CameraHelper.getInstance().isFlashOn();
        }

        public static boolean isConfigFeatureEnabled() {
            return ServiceLocator.getInstance(CameraSettings.class).getOppoApiSwitcher() == 1;
        }

        public static boolean isNotPCKM80() {
            // Whole-model, case-insensitive match against one model, which is also listed in
            // supportedModels.
            return !"PCKM80".equalsIgnoreCase(Build.MODEL);
        }

        public static Matrix applyFlipRotate(Matrix matrix, int facing) {
            // post* calls apply after whatever the matrix already holds, so the horizontal mirror
            // for facing 0 comes before the -90 degree rotation; the passed matrix is modified in
            // place and returned.
            if (facing == 0) {
                matrix.postScale(-1f, 1f);
            }
            matrix.postRotate(-90);
            return matrix;
        }


        static {
            supportedModels.add("PCLM50");
            supportedModels.add("PCRM00");
            supportedModels.add("PDCM00");
            supportedModels.add("PDET10");
            supportedModels.add("PDEM10");
            supportedModels.add("PDEM30");
            supportedModels.add("PDHM00");
            supportedModels.add("PDNM00");
            supportedModels.add("PDPM00");
            supportedModels.add("PDRM00");
            supportedModels.add("PDSM00");
            supportedModels.add("PEDM00");
            supportedModels.add("PEEM00");
            supportedModels.add("PEGM00");
            supportedModels.add("PEGM10");
            supportedModels.add("PEGT10");
            supportedModels.add("PELM00");
            supportedModels.add("PENM00");
            supportedModels.add("PEPM00");
            supportedModels.add("PEQM00");
            supportedModels.add("PEXM00");
            supportedModels.add("PCKM80");
            supportedModels.add("PFCM00");
            supportedModels.add("PERM10");
            supportedModels.add("PFDM00");
            supportedModels.add("PEUM00");
            supportedModels.add("PFJM10");
        }
        private static boolean isInSupportedModels() {

            final String model = Check.INSTANCE.getSafeString(Build.MODEL);
            return supportedModels.contains(model);

        }
    }

    public static class CameraServiceHelper {

        public static boolean isCameraServiceAvailable() {
            try {
                // Any exception from the lookup, such as one from a MediaSdkManager context that
                // is not yet set, counts as unavailable.
                return (CameraManager) MediaSdkManager.getInstance().context.getSystemService(Context.CAMERA_SERVICE) != null;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    public static class CameraKitHelper {
        /**
         * Tri-state cache: null until the first probe, then fixed for the process; a failed probe
         * stays false and is never retried.
         */
        static Boolean cachedCameraKit;

        public static boolean isCameraKitAvailable() {
            if (cachedCameraKit == null) {
                try {
                    cachedCameraKit = CameraKit.getInstance(AppContext.context) != null;
                } catch (Throwable e) {
                    // Throwable is caught, so Errors as well as exceptions thrown while obtaining
                    // CameraKit end in false plus a fatal log.
                    cachedCameraKit = false;
                    Logger.INSTANCE.logFatal("CameraCompat", "CameraKit getInstance error: " + e);
                }
            }
            return cachedCameraKit;
        }

        public static boolean isCameraKitProductReady() {
            CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof HuaweiCameraImpl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((HuaweiCameraImpl) api).isZoomedIn();
        }

        /**
         * Written only through setUseCameraKit.
         */
        public static boolean useCameraKit;

        public static void setUseCameraKit(boolean useCameraKit) {
            CameraKitHelper.useCameraKit = useCameraKit;

        }

        public static Boolean isYokAn10Device() {

            return Check.INSTANCE.getSafeString(Build.MODEL).toLowerCase().contains("yok-an10");

        }

        public static boolean isFProduct() {
            CameraApi api = CameraHelper.getInstance().getApi();
            return api != null && api instanceof HuaweiCameraImpl;
        }

        public static boolean isHonorCameraKitSupported() {
            // The cheap checks run first, so the CameraKit probe and its process-wide cache are
            // touched only on Android 10+, with a brand string lacking the checked uppercase
            // substring and the AB setting equal to 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.BRAND.contains("HONOR") || ServiceLocator.getInstance(CameraSettings.class).getHwCameraKitAb() != 1) {
                return false;
            }
            if (!isCameraKitAvailable()) {
                return false;
            }
            return true;
        }


    }


    public static class CameraSizeHelper {


        /**
         * Each of these four accessors returns one CameraSettings value as is, with no caching:
         * preview sharpen, image sharpen, saturation and the DCI-P3 flag, in that order.
         */
        public static float getCapturePreviewRatio() {
            return ServiceLocator.getInstance(CameraSettings.class).getPreviewSharpen();
        }

        public static float getMaxZoomRatio() {
            return ServiceLocator.getInstance(CameraSettings.class).getImageSharpen();
        }

        public static float getMinZoomRatio() {
            return ServiceLocator.getInstance(CameraSettings.class).getSaturation();
        }

        public static boolean isWideAngleEnabled() {
            return ServiceLocator.getInstance(CameraSettings.class).isDciP3();
        }

        // Scales the size down so its longer side fits the limit, then aligns both sides to multiples of 4.
        public static int[] computeCaptureSize(final int width, final int height, final boolean raw) {
            // Raw captures use a limit of 960 before Android 9 and keep 1280 otherwise, without
            // consulting the device level; non-raw captures pick 1280, 1536, 1792 or 1920 by
            // DeviceLevel.
            int maxValue = 1280;
            if (raw) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    maxValue = 960;
                }
            } else if (DeviceLevel.getDeviceLevel() == DeviceLevel.LEVEL_PRE_O) {
                maxValue = 1280;
            } else if (DeviceLevel.getDeviceLevel() == DeviceLevel.LEVEL_O_PLUS) {
                maxValue = 1536;
            } else if (DeviceLevel.getDeviceLevel() == DeviceLevel.LEVEL_PRE_Q_BASIC) {
                maxValue = 1792;
            } else {
                maxValue = 1920;
            }
            final float widthF = width;
            final float heightF = height;
            // Only the longer side is compared and both sides use the same ratio, so the aspect
            // ratio holds up to the final rounding; e.g. 4000x3000 with a limit of 1920 uses ratio
            // 0.48 and gives 1920x1440.
            final float maxF = Math.max(width, height);
            float newW = widthF;
            float newH = heightF;
            if (maxF > maxValue) {
                final float ratio = maxValue / maxF;
                newW *= ratio;
                newH *= ratio;
            }
            // The int cast truncates and the multiply aligns down, so 1001x750 under the limit
            // becomes 1000x748; results are never larger than the scaled size.
            return new int[]{(int) (newW / 4) * 4, (int) (newH / 4) * 4};
        }
    }

    public void parseConfig(String jsonStr) {
        // The instance lock makes concurrent first calls parse one at a time; any call after
        // cloudConfig is assigned returns here even when given new JSON, so the first assignment
        // wins.
        synchronized (this) {
            if (cloudConfig != null) {
                return;
            }
            try {
                // For an empty argument the sources are tried in order: the config stored in
                // CameraSettings, then the built-in default JSON; neither is written back to
                // settings.
                if (Check.INSTANCE.isEmpty(jsonStr)) {
                    jsonStr = ServiceLocator.getInstance(CameraSettings.class).getCloudMediaConfig();
                    if (Check.INSTANCE.isEmpty(jsonStr)) {
                        jsonStr = "{\"featureConfig\":{\"getProcessCameraImageAlone\":{\"enable\":1,\"des\":\"dev1, 180, 拍照处理独立渲染开关\"}},\"cameraCompatConfig\":{\"yuvSwitcher\":{\"stableVersion\":-1,\"des\":\"dev2, yuv 开关，180开始铺量上线\",\"enable\":1,\"experWhiteLists\":[{\"manufacture\":\"xiaomi\",\"brand\":\"all\",\"des\":\"180上线小米版本\"},{\"manufacture\":\"oppo\",\"brand\":\"all\",\"des\":\"180上线oppo版本\"}]}},\"cameraApiConfigs\":[]}";
                    }
                    cloudConfig = GsonHolder.getGson().fromJson(jsonStr, CloudMediaConfig.class);
                } else {
                    // A non-empty argument is stored only after it parses, so content that fails
                    // to parse never becomes what the next call with an empty argument reads.
                    CloudMediaConfig parsed = GsonHolder.getGson().fromJson(jsonStr, CloudMediaConfig.class);
                    ServiceLocator.getInstance(CameraSettings.class).setCloudMediaConfig(jsonStr);
                    cloudConfig = parsed;
                }
                // If fromJson threw, control went to the catch before any assignment, cloudConfig
                // stays null, and a later call tries again.
                cloudConfig.initConfig();
                Logger.INSTANCE.logDebug("CameraCompat", "parse mediacloud succ");
            } catch (final Exception e) {
                // Errors are logged and not rethrown, so callers get no signal that parsing
                // failed.
                Logger.INSTANCE.logFatal("CameraCompat", "parse cloud media config error" + Check.INSTANCE.getSafeExceptionShortMsg(e));
            }
        }
    }

    public static boolean isNotMi5sPlus() {
        // Exact, case-sensitive model comparison.
        return !Build.MODEL.equals("MI 5s Plus");
    }
}
