package com.calvelin.xcamera.ui.camera;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.watermark.project.ProjectWatermark;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager;
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.CommonUtilsKt;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class WatermarkViewModel extends BaseViewModel2 {

    public WatermarkContent watermarkContent;      // 全局水印 内容
    protected MutableLiveData<String> addressLabel = new MutableLiveData<>();
    public MutableLiveData<String> footerText = new MutableLiveData<>();
    public MutableLiveData<Boolean> footerVisible = new MutableLiveData<>();
    protected MutableLiveData<String> headerText = new MutableLiveData<>();
    protected MutableLiveData<Boolean> alignRight;
    protected MutableLiveData<File> imageFile;
    protected MutableLiveData<String> leftSectionText;
    protected MutableLiveData<String> leftSectionFontName;
    protected MutableLiveData<Boolean> fileExistLabel;
    protected MutableLiveData<Integer> colorIndex;
    protected MutableLiveData<String> buildingTitle;
    protected MutableLiveData<String> buildingContent;
    protected MutableLiveData<String> projectAreaTitle;
    protected MutableLiveData<String> projectAreaContent;
    public MutableLiveData<GuideLayoutConfig> projectAreaStyle;
    protected MutableLiveData<String> projectContentTitle;
    protected MutableLiveData<String> projectContentText;
    public MutableLiveData<GuideLayoutConfig> projectContentStyle;
    protected MutableLiveData<String> inChargeTitle;
    public MutableLiveData<GuideLayoutConfig> inChargeStyle;
    protected MutableLiveData<String> inChargeContent;
    protected MutableLiveData<String> monitorTitle;
    public MutableLiveData<GuideLayoutConfig> monitorStyle;
    protected MutableLiveData<String> monitorContent;
    protected MutableLiveData<String> attendanceTip;
    protected MutableLiveData<String> shotTimeText;
    public MutableLiveData<GuideLayoutConfig> shotTimeStyle;
    protected MutableLiveData<String> weatherText;
    public MutableLiveData<GuideLayoutConfig> weatherStyle;
    protected MutableLiveData<String> locationText;
    public MutableLiveData<GuideLayoutConfig> locationStyle;
    public MutableLiveData<GuideLayoutConfig> coordinateLabelStyle;
    protected MutableLiveData<String> coordinateText;
    public MutableLiveData<GuideLayoutConfig> coordinateStyle;
    protected MutableLiveData<String> coordinateLabel;
    protected MutableLiveData<String> extraText1;
    public MutableLiveData<GuideLayoutConfig> altitudeStyle;
    protected MutableLiveData<String> altitudeText;
    protected MutableLiveData<String> companyTitle;
    public MutableLiveData<GuideLayoutConfig> companyStyle;
    protected MutableLiveData<String> companyContent;
    protected MutableLiveData<String> monitorCompanyTitle;
    public MutableLiveData<GuideLayoutConfig> monitorCompanyStyle;
    protected MutableLiveData<String> monitorCompanyContent;
    protected MutableLiveData<String> constructionCompanyTitle;
    public MutableLiveData<GuideLayoutConfig> constructionCompanyStyle;
    protected MutableLiveData<String> constructionCompanyContent;
    protected MutableLiveData<String> designCompanyTitle;
    public MutableLiveData<GuideLayoutConfig> designCompanyStyle;
    protected MutableLiveData<String> designCompanyContent;
    protected MutableLiveData<String> surveyCompanyTitle;
    public MutableLiveData<GuideLayoutConfig> surveyCompanyStyle;
    protected MutableLiveData<String> surveyCompanyContent;
    protected MutableLiveData<String> remarkTitle;
    public MutableLiveData<GuideLayoutConfig> remarkStyle;
    protected MutableLiveData<String> remarkContent;
    public MutableLiveData<String> themeColor;
    protected MutableLiveData<String> firstLineText;
    protected MutableLiveData<Drawable> topBackground;
    protected MutableLiveData<Drawable> bottomBackground;
    protected MutableLiveData<Drawable> contentBackground;
    protected MutableLiveData<Boolean> lightMode;
    protected MutableLiveData<Float> contentPadding;
    protected MutableLiveData<Boolean> shotTimeVisible;
    protected MutableLiveData<String> azimuthValue;
    protected MutableLiveData<Boolean> azimuthSwitchState;
    public MutableLiveData<GuideLayoutConfig> azimuthStyle;
    protected MutableLiveData<String> logoUrl;
    protected MutableLiveData<Float> logoScale;
    protected MutableLiveData<Float> alphaFactor;
    protected MutableLiveData<Integer> gravityValue;
    private float cornerRadius;
    public MutableLiveData<Float> themeScale;
    public MutableLiveData<Integer> styleType;
    public MutableLiveData<Integer> layoutType;
    public MutableLiveData<Float> themeSize;
    public MutableLiveData<Boolean> buildingVisible;
    public MutableLiveData<HashMap<Integer, GuideLayoutConfig>> itemStyleMap;
    public MutableLiveData<String> numberText;
    public MutableLiveData<GuideLayoutConfig> numberStyle;
    public MutableLiveData<String> identifierContent;
    public MutableLiveData<GuideLayoutConfig> identifierStyle;
    public MutableLiveData<Boolean> identifierVisible;
    public MutableLiveData<String> identifierTitle;
    public MutableLiveData<Boolean> speedVisible;
    public MutableLiveData<String> speedValue;
    public MutableLiveData<GuideLayoutConfig> speedStyle;
    public MutableLiveData<String> identifierOwnerText;
    protected NetWorkServiceKt networkService;

    // Fills the watermark live data from the group watermark content, or from the saved settings when there is none.
    private void refreshWatermark2(boolean force) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && !force) {
            return;
        }
        CameraPictureParams v = PictureBuilderManager.INSTANCE.getSource().getParams();
        ProjectWatermark builder = new ProjectWatermark();
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            Logger.instance.logInfo("water_mark_des_building", "");
            if (watermarkContent.getTheme() == null) {
                return;
            }
            if ("0".equals(watermarkContent.getTheme().getAlpha()) && !WatermarkContentUtils.isDefaultCover) {
                themeColor.setValue(watermarkContent.getTheme().getColor());
            } else {
                themeColor.setValue((watermarkContent.getTheme().getColor().replace("#", "#80")));
            }
            buildingContent.setValue(AppConfig.hiddenContentText);
            projectAreaContent.setValue(AppConfig.hiddenContentText);
            projectContentText.setValue(AppConfig.hiddenContentText);
            inChargeContent.setValue(AppConfig.hiddenContentText);
            monitorContent.setValue(AppConfig.hiddenContentText);
            shotTimeText.setValue(AppConfig.hiddenContentText);
            weatherText.setValue(AppConfig.hiddenContentText);
            locationText.setValue(AppConfig.hiddenContentText);
            altitudeText.setValue(AppConfig.hiddenContentText);
            remarkContent.setValue(AppConfig.hiddenContentText);
            companyContent.setValue(AppConfig.hiddenContentText);
            monitorCompanyContent.setValue(AppConfig.hiddenContentText);
            constructionCompanyContent.setValue(AppConfig.hiddenContentText);
            designCompanyContent.setValue(AppConfig.hiddenContentText);
            surveyCompanyContent.setValue(AppConfig.hiddenContentText);
            coordinateText.setValue(AppConfig.hiddenContentText);
            coordinateLabel.setValue(AppConfig.hiddenContentText);
            numberText.setValue(AppConfig.hiddenContentText);

            identifierVisible.setValue(false);
            azimuthSwitchState.setValue(true);
            speedVisible.setValue(false);
            themeScale.setValue(builder.getThemeScale(watermarkContent.getTheme()));

            themeSize.setValue(builder.getThemeSize(watermarkContent.getTheme()));
            layoutType.setValue(builder.getLayoutType());
            styleType.setValue(builder.getDefaultStyle());
            DebugLog.logWithCaller("seek", themeScale.getValue() + "");

            WatermarkContent.LogoBean logo = builder.buildLogo(watermarkContent.getLogo() != null && watermarkContent.getLogo().isSwitchStatus(), watermarkContent.getLogo());
            logoUrl.setValue(logo.getUrl());
            gravityValue.setValue(logo.getGravity());

            alphaFactor.setValue(CommonUtilsKt.parseFloatSafe(logo.getAlpha(), 1.0f));
            logoScale.setValue(CommonUtilsKt.parseFloatSafe(logo.getScale(), WaterMarkUtil.getWaterMarkRatio()));
            buildingVisible.setValue(true);
            CameraConfig.getPendingKeys().clear();
            CameraConfig.getPendingKeys().addAll(CameraConfig.getAllModeKeys());
            boolean f = true;
            for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                if (!item.isSwitchStatus() && (item.getId() != 13 || item.getId() != 120 || item.getId() != 23)) {
                    CameraConfig.getPendingKeys().remove(item.getId() + "");
                }
                if ((logoUrl.getValue().equals("") || gravityValue.getValue() != 0) && item.getId() == 13 && !item.isSwitchStatus()) {
                    f = false;
                }
                if (item.getId() == 13 && !item.isSwitchStatus()) {
                    buildingVisible.setValue(false);
                }

            }
            QrCodeManager.clearTextById();
            CameraConfig.getModeDataMap().clear();
            for (WatermarkContent.ItemsBean item : watermarkContent.getItems()) {
                if (item.getId() == 13) {
                    String[] res = builder.buildBuildingName(item.isSwitchStatus(), item, buildingTitle.getValue(), AppConfig.hiddenContentText);
                    buildingContent.setValue(res[1]);
                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), buildingContent.getValue());
                    }
                } else if (item.getId() == 14) {
                    String[] res = builder.buildProjectArea(item.isSwitchStatus(), item, projectAreaTitle.getValue(), AppConfig.hiddenContentText);
                    projectAreaTitle.setValue(res[0]);
                    projectAreaContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, projectAreaStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), projectAreaTitle.getValue() + "" + projectAreaContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), projectAreaStyle.getValue());
                    }
                } else if (item.getId() == 15) {
                    String[] res = builder.buildProjectContent(item.isSwitchStatus(), item, projectContentTitle.getValue(), AppConfig.hiddenContentText);
                    projectContentTitle.setValue(res[0]);
                    projectContentText.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, projectContentStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), projectContentTitle.getValue() + "" + projectContentText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), projectContentStyle.getValue());
                    }
                } else if (item.getId() == 16) {
                    String[] res = builder.buildProjectInCharge(item.isSwitchStatus(), item, inChargeTitle.getValue(), AppConfig.hiddenContentText);
                    inChargeTitle.setValue(res[0]);
                    inChargeContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, inChargeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), inChargeTitle.getValue() + "" + inChargeContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), inChargeStyle.getValue());
                    }
                } else if (item.getId() == 17) {
                    String[] res = builder.buildProjectMonitor(item.isSwitchStatus(), item, monitorTitle.getValue(), AppConfig.hiddenContentText);
                    monitorTitle.setValue(res[0]);
                    monitorContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, monitorStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), monitorTitle.getValue() + "" + monitorContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), monitorStyle.getValue());
                    }
                } else if (item.getId() == 1) {
                    builder.buildShotTime(item.isSwitchStatus(), this.getCaptureTime(), shotTimeText, "", item.getStyle() % 100, TimeUnit.SECONDS, shotTimeVisible, false);
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, shotTimeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), shotTimeText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), shotTimeStyle.getValue());
                    }
                } else if (item.getId() == 4) {
                    weatherText.setValue(builder.buildWeather(item.isSwitchStatus(), item, item.getStyle() % 200));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, weatherStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), weatherText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), weatherStyle.getValue());
                    }
                } else if (item.getId() == 2) {
                    locationText.setValue(builder.buildLocation(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, locationStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), locationText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), locationStyle.getValue());
                    } else {
                        TodayApplication.getApplicationModel().locationEnabled = false;
                    }
                } else if (item.getId() == 5) {
                    altitudeText.setValue(builder.buildAltitude(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, altitudeStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), altitudeText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), altitudeStyle.getValue());
                    }
                } else if (item.getId() == 3) {

                    String[] res = builder.buildLatLng(item.isSwitchStatus(), item);
                    coordinateText.setValue(res[1]);
                    coordinateLabel.setValue(res[0]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, coordinateLabelStyle, f);
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, coordinateStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), coordinateLabel.getValue() + "" + coordinateText.getValue());
                        CameraConfig.getModeDataMap().put(-item.getId(), coordinateLabelStyle.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), coordinateStyle.getValue());
                    }
                } else if (item.getId() == 12) {
                    String[] res = builder.buildRemark(item.isSwitchStatus(), item, remarkTitle.getValue(), AppConfig.hiddenContentText);
                    remarkTitle.setValue(res[0]);
                    remarkContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, remarkStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), remarkTitle.getValue() + "" + remarkContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), remarkStyle.getValue());
                    }
                } else if (item.getId() == 18) {
                    String[] res = builder.buildCompany(item.isSwitchStatus(), item, companyTitle.getValue(), AppConfig.hiddenContentText);
                    companyTitle.setValue(res[0]);
                    companyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, companyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), companyTitle.getValue() + "" + companyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), companyStyle.getValue());
                    }
                } else if (item.getId() == 19) {
                    String[] res = builder.buildMonitorCompany(item.isSwitchStatus(), item, monitorCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    monitorCompanyTitle.setValue(res[0]);
                    monitorCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, monitorCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), monitorCompanyTitle.getValue() + "" + monitorCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), monitorCompanyStyle.getValue());
                    }
                } else if (item.getId() == 20) {
                    String[] res = builder.buildConstructionCompany(item.isSwitchStatus(), item, constructionCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    constructionCompanyTitle.setValue(res[0]);
                    constructionCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, constructionCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), constructionCompanyTitle.getValue() + "" + constructionCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), constructionCompanyStyle.getValue());
                    }
                } else if (item.getId() == 21) {
                    String[] res = builder.buildDesignCompany(item.isSwitchStatus(), item, designCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    designCompanyTitle.setValue(res[0]);
                    designCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, designCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), designCompanyTitle.getValue() + "" + designCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), designCompanyStyle.getValue());
                    }
                } else if (item.getId() == 22) {
                    String[] res = builder.buildSurveyCompany(item.isSwitchStatus(), item, surveyCompanyTitle.getValue(), AppConfig.hiddenContentText);
                    surveyCompanyTitle.setValue(res[0]);
                    surveyCompanyContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, surveyCompanyStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), surveyCompanyTitle.getValue() + "" + surveyCompanyContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), surveyCompanyStyle.getValue());
                    }
                } else if (item.getId() == 6) {
                    azimuthSwitchState.setValue(!item.isSwitchStatus());
                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, azimuthStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), azimuthValue.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), azimuthStyle.getValue());
                    }
                } else if (item.getId() == 400) {
                    numberText.setValue(builder.buildNumber(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, numberStyle, f);

                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), numberText.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), numberStyle.getValue());
                    }
                } else if (item.getId() == 410) {
                    identifierVisible.setValue(item.isSwitchStatus());
                    String[] res = builder.buildIdentifier(item.isSwitchStatus(), item, identifierTitle.getValue(), identifierContent.getValue());
                    identifierTitle.setValue(res[0]);
                    identifierContent.setValue(res[1]);

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, identifierStyle, f);

                    if (item.isSwitchStatus()) {

                        QrCodeManager.putTextById(item.getId(), identifierTitle.getValue() + "" + identifierContent.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), identifierStyle.getValue());
                    }
                } else if (item.getId() == 7) {
                    speedVisible.setValue(item.isSwitchStatus());

                    speedValue.setValue(builder.buildSpeed(item.isSwitchStatus(), item));

                    builder.applyLightMode(watermarkContent.getTheme().getAlpha(), item, speedStyle, f);


                    if (item.isSwitchStatus()) {
                        QrCodeManager.putTextById(item.getId(), speedValue.getValue());
                        CameraConfig.getModeDataMap().put(item.getId(), speedStyle.getValue());
                    }
                } else if (item.getId() == 220) {
                    if (TextUtils.isEmpty(PrefsStore.accountStore.getOwnerId())) {
                        identifierOwnerText.setValue("");
                    } else {
                        if (item.isSwitchStatus()) {
                            identifierOwnerText.setValue(WatermarkTextHelper.INSTANCE.getLatLngText());
                        } else {
                            identifierOwnerText.setValue("");
                        }
                    }
                }
            }
            boolean isAlphaEffect = false;
            if (watermarkContent.getTheme() != null) {

                float temp = -1;
                try {
                    temp = Float.valueOf(watermarkContent.getTheme().getAlpha()).floatValue();
                } catch (Exception e) {

                }

                if (temp != -1) {
                    int color = 0;
                    float t = 0.5F;
                    try {
                        if (temp == 0.1F) {
                            lightMode.setValue(true);

                            CaptureState.userCommentText = "0.1";
                        } else if (temp == 0.0F) {

                            CaptureState.userCommentText = "0";

                            lightMode.setValue(false);
                        } else if (temp == 1.0F) {

                            CaptureState.userCommentText = "1.0";

                            lightMode.setValue(false);

                        } else {

                            lightMode.setValue(false);

                            CaptureState.userCommentText = "0.5";
                        }

                        contentPadding.setValue(lightMode.getValue() ? 4.0f : 0);
                        color = Color.parseColor(watermarkContent.getTheme().getColor());
                        if (lightMode.getValue()) {
                            t = 0.5f;
                            applyGradientBackground(temp, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(temp, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        } else if (temp == 1.0f) {
                            isAlphaEffect = true;
                            t = 0.9f;
                            applyGradientBackground(t, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(t, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        } else {
                            isAlphaEffect = false;
                            t = 0.5f;
                            applyGradientBackground(t, color, t, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                            applyGradientBackground(t, color, t, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                int o = Color.parseColor("");
                lightMode.setValue(false);
                CaptureState.userCommentText = "0.5";
                applyGradientBackground(0.5F, o, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                applyGradientBackground(0.5F, o, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
            }

            boolean topHidden = WatermarkViewModel.this.allContentHidden(new String[]{logoUrl.getValue(), buildingContent.getValue()});
            boolean companiesHidden = WatermarkViewModel.this.allContentHidden(companyContent.getValue(), monitorCompanyContent.getValue(), constructionCompanyContent.getValue(),
                    designCompanyContent.getValue(), surveyCompanyContent.getValue());
            applyCornerBackground(contentBackground, lightMode.getValue(), topHidden, companiesHidden, isAlphaEffect);
            itemStyleMap.setValue(CameraConfig.getModeDataMap());
        } else {
            Logger.instance.logInfo("water_mark_des_building", "");

            new ArrayList<>();

            //建筑信息
            String[] ies = builder.buildBuildingName(PrefsStore.isBuildingNameChecked(), null, buildingTitle.getValue(), AppConfig.hiddenContentText);
            buildingTitle.setValue(ies[0]);
            buildingContent.setValue(ies[1]);

            String[] ars = builder.buildProjectArea(PrefsStore.isProjectAreaChecked(), null, projectAreaTitle.getValue(), AppConfig.hiddenContentText);
            projectAreaTitle.setValue(ars[0]);
            projectAreaContent.setValue(ars[1]);


            String[] cccc = builder.buildProjectContent(PrefsStore.isProjectContentChecked(), null, projectContentTitle.getValue(), AppConfig.hiddenContentText);
            projectContentTitle.setValue(cccc[0]);
            projectContentText.setValue(cccc[1]);


            String[] p2 = builder.buildProjectInCharge(PrefsStore.isProjectInChargeChecked(), null, inChargeTitle.getValue(), AppConfig.hiddenContentText);
            inChargeTitle.setValue(p2[0]);
            inChargeContent.setValue(p2[1]);


            String[] p3 = builder.buildProjectMonitor(PrefsStore.isProjectMonitorChecked(), null, monitorTitle.getValue(), AppConfig.hiddenContentText);
            monitorTitle.setValue(p3[0]);
            monitorContent.setValue(p3[1]);

            //拍摄时间

            builder.buildShotTime(PrefsStore.isProjectShotTimeChecked(), getCaptureTime(), shotTimeText, "", PrefsStore.getProjectTimeStyle(), TimeUnit.SECONDS, shotTimeVisible, true);
            //天气
            String dddd = builder.buildWeather(PrefsStore.isProjectWeatherChecked(), null, PrefsStore.getProjectWeatherType());
            weatherText.setValue(dddd);
            //地址详情(定位)
            String eeee = builder.buildLocation(PrefsStore.isProjectLocationChecked(), null);
            locationText.setValue(eeee);

            if (!PrefsStore.isProjectLocationChecked()) {
                TodayApplication.getApplicationModel().locationEnabled = false;
            }

            String[] r1 = builder.buildLatLng(PrefsStore.isProjectLatLngChecked(), null);
            coordinateText.setValue(r1[0]);
            coordinateLabel.setValue(r1[1]);

            //项目公司
            String[] ssss = builder.buildCompany(PrefsStore.isProjectCompanyChecked(), null, companyTitle.getValue(), AppConfig.hiddenContentText);
            companyTitle.setValue(ssss[0]);
            companyContent.setValue(ssss[1]);

            //监理公司
            String[] rrrrr = builder.buildMonitorCompany(PrefsStore.isProjectMonitorCompanyChecked(), null, monitorCompanyTitle.getValue(), AppConfig.hiddenContentText);
            monitorCompanyTitle.setValue(rrrrr[0]);
            monitorCompanyContent.setValue(rrrrr[1]);


            //施工公司
            String[] q = builder.buildConstructionCompany(PrefsStore.isProjectConstructionCompanyChecked(), null, constructionCompanyTitle.getValue(), AppConfig.hiddenContentText);
            constructionCompanyTitle.setValue(q[0]);
            constructionCompanyContent.setValue(q[1]);


            //设计公司
            String[] w = builder.buildDesignCompany(PrefsStore.isProjectDesignCompanyChecked(), null, designCompanyTitle.getValue(), AppConfig.hiddenContentText);
            designCompanyTitle.setValue(w[0]);
            designCompanyContent.setValue(w[1]);

            //勘察公司
            String[] surveyRes = builder.buildSurveyCompany(PrefsStore.isProjectSurveyCompanyChecked(), null, surveyCompanyTitle.getValue(), AppConfig.hiddenContentText);
            surveyCompanyTitle.setValue(surveyRes[0]);
            surveyCompanyContent.setValue(surveyRes[1]);

            //备注
            String[] compareValue = builder.buildRemark(PrefsStore.isProjectRemarkChecked(), null, remarkTitle.getValue(), AppConfig.hiddenContentText);
            remarkTitle.setValue(compareValue[0]);
            remarkContent.setValue(compareValue[1]);

            //海拔
            String ccc = builder.buildAltitude(PrefsStore.isProjectAltitudeChecked(), null);
            altitudeText.setValue(ccc);

            //logo地址
            if (PrefsStore.getBoolean(R.string.watermark_20_upload_logo_open, true)) {
                logoUrl.setValue(PrefsStore.getString(R.string.watermark_20_upload_logo, AppConfig.hiddenContentText));
            } else {
                logoUrl.setValue(AppConfig.hiddenContentText);
            }

            //角度
            azimuthSwitchState.setValue(PrefsStore.isProjectAzimuthChecked());
            if (PrefsStore.isProjectAzimuthChecked()) {
                builder.refreshAzimuth();
            }
            //图号
            String ffff = builder.buildNumber(PrefsStore.getBoolean(R.string.key_20_number_switch, false), (WatermarkContent.ItemsBean) null);
            numberText.setValue(ffff);

            //标记
            String[] idData = builder.buildIdentifier(PrefsStore.getBoolean(R.string.key_20_identifier_switch, false), null, identifierTitle.getValue(), identifierContent.getValue());
            identifierTitle.setValue(idData[0]);
            identifierContent.setValue(idData[1]);

            //速度
            String vvvvv = builder.buildSpeed(PrefsStore.getBoolean(R.string.key_speed_checked_20, false), null);
            speedValue.setValue(vvvvv);
            speedVisible.setValue(PrefsStore.getBoolean(R.string.key_speed_checked_20, false));


            if (builder.getLatLngList().size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && PrefsStore.accountStore.getSavedLatLng() == null) {
                TodayApplication.getApplicationModel().setLatLngList(builder.getLatLngList());
            }

            if (TextUtils.equals(PrefsStore.watermarkStyle.getAlphaText(), "50%")) {
                lightMode.setValue(false);
            } else if (TextUtils.equals(PrefsStore.watermarkStyle.getAlphaText(), "-0%")) {
                lightMode.setValue(false);
            } else {
                lightMode.setValue(true);

            }
            contentPadding.setValue(lightMode.getValue() ? 4.0f : 0);
            try {
                int color;
                try {
                    color = Color.parseColor(PrefsStore.getString(R.string.watermark_20_theme_color, ""));
                } catch (Exception e) {
                    color = Color.parseColor("");
                }
                if (lightMode.getValue()) {
                    applyGradientBackground(0.1F, color, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                    applyGradientBackground(0.1F, color, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                } else {
                    applyGradientBackground(0.5F, color, 0.5F, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f}, topBackground);
                    applyGradientBackground(0.5F, color, 0.5F, new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, bottomBackground);
                }
            } catch (Exception e) {
            }
            boolean topHidden = WatermarkViewModel.this.allContentHidden(new String[]{logoUrl.getValue(), buildingContent.getValue()});
            boolean companiesHidden = WatermarkViewModel.this.allContentHidden(companyContent.getValue(), monitorCompanyContent.getValue(), constructionCompanyContent.getValue(),
                    designCompanyContent.getValue(), surveyCompanyContent.getValue());
            applyCornerBackground(contentBackground, lightMode.getValue(), topHidden, companiesHidden, false);

            float defaultStyle = PrefsStore.watermarkStyle.getScale(1.1F);
            themeScale.postValue(WatermarkScale.normalizeScale(defaultStyle));
            layoutType.setValue(13);
            styleType.setValue(15);
            themeSize.postValue(WatermarkScale.getBaseScale(PrefsStore.getSizeLevel(), defaultStyle));
            if (themeSize != null) {
                CaptureState.latestLatitude = themeSize.getValue().floatValue();
            }
        }
        if (!TextUtils.equals(logoUrl.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "120";
        }
        if (speedVisible != null && speedVisible.getValue() && lifecycleOwner != null) {
            //速度
            TodayApplication.getApplicationModel().speedData.observe(lifecycleOwner, new Observer<Float>() {
                @Override
                public void onChanged(Float availableMemory) {
                    updateSpeed(availableMemory);
                }

                public final void updateSpeed(Float availableMemory) {
                    speedValue.setValue(InvitationUtil.unescapeString(v.getSpeedText()));
                }
            });

        }

    }

}
