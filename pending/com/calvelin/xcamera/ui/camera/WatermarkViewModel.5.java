package com.calvelin.xcamera.ui.camera;
import android.os.Handler;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.MoodWords;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.watermark.helper.DateTextHelper;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;

/**
 * This base view model holds the LiveData that the watermark templates bind to. Its load methods
 * read the stored settings or the group watermark content, set the matching LiveData, and hand an
 * item list to the application model.
 */
public abstract class WatermarkViewModel extends BaseViewModel2 {
    public MutableLiveData<String> footerText = new MutableLiveData<>();
    public MutableLiveData<WatermarkSection> contentSection;
    public MutableLiveData<WatermarkSection> latSection;
    public MutableLiveData<WatermarkSection> cameraEvent;
    public MutableLiveData<WatermarkSection> constructionCompanySection;
    public MutableLiveData<WatermarkSection> projectCompanySection;
    public MutableLiveData<WatermarkSection> dialogConfirm;
    public MutableLiveData<WatermarkSection> dialogShow;
    public MutableLiveData<WatermarkSection> locationSection;
    public MutableLiveData<WatermarkSection> altitudeSection;
    public MutableLiveData<WatermarkSection> lngSection;
    public MutableLiveData<WatermarkSection> dialogAction;
    public MutableLiveData<WatermarkSection> watermarkItem3Value2;
    public MutableLiveData<WatermarkSection> monitorCompanySection;
    public MutableLiveData<WatermarkSection> areaSection;
    public MutableLiveData<WatermarkSection> remarkSection;
    public MutableLiveData<WatermarkSection> surveyCompanySection;
    public ArrayList<MutableLiveData<WatermarkSection>> sections;
    public WatermarkContent watermarkContent;
    protected MutableLiveData<String> identifierName;
    protected MutableLiveData<String> identifierValue;
    protected MutableLiveData<String> groupIcon;
    protected MutableLiveData<String> altitudeText3;
    protected MutableLiveData<String> babyNameText2;
    protected MutableLiveData<String> locationText2;
    protected MutableLiveData<String> clockOutText;
    protected MutableLiveData<String> numberText;
    protected MutableLiveData<String> groupTitle;
    protected MutableLiveData<String> approvalText;
    protected MutableLiveData<String> constructionCompanyText;
    protected MutableLiveData<String> alphaText;
    protected MutableLiveData<String> accuracyText;
    protected MutableLiveData<String> compassVisible;
    protected MutableLiveData<String> gridColor;
    protected MutableLiveData<String> leftTitleText;
    protected MutableLiveData<String> leftValueText;
    protected MutableLiveData<String> rightValueText;
    protected MutableLiveData<String> formatText;
    protected MutableLiveData<String> zhanThemeText;
    protected MutableLiveData<String> bottomText;
    protected MutableLiveData<String> zhanLocationText;
    protected MutableLiveData<String> locationText;
    protected MutableLiveData<String> stampText;
    protected MutableLiveData<String> addressText4;
    protected MutableLiveData<String> operatorTitle;
    protected MutableLiveData<String> zhanTipText;
    protected MutableLiveData<String> dateText3;
    protected MutableLiveData<String> attendanceTip;
    protected MutableLiveData<String> extraText1;
    protected MutableLiveData<String> inviteCode;
    protected MutableLiveData<String> animalText = new MutableLiveData<>();
    protected MutableLiveData<String> dateText5 = new MutableLiveData<>();
    protected MutableLiveData<String> cityText;
    protected MutableLiveData<String> projectContentText;
    protected MutableLiveData<String> projectLatText;
    protected MutableLiveData<String> projectAreaText;
    protected MutableLiveData<String> attendanceText;
    protected MutableLiveData<Boolean> addressVisible;
    protected MutableLiveData<Boolean> badgeShown;
    protected MutableLiveData<Boolean> lawThemeShown;
    protected MutableLiveData<Boolean> lawLocationShown;
    protected MutableLiveData<Boolean> lawTipShown;
    protected MutableLiveData<Boolean> identifierShown;
    protected MutableLiveData<Boolean> leftItemShown;
    protected MutableLiveData<Boolean> rightItemShown;
    protected MutableLiveData<Boolean> shotTimeShown;
    protected MutableLiveData<Boolean> latLngShown;
    protected MutableLiveData<Boolean> zhanThemeShown;
    protected MutableLiveData<Boolean> zhanTimeShown;
    protected MutableLiveData<Boolean> zhanLocationShown;
    protected MutableLiveData<Boolean> zhanWorkShown;
    protected MutableLiveData<Boolean> zhanTipShown;
    protected MutableLiveData<Boolean> anyZhanItemEnabled;
    protected NetWorkServiceKt networkService;
    protected MutableLiveData<String> ratioText;
    protected MutableLiveData<String> focusText;
    protected MutableLiveData<String> flashText;
    protected MutableLiveData<String> modeText;
    private Handler handler;
    private boolean cameraFlagB;
    private Disposable checkInTimer;

    /**
     * The field names do not match their contents here: the title goes into accuracyText, the
     * theme into compassVisible and the tip into gridColor. The item list follows a fixed order of
     * shot time, identifier, theme, title, tip, location.
     */
    private void loadLawEnforceWatermark() {
        this.accuracyText.setValue(PrefsStore.lawSettings.getTitle());
        this.badgeShown.setValue(PrefsStore.lawSettings.isTitleShown());
        this.compassVisible.setValue(PrefsStore.lawSettings.getTheme());
        this.lawThemeShown.setValue(PrefsStore.lawSettings.isThemeShown());
        this.gridColor.setValue(PrefsStore.lawSettings.getTip());
        this.lawTipShown.setValue(PrefsStore.lawSettings.isTipShown());
        this.lawLocationShown.setValue(PrefsStore.lawSettings.isLocationShown());
        this.identifierShown.setValue(PrefsStore.getBoolean(R.string.key_43_identifier_switch));
        // The unboxing relies on the value just set on the line above. setValue must run on the
        // main thread, so every load method that calls it has the same requirement.
        if ((Boolean)this.identifierShown.getValue()) {
            // The number is fetched only while the identifier switch is on. When it is off,
            // identifierValue keeps whatever it held before.
            this.identifierValue.setValue(WaterMarkNumberManager.fetchNumber());
        }

        this.identifierName.setValue(PrefsStore.getString(R.string.key_43_identifier_name, this.getString2(R.string.identifier)));
        List<WatermarkContent.ItemsBean> items = new ArrayList();
        items.add(WatermarkItemFactory.createItem(1, 0, 0, "拍摄时间", ""));
        if ((Boolean)this.identifierShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(410, 4100, 1, PrefsStore.getString(R.string.key_43_identifier_name, this.getString2(R.string.identifier)), this.identifierValue.getValue()));
        }

        if ((Boolean)this.lawThemeShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(13, 0, 2, this.getString2(R.string.law_theme), this.compassVisible.getValue()));
        }

        if ((Boolean)this.badgeShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(14, 0, 2, this.getString2(R.string.law_title), this.accuracyText.getValue()));
        }

        if ((Boolean)this.lawTipShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(12, 0, 2, this.getString2(R.string.law_tip), this.gridColor.getValue()));
        }

        if ((Boolean)this.lawLocationShown.getValue()) {
            items.add(WatermarkItemFactory.createItem(2, 0, 4, this.getString2(R.string.law_loc), this.locationText.getValue()));
        }

        // The list is published only while the law-enforcement watermark is selected and no group
        // watermark is set. Otherwise the application model keeps its current items.
        if (items.size() > 0 && TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_law_enforce") && PrefsStore.workGroupSettings.getGroupWatermark() == null) {
            TodayApplication.getApplicationModel().setWatermarkItems(items);
        }

    }
    private void loadWatermark44Items(boolean isStartUpdateWM) {
        if (TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_44") || isStartUpdateWM) {
            // Loading this template always clears the application-wide needLocation flag.
            TodayApplication.getApplicationModel().needLocation = false;
            this.leftTitleText.setValue(PrefsStore.dianWangSettings.getLeftTitle());
            this.leftValueText.setValue(PrefsStore.dianWangSettings.getLeftValue());
            this.leftItemShown.setValue(PrefsStore.dianWangSettings.isLeftShown());
            // String concatenation turns a null title or value into the text "null". For example,
            // title "A" and value "B" give "A:B".
            this.flashText.setValue((String)this.leftTitleText.getValue() + ":" + (String)this.leftValueText.getValue());
            this.focusText.setValue(PrefsStore.dianWangSettings.getRightTitle());
            this.rightValueText.setValue(PrefsStore.dianWangSettings.getRightValue());
            this.rightItemShown.setValue(PrefsStore.dianWangSettings.isRightShown());
            this.modeText.setValue((String)this.focusText.getValue() + ":" + (String)this.rightValueText.getValue());
            this.shotTimeShown.setValue(PrefsStore.dianWangSettings.isShotTimeShown());
            // dateText is a snapshot for the item list. ratioText, by contrast, is refreshed by
            // startTimedRefresh from the same capture time and style.
            String dateText = DateTextHelper.INSTANCE.getDateTextAt(PrefsStore.dianWangSettings.getTimeStyle(), this.getCaptureTime());
            WaterMarkUtil.startTimedRefresh(this.ratioText, TodayApplication.appContext.getString(R.string.shot_time) + ":", PrefsStore.dianWangSettings.getTimeStyle(), this.getCaptureTime());
            this.latLngShown.setValue(PrefsStore.dianWangSettings.isLatLngShown());
            String styleText;
            // Style 3 shows the style text alone. Every other style is prefixed with the lat/lng
            // label and a colon. The style number is also passed on to the lat/lng item below.
            if (PrefsStore.dianWangSettings.getLatLngStyle() == 3) {
                styleText = WatermarkTextHelper.INSTANCE.getStyleText(PrefsStore.dianWangSettings.getLatLngStyle());
                this.formatText.setValue(styleText);
            } else {
                styleText = WatermarkTextHelper.INSTANCE.getStyleText(PrefsStore.dianWangSettings.getLatLngStyle());
                this.formatText.setValue(TodayApplication.appContext.getString(R.string.project_lat_lng) + ":" + styleText);
            }

            List<WatermarkContent.ItemsBean> items = new ArrayList();
            if ((Boolean)this.leftItemShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(13, 0, 3, (String)this.leftTitleText.getValue(), (String)this.leftValueText.getValue()));
            }

            if ((Boolean)this.rightItemShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(14, 0, 3, (String)this.focusText.getValue(), (String)this.rightValueText.getValue()));
            }

            if ((Boolean)this.shotTimeShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(1, 0, 0, this.getString2(R.string.shot_time), dateText));
            }

            if ((Boolean)this.latLngShown.getValue()) {
                items.add(WatermarkItemFactory.createItem(3, PrefsStore.dianWangSettings.getLatLngStyle(), 0,
                        this.getString2(R.string.project_lat_lng), styleText));
            }

            // Unlike the law-enforcement and local 45 paths, this publishes whenever the outer
            // condition holds, even when isStartUpdateWM forced the load for another watermark id.
            TodayApplication.getApplicationModel().setWatermarkItems(items);
        }
    }

    private void loadWatermark45Items(boolean isStartUpdateWM) {
        if (TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_45") || isStartUpdateWM) {
            // Group content, when present with items, drives the template. Otherwise the locally
            // stored zhanSettings are used and turned into an item list.
            if (this.watermarkContent != null && this.watermarkContent.getItems() != null) {
                // Every flag is reset to false first, so a template item missing from the group
                // content stays hidden. If two items share an id, the later one wins.
                this.zhanThemeShown.setValue(false);
                this.zhanTimeShown.setValue(false);
                this.zhanLocationShown.setValue(false);
                this.zhanWorkShown.setValue(false);
                this.addressVisible.setValue(false);
                this.zhanTipShown.setValue(false);
                Iterator iterator = this.watermarkContent.getItems().iterator();

                // This loop only ever leaves through the return below. The inner loop's continue
                // statements skip to the next item, and the outer while(true) never runs a second
                // pass.
                while(true) {
                    while(iterator.hasNext()) {
                        WatermarkContent.ItemsBean itemsBean = (WatermarkContent.ItemsBean)iterator.next();
                        if (itemsBean.getId() == 13) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanThemeShown.setValue(true);
                                this.zhanThemeText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                continue;
                            }

                            this.zhanThemeShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 14) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanWorkShown.setValue(true);
                                this.stampText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                continue;
                            }

                            this.zhanWorkShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 1) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanTimeShown.setValue(true);
                                // Only the last two digits of the item style are passed as the
                                // time style. For example, 305 becomes 5.
                                WaterMarkUtil.startTimedRefresh(this.bottomText, "", itemsBean.getStyle() % 100, this.getCaptureTime());
                                continue;
                            }

                            this.zhanTimeShown.setValue(false);
                            continue;
                        }

                        if (itemsBean.getId() == 2) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanLocationShown.setValue(true);
                                // Edit type 0 takes the group's location name. Any other edit type
                                // uses the stored location name.
                                if (itemsBean.getEditType() == 0) {
                                    this.zhanLocationText.setValue(LocationTextHelper.INSTANCE.buildLocationText(itemsBean.getStyle(), PrefsStore.workGroupSettings.getGroupLocation()));
                                } else {
                                    this.zhanLocationText.setValue(LocationTextHelper.INSTANCE.buildLocationText(itemsBean.getStyle(), PrefsStore.getLocationName()));
                                }
                            } else {
                                // Turning the location item off clears the application-wide
                                // needLocation flag. Turning it on does not set it again here.
                                TodayApplication.getApplicationModel().needLocation = false;
                                this.zhanLocationShown.setValue(false);
                            }

                        }else if (itemsBean.getId() == 15) {
                            if (itemsBean.isSwitchStatus()) {
                                this.addressVisible.setValue(true);
                                this.addressText4.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                this.operatorTitle.setValue(itemsBean.getTitle());
                            } else {
                                this.addressVisible.setValue(false);
                            }
                        }else if (itemsBean.getId() == 12) {
                            if (itemsBean.isSwitchStatus()) {
                                this.zhanTipShown.setValue(true);
                                this.zhanTipText.setValue(WaterMarkUtil.getItemDisplayContent(itemsBean));
                                this.dateText3.setValue(itemsBean.getTitle());
                            } else {
                                this.zhanTipShown.setValue(false);
                            }

                        }
                    }

                    // The theme flag is left out, so a template showing only the theme still
                    // reports anyZhanItemEnabled as false.
                    if ((Boolean)this.zhanTipShown.getValue() || (Boolean)this.addressVisible.getValue() || (Boolean)this.zhanWorkShown.getValue() || (Boolean)this.zhanLocationShown.getValue() || (Boolean)this.zhanTimeShown.getValue()) {
                        this.anyZhanItemEnabled.setValue(true);
                    } else {
                        this.anyZhanItemEnabled.setValue(false);
                    }

                    return;
                }
            } else {
                this.zhanThemeShown.setValue(PrefsStore.zhanSettings.isThemeShown());
                this.zhanThemeText.setValue(PrefsStore.zhanSettings.getTheme());
                this.zhanTimeShown.setValue(PrefsStore.zhanSettings.isTimeShown());
                WaterMarkUtil.startTimedRefresh(this.bottomText, "", PrefsStore.zhanSettings.getTimeStyle(), this.getCaptureTime());
                this.zhanLocationShown.setValue(PrefsStore.zhanSettings.isLocationShown());
                this.zhanWorkShown.setValue(PrefsStore.zhanSettings.isWorkShown());
                this.stampText.setValue(PrefsStore.zhanSettings.getWork());
                this.addressVisible.setValue(PrefsStore.zhanSettings.isOperatorShown());
                this.addressText4.setValue(PrefsStore.zhanSettings.getOperator());
                this.zhanTipShown.setValue(PrefsStore.zhanSettings.isTipShown());
                this.zhanTipText.setValue(PrefsStore.zhanSettings.getTip());
                // Same rule as the group path: zhanThemeShown does not count toward
                // anyZhanItemEnabled.
                if ((Boolean)this.zhanTipShown.getValue() || (Boolean)this.addressVisible.getValue() || (Boolean)this.zhanWorkShown.getValue() || (Boolean)this.zhanLocationShown.getValue() || (Boolean)this.zhanTimeShown.getValue()) {
                    this.anyZhanItemEnabled.setValue(true);
                } else {
                    this.anyZhanItemEnabled.setValue(false);
                }

                List<WatermarkContent.ItemsBean> items = new ArrayList();
                if ((Boolean)this.zhanThemeShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(13, 0, 2, this.getString2(R.string.zhan_theme), (String)this.zhanThemeText.getValue()));
                }

                if ((Boolean)this.zhanWorkShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(14, 0, 2, this.getString2(R.string.zhan_work), (String)this.stampText.getValue()));
                }

                if ((Boolean)this.zhanTimeShown.getValue()) {
                    // The time item stores bottomText as it is at this moment, while
                    // startTimedRefresh keeps updating the LiveData afterwards.
                    items.add(WatermarkItemFactory.createItem(1, PrefsStore.zhanSettings.getTimeStyle(), 0, this.getString2(R.string.time), (String)this.bottomText.getValue()));
                }

                if ((Boolean)this.zhanLocationShown.getValue()) {
                    // The location item is built with style 300 and the shared locationText, not
                    // zhanLocationText.
                    items.add(WatermarkItemFactory.createItem(2, 300, 0, this.getString2(R.string.law_loc), (String)this.locationText.getValue()));
                }

                if ((Boolean)this.zhanTipShown.getValue()) {
                    items.add(WatermarkItemFactory.createItem(12, 0, 2, this.getString2(R.string.law_tip), (String)this.zhanTipText.getValue()));
                }

                if ((Boolean)this.addressVisible.getValue()) {
                    items.add(WatermarkItemFactory.createItem(15, 0, 2, this.getString2(R.string.zhan_operator), (String)this.addressText4.getValue()));
                }

                 // Publishing has the same gating as the law-enforcement template: this watermark
                 // must be selected and no group watermark set.
                 if (items.size() > 0 && TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_45") && PrefsStore.workGroupSettings.getGroupWatermark() == null) {
                     TodayApplication.getApplicationModel().setWatermarkItems(items);
                 }

            }
        }
    }

    private void loadBabyWatermarkTime(boolean isStartWMUpdate) {
        // This runs for either baby template id, or for any id when the caller forces an update.
        if (TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_baby_2") || TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_baby_3") || isStartWMUpdate) {
            long time = this.getCaptureTime();
            this.cityText.setValue(CommonUtils.DateUtils2.formatDate(time));
            // With location disabled, the default location text is shown and needLocation is
            // cleared.
            if (PrefsStore.isLocationEnabled()) {
                this.babyNameText2.setValue(PrefsStore.getLocationName());
            } else {
                TodayApplication.getApplicationModel().needLocation = false;
                this.babyNameText2.setValue(AppConfig.defaultLocationText);
            }
        }

    }

    private void loadMoodWords() {
        long time = this.getCaptureTime();
        // The dotted date format has each dot replaced by a slash, so y.m.d becomes y/m/d before
        // it is sent.
        this.networkService.requestMoodWords(CommonUtils.DateUtils2.formatDottedDate(time).replace(".", "/")).subscribe(new RequestObserver<BaseResponse<MoodWords>>(this,false) {
            @Override
            public void onSuccess(BaseResponse<MoodWords> response) {

                super.onSuccess(response);
                // A null response or null data leaves both mood texts unchanged.
                if (response != null && response.data != null) {
                    WatermarkViewModel.this.dateText5.setValue(response.data.text1);
                    WatermarkViewModel.this.animalText.setValue(response.data.text2);
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to the base observer, and the mood texts keep their previous
                // values.
                super.onError(e);
            }
        });
    }

    /**
     * Only the first call posts message 0. cameraFlagB is set here and cleared nowhere in this
     * class, so later calls only log. Pending messages are removed first so message 0 is not
     * queued twice.
     */
    public void setPrimaryTimeValue2() {
        Logger.instance.logFatal("BaseBizViewModel", "setPrimaryTimeValue");
        if (!this.cameraFlagB) {
            this.cameraFlagB = true;
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessage(0);
        }

    }


    private void startCheckInTimer() {
        // When another watermark is selected, any running timer is disposed and the field is
        // cleared.
        if (!TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_check_in")) {
            if (this.checkInTimer != null && !this.checkInTimer.isDisposed()) {
                this.checkInTimer.dispose();
                this.checkInTimer = null;
            }

        } else {
            // interval emits its first tick at once, then once a minute. takeUntil emits the tick
            // on which the watermark id has changed and then completes, so one tick can arrive
            // after switching away.
            this.checkInTimer = RxUtil.applySchedulers(Observable.interval(0L, 1L, TimeUnit.MINUTES).takeUntil(new Predicate<Long>() {
                @Override
                public boolean test(Long aLong) throws Exception {
                    return !TextUtils.equals(PrefsStore.getWatermarkId(), "water_mark_des_check_in");
                }
            })).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // nothing to do on each tick
                }
            });
        }
    }

    /**
     * Label texts are set first. The sections are then appended in a fixed order, which sets their
     * positions in the list. The list is not cleared, so sections and every field used here must
     * already be non-null.
     */
    private void initProjectLabels() {
        this.groupTitle.setValue(this.getString2(R.string.project_in_charge));
        this.projectAreaText.setValue(this.getString2(R.string.project_area));
        this.projectContentText.setValue(this.getString2(R.string.project_content));
        this.groupIcon.setValue(this.getString2(R.string.project_monitor));
        this.extraText1.setValue(this.getString2(R.string.shot_time));
        this.inviteCode.setValue(this.getString2(R.string.weather));
        this.locationText2.setValue(this.getString2(R.string.location));
        this.projectLatText.setValue(this.getString2(R.string.project_lat));
        this.attendanceText.setValue(this.getString2(R.string.project_lng));
        this.altitudeText3.setValue(this.getString2(R.string.altitude));
        this.setTextValue(this.attendanceTip, this.getString2(R.string.project_company));
        this.setTextValue(this.clockOutText, this.getString2(R.string.monitor_company));
        this.setTextValue(this.constructionCompanyText, this.getString2(R.string.construction_company));
        this.setTextValue(this.alphaText, this.getString2(R.string.design_company));
        this.setTextValue(this.numberText, this.getString2(R.string.survey_company));
        this.approvalText.setValue(this.getString2(R.string.remark));
        this.sections.add(this.dialogAction);
        this.sections.add(this.areaSection);
        this.sections.add(this.contentSection);
        this.sections.add(this.dialogConfirm);
        this.sections.add(this.dialogShow);
        this.sections.add(this.watermarkItem3Value2);
        this.sections.add(this.locationSection);
        this.sections.add(this.latSection);
        this.sections.add(this.lngSection);
        this.sections.add(this.altitudeSection);
        this.sections.add(this.projectCompanySection);
        this.sections.add(this.monitorCompanySection);
        this.sections.add(this.constructionCompanySection);
        this.sections.add(this.cameraEvent);
        this.sections.add(this.surveyCompanySection);
        this.sections.add(this.remarkSection);
    }

    private void setTextValue(MutableLiveData<String> liveData, String value) {
        liveData.setValue(value);
    }
}
