package com.calvelin.xcamera.ui.camera;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.watermark.project.DefaultWatermarkItems;
import com.calvelin.xcamera.ui.watermark.project.WatermarkLabelProvider;
import com.calvelin.xcamera.ui.watermark.project.WatermarkTickerFormatter;
import com.calvelin.xcamera.util.SpringMoodUtil;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xhey.com.common.utils.CommonUtils;

public abstract class WatermarkViewModel extends BaseViewModel2 {

    public WatermarkContent watermarkContent;

    protected MutableLiveData<String> titleText = new MutableLiveData<>();

    protected MutableLiveData<String> subtitleText = new MutableLiveData<>();

    /**
     * Ordered Monday to Sunday; the position found in updateEverydayMood indexes weekdayIconRes,
     * so both must keep the same order.
     */
    private String[] weekdayNames = new String[] {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    protected MutableLiveData<Integer> countValue = new MutableLiveData<>();

    protected MutableLiveData<String> dateText4 = new MutableLiveData<>();

    protected MutableLiveData<String> secondaryText = new MutableLiveData<>();

    protected MutableLiveData<String> nameText2 = new MutableLiveData<>();

    protected MutableLiveData<String> dateText5 = new MutableLiveData<>();

    protected MutableLiveData<String> animalText = new MutableLiveData<>();

    public MutableLiveData<String> subtitleText2 = new MutableLiveData<>();

    public MutableLiveData<String> customTitle = new MutableLiveData<>();

    protected MutableLiveData<String> headerText = new MutableLiveData<>();

    protected MutableLiveData<String> firstLineText = new MutableLiveData<>();

    protected MutableLiveData<String> imageText = new MutableLiveData<>();

    protected MutableLiveData<String> linkText = new MutableLiveData<>();

    protected MutableLiveData<String> captionText = new MutableLiveData<>();

    protected MutableLiveData<Boolean> booleanLiveDataB;

    protected MutableLiveData<String> pathText;

    protected MutableLiveData<String> altitudeText;

    protected MutableLiveData<String> addressText;

    protected MutableLiveData<String> previewDesc;

    protected MutableLiveData<Integer> intLiveDataA;

    protected MutableLiveData<Boolean> booleanLiveDataA;

    protected MutableLiveData<String> dayText;

    protected MutableLiveData<String> ageText;

    /**
     * 当前地点
     * <p>
     * Current location.
     */
    protected MutableLiveData<String> locationText;

    protected MutableLiveData<Boolean> booleanLiveDataP;

    public MutableLiveData<surfaceTexture> cameraEvent;

    protected MutableLiveData<Drawable> animalIcon;

    protected NetWorkServiceKt networkService;

    /**
     * isChangeItem forces both spring layouts to refresh whatever watermark name is stored;
     * otherwise only the stored one is updated.
     */
    private void updateSpringMood(boolean isChangeItem) {
        String[] split = getDateParts();
        long captureTime = getCaptureTime();
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring1") || isChangeItem) {
            // When the name text is empty or has no comma, the spring1 fields keep their previous
            // values.
            if (split != null) {

                dayText.setValue(CommonUtils.DateUtils2.formatDayText(captureTime));
                ageText.setValue(CommonUtils.DateUtils2.formatAgeText(captureTime));

                dateText5.setValue(SpringMoodUtil.getDateText(captureTime));
                animalText.setValue(SpringMoodUtil.getZodiacText(captureTime));


                setAnimalIcon(animalText);
            }
        }

        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_spring2") || isChangeItem) {
            // dayText is written even when no name parts exist; only nameText2 depends on them.
            dayText.setValue(CommonUtils.DateUtils2.formatDateText(captureTime));
            if (split != null) {
                // Chooses the second or first comma-separated part, e.g. "A,B" gives "B" or "A".
                if (SpringMoodUtil.useSecondName()) {
                    nameText2.setValue(split[1]);
                } else {
                    nameText2.setValue(split[0]);
                }
            }
            loadMoodWords();

        }

    }

    /**
     * The first zodiac character found wins; an empty or null value, or one with no known
     * character, leaves animalIcon unchanged.
     */
    private void setAnimalIcon(MutableLiveData<String> animalText) {
        if (TextUtils.isEmpty(animalText.getValue())) {
            return;
        }
        if (animalText.getValue().contains("鼠")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_shu));
        } else if (animalText.getValue().contains("牛")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_niu));
        } else if (animalText.getValue().contains("虎")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_hu));
        } else if (animalText.getValue().contains("兔")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_tu));
        } else if (animalText.getValue().contains("龙")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_long));
        } else if (animalText.getValue().contains("蛇")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_she));
        } else if (animalText.getValue().contains("马")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_ma));
        } else if (animalText.getValue().contains("羊")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_yang));
        } else if (animalText.getValue().contains("猴")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_hou));
        } else if (animalText.getValue().contains("鸡")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_ji));
        } else if (animalText.getValue().contains("狗")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_gou));
        } else if (animalText.getValue().contains("猪")) {
            animalIcon.setValue(ContextCompat.getDrawable(TodayApplication.appContext, R.drawable.watermark_cn_time_zhu));
        }
    }

    /**
     * Returns null when the name text is empty or has no comma, so callers must check before
     * indexing.
     */
    private String[] getDateParts() {
        String[] split;
        String s = SpringMoodUtil.getNameText();
        if (TextUtils.isEmpty(s) || !s.contains(",")) {
            return null;
        }
        split = s.split(",");
        return split;
    }


    /**
     * Updates the everyday layout only when it is the stored watermark or isChangeItem is true.
     */
    private void updateEverydayMood(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_everyday") && !isChangeItem) {
            return;
        }
        long captureTime = getCaptureTime();
        String weekday = CommonUtils.DateUtils2.getWeekdayName(captureTime);
        String dateLine = CommonUtils.DateUtils2.formatDateLine(captureTime);
        dateText4.setValue(weekday);
        secondaryText.setValue(dateLine);
        String weekdayName = CommonUtils.DateUtils2.getWeekdayName(captureTime);
        // Falls back to index 0 (the Monday entry) when the weekday name matches none of the
        // entries.
        int iconIndex = 0;
        for (int i = 0; i < weekdayNames.length; i++) {
            if (TextUtils.equals(weekdayName, weekdayNames[i])) {
                iconIndex = i;
                break;
            }
        }
        countValue.setValue(weekdayIconRes[iconIndex]);
    }

    private void updateArtDate(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_mood_art_date") && !isChangeItem) {
            return;
        }


        long captureTime = getCaptureTime();
        String day = CommonUtils.DateUtils2.formatDayNumber(captureTime);
        // Only one leading zero is removed, e.g. "05" becomes "5" while "15" is kept.
        String substring = day.substring(0, 1);
        if (TextUtils.equals("0", substring)) {
            //为0的时候进行截取
            day = day.substring(1, day.length());
        }
        String dateLine = CommonUtils.DateUtils2.getDateNumber(captureTime) + "  " + CommonUtils.DateUtils2.getWeekdayName(captureTime);
        dateText4.setValue(day);
        secondaryText.setValue(dateLine);
    }


    /**
     * Updates the travel layout and replaces the application model's item list with title, time
     * and location.
     */
    private void updateTravel(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_travel") && !isChangeItem) {
            return;
        }
        // The title must be set before building the items, because the title item reads titleText
        // back.
        titleText.setValue(PrefsStore.travelSettings.getTitle());
        long captureTime = getCaptureTime();
        String dateText = CommonUtils.DateUtils2.formatFullDate(captureTime) + "  " + CommonUtils.DateUtils2.formatDateText(captureTime);
        subtitleText.setValue(dateText);

        List<WatermarkContent.ItemsBean> items = new ArrayList<>();
        items.add(WatermarkItemFactory.create(11, 0, 2, getString2(R.string.custom_title), titleText.getValue()));
        items.add(WatermarkItemFactory.create(1, 0, 0, getString2(R.string.custom_time), dateText));
        // locationText's current value is used as is, so a location not yet set goes in as null.
        items.add(WatermarkItemFactory.create(2, 0, 4, getString2(R.string.custom_location), locationText.getValue()));
        TodayApplication.getApplicationModel().setWatermarkItems(items);

    }

    protected void updateYuanDao(boolean isChangeItem) {
        if (!TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_yuan_dao") && !isChangeItem) {
            return;
        }
        // A new formatter is created on each call, so item lists and tickers from earlier calls
        // are not reused.
        WatermarkTickerFormatter yuandaoViewModel = new DefaultWatermarkItems();

            // Without content items, every field is driven by the stored yuandaoSettings switches;
            // otherwise the content's item list decides what is shown.
            if(watermarkContent == null || watermarkContent.getItems() == null){
                // The cast relies on DefaultWatermarkItems also implementing
                // WatermarkLabelProvider; otherwise it throws ClassCastException.
                WatermarkLabelProvider labelProvider = (WatermarkLabelProvider) yuandaoViewModel;
                headerText.setValue(labelProvider.getLabelFor(PrefsStore.yuandaoSettings.phoneSettings.isSwitchOn(), null));

                String[] strings1 = yuandaoViewModel.formatEntries(PrefsStore.yuandaoSettings.latLngSettings.isChecked(), null);
                // formatEntries returns two strings; index 0 and 1 feed two separate fields.
                firstLineText.setValue(strings1[0]);
                imageText.setValue(strings1[1]);

                linkText.setValue(yuandaoViewModel.formatValue(PrefsStore.yuandaoSettings.addressSettings.isSwitchOn(), null));
                pathText.setValue(labelProvider.getLabel(PrefsStore.yuandaoSettings.imeiSettings.isSwitchOn()));
                // Only the second string of formatBlock's result is shown.
                altitudeText.setValue(yuandaoViewModel.formatBlock(PrefsStore.yuandaoSettings.remarkSettings.isSwitchOn(), null, "", AppConfig.hiddenContentText)[1]);

                // The returned Disposable is registered with addDisposable only when startTicker
                // returned one.
                Disposable subscribe = yuandaoViewModel.startTicker(PrefsStore.yuandaoSettings.timeSettings.isChecked(),
                        getCaptureTime(), captionText, "", 0, TimeUnit.SECONDS, booleanLiveDataP, false);
                if (subscribe != null) {
                    addDisposable(subscribe);
                }
                intLiveDataA.setValue(Color.parseColor(yuandaoViewModel.applyTheme(null).getTextColor()));
                booleanLiveDataA.setValue(labelProvider.isEnabled(PrefsStore.yuandaoSettings.liveSettings.isSwitchOn()));

                previewDesc.setValue(yuandaoViewModel.formatLabel(PrefsStore.yuandaoSettings.altitudeSettings.isSwitchOn(), null));
                addressText.setValue(yuandaoViewModel.formatItemAt(PrefsStore.yuandaoSettings.weatherSettings.isChecked(), null, PrefsStore.yuandaoSettings.weatherSettings.getStyle()));

            }else{
                //先设置隐藏项
                booleanLiveDataA.setValue(false);
                headerText.setValue(AppConfig.hiddenContentText);
                firstLineText.setValue(AppConfig.hiddenContentText);
                imageText.setValue(AppConfig.hiddenContentText);
                linkText.setValue(AppConfig.hiddenContentText);
                captionText.setValue(AppConfig.hiddenContentText);
                booleanLiveDataB.setValue(false);
                previewDesc.setValue(AppConfig.hiddenContentText);
                addressText.setValue(AppConfig.hiddenContentText);
                altitudeText.setValue(AppConfig.hiddenContentText);
                intLiveDataA.setValue(Color.parseColor("#FFFFFF"));
                booleanLiveDataA.setValue(false);
                pathText.setValue(AppConfig.hiddenContentText);
                //开始更新内容
                WatermarkLabelProvider labelProvider = (WatermarkLabelProvider) yuandaoViewModel;
                // Item ids not matched below are ignored, and each item updates at most one field
                // because the checks form a single else-if chain.
                for (WatermarkContent.ItemsBean itemsBean: watermarkContent.getItems()){
                    if(itemsBean.getId() == 30){
                        headerText.setValue(labelProvider.getLabelFor(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 3) {
                        String[] strings1 = yuandaoViewModel.formatEntries(itemsBean.isSwitchStatus(),itemsBean);
                        firstLineText.setValue(strings1[0]);
                        imageText.setValue(strings1[1]);
                    }
                    else if(itemsBean.getId() == 2) {
                        linkText.setValue(yuandaoViewModel.formatValue(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 1) {
                        booleanLiveDataB.setValue(itemsBean.isSwitchStatus());
                        Disposable subscribe = yuandaoViewModel.startTicker(itemsBean.isSwitchStatus(),
                                getCaptureTime(), captionText, "", 0, TimeUnit.SECONDS, booleanLiveDataP, false);
                        if (subscribe != null) {
                            addDisposable(subscribe);
                        }
                    }
                    else if(itemsBean.getId() == 5) {
                        previewDesc.setValue(yuandaoViewModel.formatLabel(itemsBean.isSwitchStatus(),itemsBean));
                    }
                    else if(itemsBean.getId() == 4) {
                        // The style is reduced to its remainder by 200 before formatting, e.g. a
                        // style of 203 is passed as 3.
                        addressText.setValue(yuandaoViewModel.formatItemAt(itemsBean.isSwitchStatus(),itemsBean,itemsBean.getStyle() % 200));
                    }

                    else if(itemsBean.getId() == 12) {
                        String[] altitideResult = yuandaoViewModel.formatBlock(itemsBean.isSwitchStatus(),itemsBean,"", AppConfig.hiddenContentText);
                        altitudeText.setValue(altitideResult[1]);
                    }

                    else if(itemsBean.getId() == 300) {
                        booleanLiveDataA.setValue(labelProvider.isEnabled(itemsBean.isSwitchStatus()));
                    }

                    else if(itemsBean.getId() == 500) {
                        pathText.setValue(labelProvider.getLabel(itemsBean.isSwitchStatus()));
                    }

                    // The theme's text color is re-applied on every iteration, so with a non-null
                    // theme it overrides the white reset once the list has any item; with a null
                    // theme the color stays white.
                    if (watermarkContent.getTheme() != null) {
                        intLiveDataA.setValue(Color.parseColor(yuandaoViewModel.applyTheme(watermarkContent.getTheme()).getTextColor()));
                    }

                }
            }


        // Both branches end by publishing the formatter's item list to the application model,
        // replacing what was set before.
        TodayApplication.getApplicationModel().setWatermarkItems(yuandaoViewModel.getItems());
    }

}
