package com.calvelin.xcamera.ui.camera;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager;
import com.calvelin.xcamera.ui.watermark.scaletype.WatermarkScale;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.InvitationUtil;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Refreshes the watermark items, the colours, the logo and the live values from the
// current content or from the saved preferences.
public abstract class WatermarkViewModel extends BaseViewModel2 {
    public WatermarkContent watermarkContent;

    // Live data holders
    protected MutableLiveData<String> firstLineText = new MutableLiveData<>();
    public MutableLiveData<Boolean> trackButtonEnableSwitch = new MutableLiveData<>();
    protected MutableLiveData<String> nameText = new MutableLiveData<>();
    protected MutableLiveData<String> numberText = new MutableLiveData<>();
    protected MutableLiveData<Boolean> flagState;
    protected MutableLiveData<File> imageFile;
    protected MutableLiveData<String> reviewText;
    protected MutableLiveData<String> addressText2;
    protected MutableLiveData<String> addressText3;
    protected MutableLiveData<String> customText;
    protected MutableLiveData<String> altitudeText2;
    protected MutableLiveData<String> reviewNote;
    protected MutableLiveData<String> latLngText;
    public MutableLiveData<surfaceTexture> altitudeSection;
    protected MutableLiveData<String> imageText;
    protected MutableLiveData<String> reviewText2;
    public MutableLiveData<surfaceTexture> cameraEvent;
    protected MutableLiveData<String> leaveStatus;
    protected MutableLiveData<String> fontNameText;
    protected MutableLiveData<String> approvalText2;
    protected MutableLiveData<String> constructionCompanyText;
    protected MutableLiveData<String> addressLabel;
    protected MutableLiveData<String> addressText;
    protected MutableLiveData<Float> contentScale;
    protected MutableLiveData<Drawable> backgroundDrawable;
    protected MutableLiveData<Drawable> contentDrawable;
    protected MutableLiveData<Boolean> noItemsVisible;
    protected MutableLiveData<String> cameraVisible;
    protected MutableLiveData<Boolean> azimuthVisible;
    protected MutableLiveData<String> azimuthValue;
    protected MutableLiveData<Boolean> azimuthSwitchState;
    public MutableLiveData<surfaceTexture> airportStatusSignal;
    protected MutableLiveData<Integer> fontSize;
    protected MutableLiveData<Integer> bottomColor;
    protected MutableLiveData<Float> logoScale;
    protected MutableLiveData<Float> alphaFactor;
    protected MutableLiveData<Integer> gravityValue;
    public MutableLiveData<String> numberText2;
    public MutableLiveData<String> identifierValue3;
    public MutableLiveData<String> identifierTitle;
    public MutableLiveData<Boolean> identifierVisible;
    public MutableLiveData<Boolean> speedVisible;
    public MutableLiveData<String> speedValue;
    public MutableLiveData<Float> watermarkSizeScale;
    public MutableLiveData<Float> fontScale;
    public MutableLiveData<String> contentText2;
    public MutableLiveData<String> identifierOwnerText;
    protected NetWorkServiceKt networkService;

    private void refreshWatermark(boolean recoverLayoutId) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full") && !recoverLayoutId) {
            return;
        }

        CameraPictureParams proxy = PictureBuilderManager.INSTANCE.getSource().getPictureParams();

        if (watermarkContent != null && watermarkContent.getItems() != null) {
            customText.setValue(AppConfig.hiddenContentText);
            reviewText.setValue(AppConfig.hiddenContentText);
            reviewNote.setValue(AppConfig.hiddenContentText);
            altitudeText2.setValue(AppConfig.hiddenContentText);
            latLngText.setValue(AppConfig.hiddenContentText);
            cameraVisible.setValue(AppConfig.hiddenContentText);
            addressText3.setValue(AppConfig.hiddenContentText);
            numberText2.setValue(AppConfig.hiddenContentText);
            identifierValue3.setValue(AppConfig.hiddenContentText);
            identifierTitle.setValue(getString2(R.string.take_identitier));
            identifierVisible.setValue(false);
            speedVisible.setValue(false);
            azimuthSwitchState.setValue(true);

            applyLogo(watermarkContent.getLogo());
            applyThemeColors(watermarkContent, "", "");

            if (watermarkContent.getTheme() != null) {
                float v1 = WatermarkScale.normalizeScale(watermarkContent.getTheme().getSizeScale());
                float v2 = WatermarkScale.normalizeScale(watermarkContent.getTheme().getWidthScale());
                watermarkSizeScale.setValue(v1 * v2);

                float v3 = WatermarkScale.normalizeScale(watermarkContent.getTheme().getFontScale());
                fontScale.setValue(v3);

                CaptureState.sizeScale = WatermarkScale.normalizeScale(watermarkContent.getTheme().getSizeScale());
                CaptureState.widthScale = WatermarkScale.normalizeScale(watermarkContent.getTheme().getWidthScale());
            } else {
                watermarkSizeScale.setValue(1f);
                fontScale.setValue(1f);

                CaptureState.sizeScale = 1f;
                CaptureState.widthScale = 1f;
            }

            String qrCodeStatusText = UiUtils.getString(R.string.content_hidden);

            // Stays true while none of the counted items is switched on
            boolean flag = true;
            QrCodeManager.clearTextById();
            for (WatermarkContent.ItemsBean b : watermarkContent.getItems()) {
                if (b.getId() == 11) {
                    if (b.isSwitchStatus()) {
                        customText.setValue(WaterMarkUtil.getItemDisplayContent(b));
                        QrCodeManager.putTextById(b.getId(), customText.getValue());
                    } else {
                        customText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 1) {
                    if (b.isSwitchStatus()) {
                        WaterMarkUtil.startTimedRefresh(reviewText, "", b.getStyle() % 100, getCaptureTime());
                        QrCodeManager.putTextById(b.getId(), reviewText.getValue());
                    } else {
                        reviewText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 4) {
                    if (b.isSwitchStatus()) {
                        int styleType = b.getStyle() % 200;
                        reviewNote.setValue(WeatherTextFormatter.INSTANCE.getFormattedText(styleType));
                        QrCodeManager.putTextById(b.getId(), reviewNote.getValue());
                        flag = false;
                    } else {
                        reviewNote.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 5) {
                    altitudeText2.setValue(AppConfig.hiddenContentText);
                    if (b.isSwitchStatus()) {
                        altitudeText2.setValue(WatermarkContentUtils.getAltitudeText(false));
                        QrCodeManager.putTextById(b.getId(), altitudeText2.getValue());
                        flag = false;
                    } else {
                        altitudeText2.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 3) {
                    if (b.isSwitchStatus()) {
                        int styleType = b.getStyle() % 500;
                        String latLngValue = WatermarkContentUtils.getLatLngLabel(styleType);
                        latLngText.setValue(latLngValue);
                        QrCodeManager.putTextById(b.getId(), latLngText.getValue());
                        flag = false;
                    } else {
                        latLngText.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 13) {
                    if (!b.isUserCustom()) {
                        b.setUserCustom(true);
                    }
                } else if (b.getId() == 2) {
                    if (b.isSwitchStatus()) {
                        if (PrefsStore.workGroupSettings.getCurrentGroup() != null) {
                            if (b.getEditType() == 0) {
                                addressText3.setValue(LocationTextHelper.INSTANCE.buildLocationText(b.getStyle(), PrefsStore.workGroupSettings.getLocationText()));
                            } else {
                                addressText3.setValue(LocationTextHelper.INSTANCE.buildLocationText(b.getStyle(), PrefsStore.getWaterMarkLocationText()));
                            }
                        } else {
                            addressText3.setValue(PrefsStore.getWaterMarkLocationText());
                        }
                        QrCodeManager.putTextById(b.getId(), addressText3.getValue());
                    } else {
                        TodayApplication.getApplicationModel().locationShown = false;
                        addressText3.setValue(AppConfig.hiddenContentText);
                    }
                } else if (b.getId() == 6) {
                    if (!b.isSwitchStatus()) {
                        azimuthSwitchState.setValue(true);
                    } else {
                        azimuthSwitchState.setValue(false);
                        QrCodeManager.putTextById(b.getId(), azimuthValue.getValue());
                        flag = false;
                    }
                } else if (b.getId() == 400) {
                    if (b.isSwitchStatus()) {
                        numberText2.setValue(b.getContent());
                        QrCodeManager.putTextById(b.getId(), numberText2.getValue());
                    }
                } else if (b.getId() == 410) {
                    if (b.isSwitchStatus()) {
                        identifierVisible.setValue(true);
                        identifierValue3.setValue(WaterMarkNumberManager.instance.fetchNumber());
                        String title = InvitationUtil.padBetweenChars(b.getTitle(), 3);
                        identifierTitle.setValue(title);
                        QrCodeManager.putTextById(b.getId(), b.getTitle() + "" + identifierValue3.getValue());
                    }
                    identifierVisible.setValue(b.isSwitchStatus());
                } else if (b.getId() == 7) {
                    if (b.isSwitchStatus()) {
                        speedVisible.setValue(true);
                        speedValue.setValue(InvitationUtil.parseInvitation(proxy.getSpeedText()));
                        QrCodeManager.putTextById(b.getId(), speedValue.getValue());
                    }
                } else if (b.getId() == 210) {
                    if (b.isSwitchStatus()) {
                        qrCodeStatusText = WaterMarkUtil.getStaticMapUrl(WatermarkTextHelper.INSTANCE.getLatLngText());
                    }
                } else if (b.getId() == 220) {
                    if (!TextUtils.isEmpty(PrefsStore.workGroupSettings.getGroupId()) && b.isSwitchStatus()) {
                        identifierOwnerText.setValue(WatermarkTextHelper.INSTANCE.getLatLngText());
                    } else {
                        identifierOwnerText.setValue("");
                    }
                } else if (b.isUserCustom() && b.isSwitchStatus()) {
                    flag = false;
                }
            }

            contentText2.setValue(qrCodeStatusText);
            if (flag) {
                noItemsVisible.setValue(true);
            } else {
                noItemsVisible.setValue(false);
            }
        } else {
            String captionSettingsFallback = PrefsStore.getAttendancePref(R.string.key_water_mark_10_text_color, "");
            try {
                fontSize.setValue(Color.parseColor(captionSettingsFallback));
            } catch (Exception exception1) {
                fontSize.setValue(Color.parseColor(""));
            }

            captionSettingsFallback = PrefsStore.getAttendancePref(R.string.key_water_mark_10_theme_color, "");

            try {
                bottomColor.setValue(Color.parseColor(captionSettingsFallback));
            } catch (Exception exception1) {
                bottomColor.setValue(Color.parseColor(""));
            }

            // Only the lat/lng, altitude, weather and custom items decide whether nothing is shown
            boolean noItems = true;
            List<WatermarkContent.ItemsBean> watermarkList = new ArrayList<>();
            if (PrefsStore.isCustomTitleChecked()) {
                customText.setValue(PrefsStore.getCustomTitle());
                watermarkList.add(WatermarkItemFactory.createItem(11, 0, 2, getString2(R.string.custom_title), customText.getValue()));
            } else {
                customText.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isBrandIconChecked()) {
                addressText2.setValue(PrefsStore.getWatermarkEditUploadLogo());

                float scale = 0.3f;
                try {
                    scale = Float.valueOf(
                            PrefsStore.getAttendancePref(R.string.key_water_mark_10_scale, "0.23")
                    );
                } catch (Exception exception) {

                }
                logoScale.setValue(scale);

                float alpha = 1.0f;
                try {
                    alpha = Float.valueOf(
                            PrefsStore.getAttendancePref(R.string.key_water_mark_10_alpha, "1.0")
                    );
                } catch (Exception exception) {

                }
                alphaFactor.setValue(alpha);

                int gravity = 0;
                try {
                    gravity = PrefsStore.getIntPref(R.string.key_water_mark_10_gravity, IWatermarkNames.LogoOutGravity.DEFAULT.getGravity());
                } catch (Exception ex) {

                }
                gravityValue.setValue(gravity);
            } else {
                addressText2.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomTimeChecked()) {
                String timeText = DateTextHelper.INSTANCE.getDateTextAt(PrefsStore.getCustomTimeStyle(), getCaptureTime());
                WaterMarkUtil.startTimedRefresh(reviewText, "", PrefsStore.getCustomTimeStyle(), getCaptureTime());
                watermarkList.add(WatermarkItemFactory.createItem(1, PrefsStore.getCustomTimeStyle(), 0, getString2(R.string.custom_time), timeText));
            } else {
                reviewText.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomLocationChecked()) {
                addressText3.setValue(PrefsStore.getWaterMarkLocationText());
                watermarkList.add(WatermarkItemFactory.createItem(2, 300, 4, getString2(R.string.custom_location), addressText3.getValue()));
            } else {
                TodayApplication.getApplicationModel().locationShown = false;
                addressText3.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomLatLngChecked()) {
                String latLngValue = WatermarkContentUtils.getLatLngLabel(PrefsStore.getCustomLatLngStyle());
                latLngText.setValue(latLngValue);

                watermarkList.add(WatermarkItemFactory.createItem(3, PrefsStore.getCustomLatLngStyle(), 0, getString2(R.string.project_lat_lng), latLngValue));
                noItems = false;
            } else {
                latLngText.setValue(AppConfig.hiddenContentText);
                noItems = true;
            }

            altitudeText2.setValue(AppConfig.hiddenContentText);
            if (PrefsStore.isCustomAltitudeChecked()) {
                String altitude = WatermarkContentUtils.getAltitudeText(false);
                altitudeText2.setValue(altitude);
                watermarkList.add(WatermarkItemFactory.createItem(5, 0, 0, getString2(R.string.altitude), altitude));
                noItems = false;
            } else {
                altitudeText2.setValue(AppConfig.hiddenContentText);
            }

            if (PrefsStore.isCustomWeatherChecked()) {
                String weatherText = WeatherTextFormatter.INSTANCE.getFormattedText(PrefsStore.getCustomWeatherType());
                reviewNote.setValue(weatherText);

                watermarkList.add(WatermarkItemFactory.createItem(4, PrefsStore.getCustomWeatherType(), 0, getString2(R.string.weather), weatherText));
                noItems = false;
            } else {
                reviewNote.setValue(AppConfig.hiddenContentText);
            }

            DebugLog.logWithCaller("", "=====" + noItems);
            PrefsStore.lawSettings.setEnabled(noItems);

            if (PrefsStore.isCustomAzimuthChecked()) {
                watermarkList.add(WatermarkItemFactory.createItem(6, 0, 0, getString2(R.string.azimuth_colon), azimuthValue.getValue()));
                azimuthSwitchState.setValue(false);
            } else {
                azimuthSwitchState.setValue(true);
            }

            String numberText3 = PrefsStore.getAttendancePref(R.string.key_10_number_data, "1");
            if (PrefsStore.getBooleanPrefId(R.string.key_10_number_switch, false) &&
                    !TextUtils.equals(UiUtils.getString(R.string.num_support_take_auto_plus), numberText3)
            ) {
                numberText2.setValue(numberText3);

                WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(400, 4000, 2, getString2(R.string.number), numberText3);
                bean.setUserCustom(false);
                watermarkList.add(
                        bean
                );
            } else {
                numberText2.setValue(AppConfig.hiddenContentText);
            }

            String count = WaterMarkNumberManager.instance.fetchNumber();
            String title = PrefsStore.getAttendancePref(R.string.key_10_identifier_name, getString2(R.string.take_identitier));
            if (PrefsStore.getBooleanPrefId(R.string.key_10_identifier_switch, false)) {
                identifierValue3.setValue(count);
                identifierTitle.setValue(InvitationUtil.padBetweenChars(title, 3));
                identifierVisible.setValue(true);

                WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(410, 4100, 1, title, count);
                bean.setUserCustom(false);
                watermarkList.add(
                        bean
                );
            } else {
                identifierVisible.setValue(false);
            }

            if (PrefsStore.getBooleanPrefId(R.string.key_speed_checked_10, false)) {
                speedVisible.setValue(true);
                speedValue.setValue(InvitationUtil.parseInvitation(proxy.getSpeedText()));
                watermarkList.add(
                        WatermarkItemFactory.createItem(7, 700, 0, getString2(R.string.speed), speedValue.getValue())
                );
            } else {
                speedVisible.setValue(false);
            }

            List<CustomInfo> beanList = PrefsStore.getCustomInfoList();
            if (beanList != null && beanList.size() > 0) {
                for (CustomInfo i : beanList) {
                    if (i.getCustomType().value() == CustomInfo.CustomType.CUSTOM_ADD_ITEM.value() && i.getSwitcherState().get()) {

                        WatermarkContent.ItemsBean bean = WatermarkItemFactory.createItem(i.getId(), 0, 3, i.getRealTitle(), i.getRealContent());
                        bean.setUserCustom(true);
                        watermarkList.add(
                                bean
                        );

                        noItems = false;
                    }
                }
            }


            if (watermarkList.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full")) {
                if (PrefsStore.workGroupSettings.getCurrentGroup() == null) {
                    TodayApplication.getApplicationModel().saveWatermarkItems(watermarkList);
                }
            }

            if (noItems) {
                noItemsVisible.setValue(true);
            } else {
                noItemsVisible.setValue(false);
            }
        }


        if (!TextUtils.equals(addressText2.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.lastLocationText = "14";
        }

        // Keeps the speed text up to date while the speed item is shown
        if (speedVisible != null && speedVisible.getValue() && lifecycleOwner != null) {

            TodayApplication.getApplicationModel().speedChangeLiveData.observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(Object s) {
                    refreshSpeed((Float) s);
                }

                public void refreshSpeed(Float s) {
                    speedValue.setValue(InvitationUtil.parseInvitation(proxy.getSpeedText()));
                }
            });
        }
    }

    private void applyThemeColors(WatermarkContent content, String s, String s2) {
        if (content.getTheme() != null) {
            String textColor = content.getTheme().getTextColor();
            try {
                fontSize.setValue(Color.parseColor(textColor));
            } catch (Exception exception) {
                fontSize.setValue(Color.parseColor(s));
            }

            textColor = content.getTheme().getColor();
            try {
                bottomColor.setValue(Color.parseColor(textColor));
            } catch (Exception exception) {
                bottomColor.setValue(Color.parseColor(s2));
            }
        } else {
            fontSize.setValue(Color.parseColor(s));
            bottomColor.setValue(Color.parseColor(s2));
        }
    }

    private void applyLogo(WatermarkContent.LogoBean logoBean) {
        if (logoBean != null && logoBean.isSwitchStatus()) {
            if (TextUtils.isEmpty(logoBean.getUrl())) {
                addressText2.setValue(AppConfig.hiddenContentText);
            } else {
                addressText2.setValue(logoBean.getUrl());

                float scaleFloat = 0.3f;
                try {
                    scaleFloat = Float.valueOf(logoBean.getScale());
                } catch (Exception exception) {

                }
                logoScale.setValue(scaleFloat);

                float alphaFloat = 1.0f;
                try {
                    alphaFloat = Float.valueOf(logoBean.getAlpha());
                } catch (Exception exception1) {
                }

                alphaFactor.setValue(alphaFloat);
                gravityValue.setValue(logoBean.getGravity());
            }
        } else {
            addressText2.setValue(AppConfig.hiddenContentText);
        }
    }
}
