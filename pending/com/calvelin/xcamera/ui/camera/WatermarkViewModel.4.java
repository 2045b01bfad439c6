package com.calvelin.xcamera.ui.camera;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.camera.picture.CarPlateSettings;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.edit.EditActivity;
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditAdapter;
import com.calvelin.xcamera.ui.watermark.project.BaseWatermarkItems;
import com.calvelin.xcamera.ui.watermark.project.WatermarkTickerFormatter;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.WatermarkTextUtil;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base that feeds LiveData for several watermark layouts. Each apply method fills one
 * layout and returns early unless the stored watermark name matches it or isLoadDrama is true. The
 * apply methods call setValue directly on fields that have no initializer, so those fields must be
 * assigned before any of them runs. LiveData.setValue must be called on the main thread.
 */
public abstract class WatermarkViewModel extends BaseViewModel {

    public WatermarkContent watermarkContent;
    public WatermarkContent secondaryWatermarkContent;
    public MutableLiveData<String> previewRatio = new MutableLiveData<>();
    public MutableLiveData<String> recordSource = new MutableLiveData<>();
    public MutableLiveData<String> punchLocationText = new MutableLiveData<>();
    public MutableLiveData<String> outputTexture = new MutableLiveData<>();
    protected MutableLiveData<String> addressText2;
    protected MutableLiveData<String> dateText2;
    protected MutableLiveData<String> approvalStatus;
    protected MutableLiveData<Boolean> tickerEnabled;
    protected MutableLiveData<String> gpsSignalText;
    protected MutableLiveData<Boolean> gpsSignalVisible;
    protected MutableLiveData<String> compassText;
    protected MutableLiveData<Boolean> compassVisible;
    protected MutableLiveData<String> satelliteCountText;
    protected MutableLiveData<Boolean> latLngVisible;
    protected MutableLiveData<Boolean> satelliteCountVisible;
    protected MutableLiveData<String> serialNumberText;
    protected MutableLiveData<String> serialNumberTitle;
    protected MutableLiveData<Boolean> serialNumberVisible;
    protected MutableLiveData<Boolean> azimuthSwitchState;
    public MutableLiveData<CameraEvent> cameraEvent;
    protected MutableLiveData<Integer> fontSize;
    protected MutableLiveData<String> line1Text;
    protected MutableLiveData<String> line2Text;
    protected MutableLiveData<SpannableStringBuilder> richLine3Text;
    protected MutableLiveData<String> dateLine;
    protected MutableLiveData<String> line5Text;
    protected MutableLiveData<String> companyText;
    protected MutableLiveData<String> line7Text;
    protected MutableLiveData<String> groupText;
    protected MutableLiveData<String> azimuthText;
    protected MutableLiveData<String> customText2;
    protected MutableLiveData<Boolean> customContentVisible;
    public MutableLiveData<Boolean> recordVisible;
    public MutableLiveData<Float> recordTextSize;
    public MutableLiveData<Boolean> recordFitsLine;
    public MutableLiveData<Drawable> recordIcon;
    public MutableLiveData<Boolean> timeVisible;
    public MutableLiveData<Boolean> previewRatioVisible;
    public MutableLiveData<Boolean> punchLocationVisible;
    public MutableLiveData<Boolean> approvalStatusVisible;
    public MutableLiveData<String> plateNumber;
    public MutableLiveData<String> plateLabel;
    public MutableLiveData<Boolean> plateLocationVisible;
    public MutableLiveData<String> nameLabel;
    public MutableLiveData<Boolean> nameVisible;
    public MutableLiveData<Integer> plateMode;
    public MutableLiveData<String> speedLabel;
    public MutableLiveData<Boolean> speedLocationVisible;
    public MutableLiveData<Boolean> speedVisible;
    public MutableLiveData<Boolean> remarkVisible;
    public MutableLiveData<String> remarkText;
    public MutableLiveData<Boolean> remarkLocationVisible;
    public MutableLiveData<Boolean> customItemVisible;
    public MutableLiveData<String> tickerTimeText;
    protected NetWorkServiceKt networkService;

    private void applyPlateContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_52") && !isLoadDrama) {
            return;
        }

        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // Any real plate clears keepAutoPlate, so the restore step below can run on a later
            // pass once the plate is back to auto.
            if (!this.plateNumber.getValue().equals("自动识别车牌号")) {
                EditActivity.Companion.setKeepAutoPlate(false);
            }

            // 当前为自动识别时，按上次的来源恢复记住的车牌号
            if (TextUtils.equals(plateNumber.getValue(), "自动识别车牌号") && !TodayApplication.getApplicationModel().isUserRestricted() && !EditActivity.Companion.getKeepAutoPlate()) {
                // The last source type decides which stored plate is tried first: hand-entered,
                // then AI, or the reverse. If both are empty, plateNumber keeps the placeholder.
                if (TextUtils.equals(PrefsStore.getCarPlateLastValueType(), "CAR_PLATE_HAND")) {
                    if (!TextUtils.isEmpty(PrefsStore.getCarPlateByHand())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByHand());
                    } else if (!TextUtils.isEmpty(PrefsStore.getCarPlateByAi())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByAi());
                    }
                } else {
                    if (!TextUtils.isEmpty(PrefsStore.getCarPlateByAi())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByAi());
                    } else if (!TextUtils.isEmpty(PrefsStore.getCarPlateByHand())) {
                        this.plateNumber.setValue(PrefsStore.getCarPlateByHand());
                    }
                }
            }

            // Reconciles item 600 with plateNumber. If either holds a real plate and the other
            // holds the auto-recognition placeholder, the real plate is copied across. The
            // exception is the default style, where a placeholder item also resets plateNumber to
            // the placeholder. If both hold real plates, plateNumber wins unless the item equals
            // the hand-entered plate and checkAndUpdateContent returns true. If both hold the
            // placeholder, the placeholder is kept.
            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 600) {
                    // 车牌号
                    if (EditActivity.Companion.getResetPlateToAuto()) {
                        itemsBean.setContent("自动识别车牌号");
                        EditActivity.Companion.setResetPlateToAuto(false);
                    }

                    if (!TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        this.plateNumber.setValue(itemsBean.getContent());
                    }
                    else if (TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && !TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        if (!WatermarkEditAdapter.sharedState.isDefaultStyle()) {
                            itemsBean.setContent(this.plateNumber.getValue());
                        } else {
                            this.plateNumber.setValue("自动识别车牌号");
                        }
                    }
                    else if (!TextUtils.equals("自动识别车牌号", itemsBean.getContent()) && !TextUtils.equals(this.plateNumber.getValue(), "自动识别车牌号")) {
                        if (TextUtils.equals(PrefsStore.getCarPlateByHand(), itemsBean.getContent())) {
                            if (WatermarkTextUtil.checkAndUpdateContent(itemsBean, this.plateNumber)) {
                                this.plateNumber.setValue(itemsBean.getContent());
                            } else {
                                itemsBean.setContent(this.plateNumber.getValue());
                            }
                        } else {
                            itemsBean.setContent(this.plateNumber.getValue());
                        }
                    }
                    else {
                        this.plateNumber.setValue("自动识别车牌号");
                    }
                    // requireNonNull throws if plateNumber holds null at this point.
                    CarPlateSettings.setPlateRecognitionText(Objects.requireNonNull(this.plateNumber.getValue()));
                } else if (itemsBean.getId() == 1) {
                    // style % 100 keeps the last two digits, e.g. style 103 gives 3.
                    WaterMarkUtil.startTimedRefresh(this.plateLabel, getTitleWithColon(itemsBean), itemsBean.getStyle() % 100, getRefreshInterval());
                } else if (itemsBean.getId() == 2) {
                    this.dateText2.setValue(getTitleWithColon(itemsBean) + PrefsStore.getWaterMarkLocationText());
                    this.plateLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 12) {
                    nameLabel.setValue(getTitleWithColon(itemsBean) + itemsBean.getContent());
                    this.nameVisible.setValue(itemsBean.isSwitchStatus());
                }

            }
        }

    }

    private void applySequenceContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_54") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // An empty anonymous subclass gives an instance of BaseWatermarkItems, so its
            // formatting and ticker methods can be used here.
            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {
            };

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 700) {
                    CarPlateSettings.setPlateMode(plateMode.getValue());
                } else if (itemsBean.getId() == 1) {
                    String speedTitle = "";
                    // The empty title means the ticker writes the time text with no prefix.
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getRefreshInterval(), this.speedLabel, speedTitle, itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                    speedVisible.setValue(itemsBean.isSwitchStatus());
                } else if (itemsBean.getId() == 2) {
                    // Concatenating with "" turns a null result into the text "null" rather than
                    // null.
                    this.dateText2.setValue("" + tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    speedLocationVisible.setValue(itemsBean.isSwitchStatus());

                }
            }

        }
    }

    private void applyRemarkContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_56") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            // Both are reset before the loop, so the custom area stays hidden unless some item
            // turns it on. The ticker text also starts empty.
            customItemVisible.setValue(false);
            tickerTimeText.setValue("");

            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {};
            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 13) {
                    remarkText.setValue(itemsBean.getContent());
                    this.remarkVisible.setValue(itemsBean.isSwitchStatus());
                } else if (itemsBean.getId() == 1) {
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getRefreshInterval(), tickerTimeText, "", itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                } else if (itemsBean.getId() == 2) {
                    dateText2.setValue(tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    remarkLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 4) {

                    // style % 200, e.g. style 205 gives 5.
                    outputTexture.setValue(tickerFormatter.formatItemAt(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getStyle() % 200));

                }

                // 只有存在打开的自定义项时，才显示自定义内容
                if (itemsBean.isUserCustom() && itemsBean.isSwitchStatus()) {
                    // Nothing in the loop sets this back to false, so one open custom item is
                    // enough to show the area.
                    customItemVisible.setValue(true);
                }
            }
        }
    }

    private void applyMainContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_55") && !isLoadDrama) {
            return;
        }
        if (watermarkContent != null && watermarkContent.getItems() != null) {
            // Resets before the loop so that an item which is missing leaves its field hidden and
            // empty.
            customContentVisible.setValue(false);
            this.customText2.setValue("");
            tickerTimeText.setValue("");

            applyLogo(watermarkContent.getLogo());
            WatermarkTickerFormatter tickerFormatter = new BaseWatermarkItems() {};

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {


                if (itemsBean.getId() == 13) {
                    String[] parts = tickerFormatter.formatGrid(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    // 按内容长度调整字号
                    if (parts[1].length() <= 6) {
                        this.recordTextSize.setValue(18f);
                        recordFitsLine.setValue(true);
                    } else if (parts[1].length() > 6 && parts[1].length() <= 9) {
                        this.recordTextSize.setValue(13f);
                        recordFitsLine.setValue(true);
                    } else {
                        this.recordTextSize.setValue(13f);
                        recordFitsLine.setValue(false);
                    }

                    this.recordSource.setValue(parts[1]);
                    recordVisible.setValue(itemsBean.isSwitchStatus());
                    recordIcon.setValue(WaterMarkUtil.getManageIcon(parts[1]));

                } else if (itemsBean.getId() == 1) {
                    tickerFormatter.startTicker(itemsBean.isSwitchStatus(), getRefreshInterval(), tickerTimeText, "", itemsBean.getStyle() % 100, TimeUnit.SECONDS, tickerEnabled, false);
                    timeVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 14) {
                    String[] parts = tickerFormatter.formatRows(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    this.previewRatio.setValue(parts[1]);
                    previewRatioVisible.setValue(itemsBean.isSwitchStatus());


                } else if (itemsBean.getId() == 12) {
                    String[] parts = tickerFormatter.formatBlock(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getTitle(), itemsBean.getContent());
                    StringBuilder approvalStatusBuilder = new StringBuilder();
                    // The full-width colon is added only when there is a title. For example, parts
                    // {"A", "B"} gives "A：B" and parts {"", "B"} gives "B".
                    if (!TextUtils.isEmpty(parts[0])) {
                        approvalStatusBuilder.append(parts[0]);
                        approvalStatusBuilder.append("：");
                    }
                    this.approvalStatus.setValue(approvalStatusBuilder.append(parts[1]).toString());
                    approvalStatusVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 2) {

                    this.punchLocationText.setValue(tickerFormatter.formatValue(itemsBean.isSwitchStatus(), itemsBean));
                    punchLocationVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 200) {


                    // 自定义内容
                    if (itemsBean.isSwitchStatus()) {
                        customContentVisible.setValue(true);
                        this.customText2.setValue(itemsBean.getContent());
                    } else {
                        customContentVisible.setValue(false);
                    }
                } else if (itemsBean.getId() == 4) {

                    outputTexture.setValue(tickerFormatter.formatItemAt(itemsBean.isSwitchStatus(), itemsBean, itemsBean.getStyle() % 200));

                }


            }
        }
    }

    private void applyDefaultContent(boolean isLoadDrama) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46") && !isLoadDrama) {
            return;
        }

        // 重新设置所有默认水印项
        DebugLog.logWithCaller("seek", "========");

        // Every line starts as the hidden text. applyContent overwrites only items that are
        // switched on, so lines that are off or absent stay hidden.
        line1Text.setValue(getString2(R.string.content_hidden));
        line2Text.setValue(getString2(R.string.content_hidden));
        richLine3Text.setValue(new SpannableStringBuilder(getString2(R.string.content_hidden)));

        dateLine.setValue(getString2(R.string.content_hidden));
        line5Text.setValue(getString2(R.string.content_hidden));
        companyText.setValue(getString2(R.string.content_hidden));
        line7Text.setValue(getString2(R.string.content_hidden));
        groupText.setValue(getString2(R.string.content_hidden));


        // 初始化自定义行
        customContentVisible.setValue(false);
        this.customText2.setValue("");
        // True here means the azimuth item is off or absent. applyContent sets it to false when
        // item 6 is on.
        azimuthSwitchState.setValue(true);


        // The main content takes priority. The secondary content is used only when main is null,
        // and it runs with isMain false.
        if (watermarkContent != null) {
            applyContent(watermarkContent, true, isLoadDrama);
        } else if (this.secondaryWatermarkContent != null) {
            applyContent(this.secondaryWatermarkContent, false, isLoadDrama);
        }else {
            addressText2.setValue(getString2(R.string.content_hidden));
        }
        // The capture mode changes only when addressText2 differs from the configured hidden text.
        if (!TextUtils.equals(this.addressText2.getValue(), AppConfig.hiddenContentText)) {
            CaptureState.captureMode = "120";
        }
    }

    private void applyContent(WatermarkContent content, boolean isMain, boolean isLoadDrama) {
        // Repeats the name check, so direct calls are gated the same way as calls from
        // applyDefaultContent.
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46") && !isLoadDrama) {
            return;
        }
        // The logo and theme colors are applied even when the item list is null.
        applyLogo(content.getLogo());
        applyThemeColors(content, "#FFFFFF", "#ffef40");

        if (content.getItems() == null) return;

        for (WatermarkContent.ItemsBean item : content.getItems()) {
            if (item.getId() == 11) {
                if (item.isSwitchStatus()) {
                    if (isMain) {
                        line1Text.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else {
                        // For secondary content, an empty value leaves the hidden placeholder in
                        // place.
                        if (!TextUtils.isEmpty(item.getContent())) {
                            line1Text.setValue(item.getContent());
                        }
                    }
                }
            } else if (item.getId() == 12) {
                if (item.isSwitchStatus()) {
                    if (isMain) {
                        line2Text.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            line2Text.setValue(item.getContent());
                        }
                    }
                }
            } else if (item.getId() == 13) {
                if (item.isSwitchStatus()) {
                    if (isMain) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The title and content spans are built separately and appended in order,
                        // title first.
                        builder.append(WaterMarkUtil.getItemSpannableTitle(item, fontSize.getValue()));
                        builder.append(WaterMarkUtil.getItemSpannableContent(item, fontSize.getValue()));
                        richLine3Text.setValue(builder);
                    } else {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            richLine3Text.setValue(new SpannableStringBuilder(getTitleWithColon(item) + item.getContent()));
                        }
                    }
                }
            } else if (item.getId() == 1) {
                if (item.isSwitchStatus()) {
                    WaterMarkUtil.startTimedRefresh(dateLine, getTitleWithColon(item), item.getStyle() % 100, getRefreshInterval());
                }
            } else if (item.getId() == 4) {
                if (item.isSwitchStatus()) {
                    // style % 200, e.g. style 203 gives 3.
                    int style = item.getStyle() % 200;
                    line5Text.setValue(getTitleWithColon(item) + WeatherTextFormatter.INSTANCE.getFormattedText(style));
                }
            } else if (item.getId() == 2) {
                if (isMain) {
                    if (item.isSwitchStatus()) {
                        // editType 0 builds the location text from the current group id. Any other
                        // editType builds it from the stored location text.
                        if (item.getEditType() == 0) {
                            companyText.setValue(getTitleWithColon(item) + LocationTextHelper.INSTANCE.buildLocationText(item.getStyle(), PrefsStore.workGroupSettings.getCurrentGroupId()));
                        } else {
                            companyText.setValue(getTitleWithColon(item) + LocationTextHelper.INSTANCE.buildLocationText(item.getStyle(), PrefsStore.getWaterMarkLocationText()));
                        }
                        // When no group logo is set, the plain stored location text replaces the
                        // text built above.
                        if (PrefsStore.workGroupSettings.getGroupLogo() == null) {
                            companyText.setValue(getTitleWithColon(item) + PrefsStore.getWaterMarkLocationText());
                        }
                    } else {
                        // Turning the location item off clears photoSavePending, for both main and
                        // secondary content.
                        TodayApplication.getApplicationModel().photoSavePending = false;
                    }
                } else {
                    if (item.isSwitchStatus()) {
                        companyText.setValue(getTitleWithColon(item) + PrefsStore.getWaterMarkLocationText());
                    } else {
                        TodayApplication.getApplicationModel().photoSavePending = false;
                    }
                }
            } else if (item.getId() == 5) {
                if (item.isSwitchStatus()) {
                    line7Text.setValue(getTitleWithColon(item) + WatermarkContentUtils.getAltitudeText(false));
                }
            } else if (item.getId() == 6) {
                if (item.isSwitchStatus()) {
                    azimuthSwitchState.setValue(false);
                    // For main content, the default azimuth label is filled in only when
                    // azimuthText exists and is empty. Existing text is kept.
                    if (isMain && azimuthText != null && TextUtils.isEmpty(this.azimuthText.getValue())) {
                        this.azimuthText.setValue(UiUtils.getString(R.string.azimuth_colon));
                    }
                }
            } else if (item.getId() == 3) {
                if (item.isSwitchStatus()) {
                    // style % 500, e.g. style 502 gives 2.
                    String latLngText = WatermarkContentUtils.getLatLngLabel(item.getStyle() % 500);
                    groupText.setValue(getTitleWithColon(item) + latLngText);
                }
            } else if (item.getId() == 200) {
                // For main content, an open item shows its content even when that content is
                // empty. For secondary content, empty content hides the area.
                if (isMain) {
                    if (item.isSwitchStatus()) {
                        customContentVisible.setValue(true);
                        customText2.setValue(item.getContent());
                    } else {
                        customContentVisible.setValue(false);
                    }
                } else {
                    // 自定义内容为空时不显示
                    if (item.isSwitchStatus()) {
                        if (!TextUtils.isEmpty(item.getContent())) {
                            customContentVisible.setValue(true);
                            customText2.setValue(item.getContent());
                        } else {
                            customContentVisible.setValue(false);
                        }
                    } else {
                        customContentVisible.setValue(false);
                    }
                }
            }
        }
    }

    /**
     * Uses a full-width colon. A null title yields "null：".
     */
    private String getTitleWithColon(WatermarkContent.ItemsBean item) {
        return item.getTitle() + "：";
    }

    // 执法记录仪
    private void applyLawEnforceContent(boolean isLoadDrama) {

        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_law_enforce") && !isLoadDrama) {
            return;
        }

        if (watermarkContent != null && watermarkContent.getItems() != null) {

            // 默认显示状态
            compassVisible.setValue(false);
            gpsSignalVisible.setValue(false);
            latLngVisible.setValue(false);
            satelliteCountVisible.setValue(false);
            serialNumberVisible.setValue(false);

            for (WatermarkContent.ItemsBean itemsBean : watermarkContent.getItems()) {
                if (itemsBean.getId() == 13) {
                    if (itemsBean.isSwitchStatus()) {
                        compassVisible.setValue(true);
                        compassText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        compassVisible.setValue(false);
                    }

                } else if (itemsBean.getId() == 14) {
                    if (itemsBean.isSwitchStatus()) {
                        gpsSignalVisible.setValue(true);
                        gpsSignalText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        gpsSignalVisible.setValue(false);
                    }

                } else if (itemsBean.getId() == 2) {
                    latLngVisible.setValue(itemsBean.isSwitchStatus());

                } else if (itemsBean.getId() == 12) {
                    if (itemsBean.isSwitchStatus()) {
                        satelliteCountVisible.setValue(true);
                        satelliteCountText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                    } else {
                        satelliteCountVisible.setValue(false);
                    }
                }
                // This check is a separate if, not part of the else chain, so it is tested for
                // every item.
                if (itemsBean.getId() == 410) {
                    if (itemsBean.isSwitchStatus()) {
                        serialNumberVisible.setValue(true);
                        // A number is fetched each time this runs while the item is on.
                        serialNumberText.setValue(WaterMarkNumberManager.instance.fetchNumber());
                        serialNumberTitle.setValue(itemsBean.getTitle());
                    } else {

                        serialNumberVisible.setValue(false);
                    }

                }
            }
        } else {
            // Runs when there is no content or no item list.
            resetLawEnforceContent();
        }

    }
}
