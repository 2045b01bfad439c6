/*
 * Holds the camera SDK's feature switches and pushes their resolved values into the settings
 * services. Each field is a bean whose own isSupport or getValue decides what applies on this
 * device. It uses enable flags or values, app and SDK version limits, UID blacklists and model
 * lists. validConfig checks the beans' shape and stops at the first one that fails. initConfig
 * reads each non-null bean, writes the result to the CameraSettings service or to
 * MediaSdkManager's settings, and sends a "name = value" string to ResourceConfigService. The two
 * methods share only the fields, and neither calls the other.
 */
package com.calvelin.xcamerasdk.managers;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.xcamerasdk.service.CameraSettings;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.util.Check;

import java.io.Serializable;

/**
 * All fields are public with no initial value, so any switch absent from the source data stays
 * null.
 */
class FeatureConfig implements Serializable {

    /**
     * The FeatureConfigBean switches through dciP3 are on/off flags: initConfig turns each into 1
     * when its isSupport holds and 0 otherwise.
     */
    public FeatureConfigBean getProcessCameraImageAlone;

    public FeatureConfigBean oppoApiSwitcher;

    public FeatureConfigBean cameraXApiSwitcher;

    public FeatureConfigBean cameraMiApiSwitcher;

    public FeatureConfigBean camera2ApiSwitcher;

    public FeatureConfigBean camera1FlashOffTakePicTimeoutSwitcher;

    public FeatureConfigBean cameraHWTakePicTimeoutSwitcher;

    public FeatureConfigBean cameraXHWYUVSwitcher;

    public FeatureConfigBean cameraMiYUVSwitcher;

    public FeatureConfigBean cameraXYUVSwitcher;

    /***
     * 功能开关，是否支持从底层读取签名数据的功能
     */
    public FeatureConfigBean isCanReadSignatureFromNative;

    /***
     * 功能开关，在拍照失败之后，是否展示对于拍摄失败的图片
     */
    public FeatureConfigBean errorTakePicSnapViewSwitcher;

    /***
     * 功能开关，在拍照之前，是否检查相机是否就绪
     */
    public FeatureConfigBean checkCameraStateBeforeTakePicSwitcher;
    /**
     * initConfig reads this one and forwards it to MediaSdkManager's settings through
     * setCheckCameraNullBeforeTakePic.
     */
    public FeatureConfigBean checkCameraNullBeforeTakePicSwitcher;

    /**
     * Written to the CameraSettings service as 1 or 0 through setDciP3.
     */
    public FeatureConfigBean dciP3;

    /**
     * The string value applies only on models in whiteModelList. Otherwise initConfig falls back
     * to "0.0" for both sharpen fields and "1.0" for saturation, then parses the string with
     * Check.stringToFloat.
     */
    public FeatureConfigBeanV2 previewSharpen;

    public FeatureConfigBeanV2 imageSharpen;

    public FeatureConfigBeanV2 saturation;

    /***
     * 功能开关，用于开启相关机型对于权限的兼容功能
     */
    public FeatureConfigBeanValueStr audioPermissionCampatConfigList;

    /***
     * 功能开关，camera2 模式下需要得机型白名单
     */
    public FeatureConfigBeanValueStr camera2ModelWhiteList;

    /***
     * 功能开关，拍摄完成后，需要把麦克风的数据流设置回来的机型列表
     */
    public FeatureConfigBeanValueStr unMuteAudioStreamAfterTakePicModelList;

    /**
     * Like the three model-list strings above, this is passed on without parsing; when its bean is
     * not supported, initConfig's "" fallback is used instead.
     */
    public FeatureConfigBeanValueStr enableBeautyLowModelList;

    public FeatureConfigBeanValueStr graffitiDegradeModelList;

    /**
     * Returns true only when each bean in the chain accepts its own validConfig. FeatureConfigBean
     * needs enable of 0 or 1, and the V2 and ValueStr beans need a non-empty value; each then
     * defers to AbsFeatureConfig.validConfig. The && chain stops at the first failure, so later
     * beans are not checked. Each string argument is the label that bean prints in its error
     * message.
     */
    public boolean validConfig() {
        return getProcessCameraImageAlone.validConfig("getProcessCameraImageAlone") &&
                oppoApiSwitcher.validConfig("oppoApiSwitcher") &&
                cameraXApiSwitcher.validConfig("cameraXApiSwitcher") &&
                cameraMiApiSwitcher.validConfig("cameraMiApiSwitcher") &&
                camera2ApiSwitcher.validConfig("camera2ApiSwitcher") &&
                camera1FlashOffTakePicTimeoutSwitcher.validConfig("camera1FlashOffTakePicSwitcher") &&
                cameraHWTakePicTimeoutSwitcher.validConfig("cameraHWTakePicTimeoutSwitcher") &&
                cameraXHWYUVSwitcher.validConfig("cameraXHWYUVSwitcher") &&
                cameraMiYUVSwitcher.validConfig("cameraMiYUVSwitcher") &&
                cameraXYUVSwitcher.validConfig("cameraXYUVSwitcher") &&
                isCanReadSignatureFromNative.validConfig("isCanReadSignatureFromNative") &&
                errorTakePicSnapViewSwitcher.validConfig("errorTakePicSnapViewSwitcher") &&
                checkCameraStateBeforeTakePicSwitcher.validConfig("checkCameraStateBeforeTakePicSwitcher") &&
                previewSharpen.validConfig("previewSharpen") &&
                imageSharpen.validConfig("imageSharpen") &&
                saturation.validConfig("saturation") &&
                dciP3.validConfig("dciP3") &&
                audioPermissionCampatConfigList.validConfig("audioPermissionCampatConfigList") &&
                camera2ModelWhiteList.validConfig("camera2ModelWhiteList") &&
                graffitiDegradeModelList.validConfig("graffitiDegradeModelList") &&
                unMuteAudioStreamAfterTakePicModelList.validConfig("unMuteAudioStreamAfterTakePicModelList") &&
                enableBeautyLowModelList.validConfig("enableBeautyModelList")
                ;
    }

    /**
     * Every block follows the same steps: null check, resolve, write the setting, report. The
     * blocks are independent, so a null field only skips its own setter call and the remaining
     * blocks still run.
     */
    public void initConfig() {
        if (getProcessCameraImageAlone != null) {
            // Maps true to 1 and false to 0. For example, enable 1 on a device whose Build.MODEL
            // is in blackModelList resolves to false, so 0 is written.
            boolean isSupport = getProcessCameraImageAlone.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            ServiceLocator.getInstance(CameraSettings.class).setProcessCameraImageAlone(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("getProcessCameraImageAlone = " + settingsValue);
        }

        if (oppoApiSwitcher != null) {
            boolean isSupport = oppoApiSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            ServiceLocator.getInstance(CameraSettings.class).setOppoApiSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("oppoApiSwitcher = " + settingsValue);
        }

        if (cameraXApiSwitcher != null) {
            boolean isSupport = cameraXApiSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            // The value goes to setCameraXAb, but it is reported under the field's own name.
            ServiceLocator.getInstance(CameraSettings.class).setCameraXAb(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraXApiSwitcher = " + settingsValue);
        }

        if (cameraMiApiSwitcher != null) {
            boolean isSupport = cameraMiApiSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            // This switch and several below are written to MediaSdkManager's settings object, not
            // to the CameraSettings service from ServiceLocator.
            MediaSdkManager.getInstance().getSettings().setCameraMiSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraMiApiSwitcher = " + settingsValue);
        }

        if (camera2ApiSwitcher != null) {
            boolean isSupport = camera2ApiSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            ServiceLocator.getInstance(CameraSettings.class).setCamera2Switcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("camera2ApiSwitcher = " + settingsValue);
        }

        if (camera1FlashOffTakePicTimeoutSwitcher != null) {
            boolean isSupport = camera1FlashOffTakePicTimeoutSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCamera1TakePicFlashOffTimeoutSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("camera1FlashOffTakePicTimeoutSwitcher = " + settingsValue);
        }

        if (cameraHWTakePicTimeoutSwitcher != null) {
            boolean isSupport = cameraHWTakePicTimeoutSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCameraHwTakePicTimeoutSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraHWTakePicTimeoutSwitcher = " + settingsValue);
        }

        if (cameraXHWYUVSwitcher != null) {
            boolean isSupport = cameraXHWYUVSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            ServiceLocator.getInstance(CameraSettings.class).setCameraXHwYuvSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraXHWYUVSwitcher = " + settingsValue);
        }

        if (cameraMiYUVSwitcher != null) {
            boolean isSupport = cameraMiYUVSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCameraMiYuvSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraMiYUVSwitcher = " + settingsValue);
        }

        if (cameraXYUVSwitcher != null) {
            boolean isSupport = cameraXYUVSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCameraXYuvSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("cameraXYUVSwitcher = " + settingsValue);
        }

        if (isCanReadSignatureFromNative != null) {
            boolean isSupport = isCanReadSignatureFromNative.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCanReadSignatureFromNative(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("isCanReadSignatureFromNative = " + settingsValue);
        }

        if (errorTakePicSnapViewSwitcher != null) {
            boolean isSupport = errorTakePicSnapViewSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setErrorTakePicSnapViewSwitcher(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("errorTakePicSnapViewSwitcher = " + settingsValue);
        }

        if (checkCameraStateBeforeTakePicSwitcher != null) {
            boolean isSupport = checkCameraStateBeforeTakePicSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCheckCameraReadyStateBeforeTakePic(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("checkCameraStateBeforeTakePicSwitcher = " + settingsValue);
        }

        if (checkCameraNullBeforeTakePicSwitcher != null) {
            boolean isSupport = checkCameraNullBeforeTakePicSwitcher.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            MediaSdkManager.getInstance().getSettings().setCheckCameraNullBeforeTakePic(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("checkCameraNullBeforeTakePicSwitcher = " + settingsValue);
        }

        if (dciP3 != null) {
            boolean isSupport = dciP3.isSupport();
            int settingsValue = isSupport ? 1 : 0;
            ServiceLocator.getInstance(CameraSettings.class).setDciP3(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("dciP3 = " + settingsValue);
        }

        if (previewSharpen != null) {
            // getValue already applies isSupport. With value "1.5" and the current model in
            // whiteModelList this parses 1.5; otherwise it parses the "0.0" fallback. The second
            // getValue call for the report runs isSupport again.
            float settingsValue = Check.INSTANCE.stringToFloat(previewSharpen.getValue("0.0"));
            ServiceLocator.getInstance(CameraSettings.class).setPreviewSharpen(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("previewSharpen = " + previewSharpen.getValue("0.0"));
        }

        if (imageSharpen != null) {
            float settingsValue = Check.INSTANCE.stringToFloat(imageSharpen.getValue("0.0"));
            ServiceLocator.getInstance(CameraSettings.class).setImageSharpen(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("imageSharpen = " + imageSharpen.getValue("0.0"));
        }

        if (saturation != null) {
            // Saturation falls back to 1.0 rather than 0.0. The reported string is the same
            // getValue result, wrapped in Check.getSafeString.
            float settingsValue = Check.INSTANCE.stringToFloat(saturation.getValue("1.0"));
            ServiceLocator.getInstance(CameraSettings.class).setSaturation(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("saturation = " + Check.INSTANCE.getSafeString(saturation.getValue("1.0")));
        }

        if (audioPermissionCampatConfigList != null) {
            // The list-valued switches pass the raw string on. An empty value, a blacklisted UID
            // or a version mismatch yields the "" fallback instead.
            String settingsValue = audioPermissionCampatConfigList.getValue("");
            ServiceLocator.getInstance(CameraSettings.class).setAudioPermissionConfig(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("audioPermissionCampatConfigList = " + audioPermissionCampatConfigList.getValue(""));
        }

        if (camera2ModelWhiteList != null) {
            String settingsValue = camera2ModelWhiteList.getValue("");
            ServiceLocator.getInstance(CameraSettings.class).setCamera2ModelWhitelist(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("camera2ModelWhiteList = " + camera2ModelWhiteList.getValue(""));
        }

        if (unMuteAudioStreamAfterTakePicModelList != null) {
            String settingsValue = unMuteAudioStreamAfterTakePicModelList.getValue("");
            ServiceLocator.getInstance(CameraSettings.class).setUnMuteAudioModelList(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("unMuteAudioStreamAfterTakePicModelList = " + unMuteAudioStreamAfterTakePicModelList.getValue(""));
        }

        if (enableBeautyLowModelList != null) {
            String settingsValue = enableBeautyLowModelList.getValue("");
            MediaSdkManager.getInstance().getSettings().setBeautyLowPerfModelList(settingsValue);
            // Reported under the label enableBeautyModelList, which is the same label validConfig
            // passes for this field.
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("enableBeautyModelList = " + enableBeautyLowModelList.getValue(""));
        }
        if (graffitiDegradeModelList != null) {
            String settingsValue = graffitiDegradeModelList.getValue("");
            MediaSdkManager.getInstance().getSettings().setGraffitiDegradeModelList(settingsValue);
            ServiceLocator.getInstance(ResourceConfigService.class).setResourcePath("graffitiDegradeModelList = " + graffitiDegradeModelList.getValue(""));
        }
    }


}
