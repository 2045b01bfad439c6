package com.calvelin.xcamera.ui.camera;

import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.AppConfig;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.PictureBuilderManager;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.watermark.item.WatermarkItemFactory;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.camera.picture.CameraPictureParams;
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.watermark.WaterMarkNumberManager;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// View model of the camera screen's watermark: refreshes the base state, builds the
// watermark items and pushes values into the live data that the camera screen observes.
public abstract class WatermarkViewModel extends BaseViewModel2 {

    public WatermarkContent watermarkContent;
    public WatermarkContent secondaryWatermarkContent;
    protected MutableLiveData<String> locationText3 = new MutableLiveData<>();
    public MutableLiveData<String> primaryText = new MutableLiveData<>();
    public MutableLiveData<String> secondaryText = new MutableLiveData<>();
    public MutableLiveData<String> tertiaryText = new MutableLiveData<>();
    protected NetWorkServiceKt networkService;
    protected MutableLiveData<Boolean> approvalEnabled;
    protected MutableLiveData<String> addressText2;
    protected MutableLiveData<String> locationText;
    protected MutableLiveData<String> coordinateText;
    protected MutableLiveData<String> babyNameText;
    protected MutableLiveData<String> babyAgeText;
    protected MutableLiveData<String> errorMessage;
    protected MutableLiveData<String> dateText2;
    protected MutableLiveData<Boolean> babyVisible;
    protected MutableLiveData<String> babyName2;
    protected MutableLiveData<Boolean> babyVisible2;
    protected MutableLiveData<String> babyName3;
    protected MutableLiveData<Boolean> babyVisible3;
    public MutableLiveData<GuideLayoutConfig> cameraEvent;
    protected MutableLiveData<String> identifierValue2;
    protected MutableLiveData<String> extraText2;
    protected MutableLiveData<Boolean> identifierVisible;
    public MutableLiveData<String> category18Label;
    public MutableLiveData<String> category18Value;
    public MutableLiveData<String> category17Label;
    public MutableLiveData<String> category17Value;
    public MutableLiveData<String> category16Label;
    public MutableLiveData<String> category16Value;
    public MutableLiveData<String> category15Label;
    public MutableLiveData<String> category15Value;
    public MutableLiveData<String> category14Label;
    public MutableLiveData<String> category14Value;
    public MutableLiveData<String> category13Value;
    public MutableLiveData<String> captureTimeText;
    public MutableLiveData<Boolean> lawFieldsVisible;
    public MutableLiveData<Boolean> lawLocationVisible;

    public void setLoadingState(boolean z) {
        // The flag is written when turning loading on, or when it is currently on. A false is
        // never posted over a false that is already there.
        if (z || getLoadingFlag().getValue()) {
            getLoadingFlag().setValue(z);
        }
        refreshBaseData();
    }

    public void refreshBaseData() {
        // Any timed refresh from the previous watermark is stopped before rebuilding.
        // updateDetailFields starts one again on captureTimeText for the "water_mark_des_51"
        // layout.
        WaterMarkUtil.stopTimedRefresh();
        final String waterMarkId = PrefsStore.getWaterMarkId();
        // Location is off for an empty id and for ids 2, 8, 26, 36, 5 and 12, and on for every
        // other id. updateUserData can still turn it off when a location item is switched off.
        if (TextUtils.isEmpty(waterMarkId)) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "2")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "8")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "26")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "36")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "5")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else if (TextUtils.equals(waterMarkId, "12")) {
            TodayApplication.getApplicationModel().locationEnabled = false;
        } else {
            TodayApplication.getApplicationModel().locationEnabled = true;
        }
        Logger.instance.logFatal("BaseBizViewModel", "update base view model");
        final String waterMarkName = PrefsStore.getWaterMarkName();
        // errorMessage carries the current watermark name here.
        this.errorMessage.setValue(waterMarkName);
        // applyWatermarkContent reads watermarkContent, so it runs after updateUserData, which
        // calls loadWatermarkContent first.
        updateWatermarkText();
        updateUserData();
        applyWatermarkContent();
        // Every refresh re-enables layout dragging.
        DataStores.INSTANCE.put("drag_enable_layout", ProcessLifecycleOwner.get(), Boolean.class, Boolean.valueOf(true));
    }

    private void applyWatermarkContent() {
        // Only EXIF watermarks set EXIF items here. Group content, when present, takes precedence
        // over the local content.
        if (TodayApplication.getApplicationModel() != null && TodayApplication.getApplicationModel().isExifWatermark(PrefsStore.getWaterMarkId())) {
            final WatermarkContent currentGroupWatermarkContent = PrefsStore.groupWatermark.getCurrentContent();
            if (currentGroupWatermarkContent != null) {
                setWatermarkItems(currentGroupWatermarkContent);
            } else {
                Logger.instance.logInfo("BaseBizViewModel", "initExifInfoWatermarkContent ");
                if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_46")) {
                    secondaryWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");
                    if (secondaryWatermarkContent != null) {
                        setWatermarkItems(secondaryWatermarkContent);
                    }
                }
                // When both this and the "water_mark_des_46" branch apply, setExifItems is called
                // twice and watermarkContent's list is passed last.
                if (watermarkContent != null && WaterMarkIdGroups.companion.isSupportedBaseId(watermarkContent.getBase_id())) {
                    setWatermarkItems(watermarkContent);
                }
                if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_full") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_check_in") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_seconds") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_law_enforce") || TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_45")) {
                    return;
                }
            }
        }
    }

    /**
     * Only switched-on items are kept, and id 120 is always dropped (the same id updateLogo stores
     * in CaptureState.logoItemId). Item 300 of base id "35" goes through addItemBean instead of
     * copyItem. If getItems() is null, setExifItems is not called.
     */
    private void setWatermarkItems(WatermarkContent watermarkContent2) {
        if (watermarkContent2.getItems() != null) {
            List<WatermarkContent.ItemsBean> selectedItems = new ArrayList<>();
            for (WatermarkContent.ItemsBean item : watermarkContent2.getItems()) {
                if (item.isSwitchStatus() && item.getId() != 120) {
                    if (item.getId() != 300 || !TextUtils.equals(watermarkContent2.getBase_id(), "35")) {
                        selectedItems.add(WatermarkItemFactory.copyItem(item));
                    } else {
                        addItemBean(selectedItems, item);
                    }
                }
            }
            TodayApplication.getApplicationModel().setExifItems(selectedItems);
        }
    }

    private void updateUserData() {
        String str;
        String birthText;
        Logger.instance.logInfo("BaseBizViewModel", "updateUserData");
        CameraPictureParams cameraPictureParams = PictureBuilderManager.INSTANCE.getSource().getCurrentParams();
        loadWatermarkContent(false);
        final WatermarkContent currentGroupWatermarkContent = PrefsStore.groupWatermark.getCurrentContent();
        // Without group content or local items, the stored watermark location text is shown as is.
        if (currentGroupWatermarkContent == null || this.watermarkContent == null || this.watermarkContent.getItems() == null) {
            Logger.instance.logInfo("BaseBizViewModel", "set location text = " + PrefsStore.getWaterMarkLocationText());
            this.locationText.setValue(PrefsStore.getWaterMarkLocationText());
        } else {
            Iterator<WatermarkContent.ItemsBean> it = this.watermarkContent.getItems().iterator();
            boolean setText = false;
            while (it.hasNext()) {
                WatermarkContent.ItemsBean next = it.next();
                // The style is recomputed only for content with no group id and a base id other
                // than "21". For example, location style 3 gives 3 - 1 + 300 = 302.
                if (next.getId() == 2 && TextUtils.isEmpty(currentGroupWatermarkContent.getGroupId()) && !currentGroupWatermarkContent.getBase_id().equals("21")) {
                    // location item styles are numbered from 300
                    next.setStyle(PrefsStore.getLocationStyle() - 1 + 300);
                }
                // The first switched-on location item decides the text and ends the loop. Edit
                // type 0 formats the group location text, and any other edit type formats the
                // stored watermark location text. Switched-off location items met before it turn
                // locationEnabled off.
                if (next.getId() == 2 && next.isSwitchStatus()) {
                    String deptText;
                    if (next.getEditType() == 0) {
                        deptText = LocationTextHelper.INSTANCE.buildLocationText(next.getStyle(), PrefsStore.groupWatermark.getLocationText());
                    } else {
                        deptText = LocationTextHelper.INSTANCE.buildLocationText(next.getStyle(), PrefsStore.getWaterMarkLocationText());
                    }
                    this.locationText.setValue(deptText);
                    setText = true;
                    break;
                } else if (next.getId() == 2 && !next.isSwitchStatus()) {
                    TodayApplication.getApplicationModel().locationEnabled = false;
                }
            }
            // If no location item is switched on, the stored location text is used unformatted.
            if (!setText) {
                Logger.instance.logInfo("BaseBizViewModel", "group watere mark set location text = " + PrefsStore.getWaterMarkLocationText());
                this.locationText.setValue(PrefsStore.getWaterMarkLocationText());
            }
        }
        str = PrefsStore.getWaterMarkBabyText();
        birthText = PrefsStore.getWaterMarkBabyBirthText();
        // An empty baby text falls back to the string resource.
        if (TextUtils.isEmpty(str)) {
            str = getString2(R.string.best_wishes_to_baby);
        }
        // Without a birth text, the name and age both show the bare text and the baby row is
        // hidden.
        if (TextUtils.isEmpty(birthText)) {
            this.babyNameText.setValue(str);
            this.babyAgeText.setValue(str);
            this.babyVisible.setValue(false);
        } else if (PrefsStore.isBabyListEnabled()) {
            List<BabyInfoEntity> list = StoreLocator.getService(BabyInfoDao.class).getAll();
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_baby_3")) {
                if (list.size() == 2) {
                    this.babyNameText.setValue(formatBabyInfo(list.get(0)));
                    this.babyName2.setValue(formatBabyInfo(list.get(1)));
                    this.babyVisible2.setValue(true);
                    this.babyVisible3.setValue(false);
                } else if (list.size() == 3) {
                    this.babyNameText.setValue(formatBabyInfo(list.get(0)));
                    this.babyName2.setValue(formatBabyInfo(list.get(1)));
                    this.babyName3.setValue(formatBabyInfo(list.get(2)));
                    this.babyVisible2.setValue(true);
                    this.babyVisible3.setValue(true);
                } else {
                    this.babyVisible2.setValue(false);
                    this.babyVisible3.setValue(false);
                    this.babyNameText.setValue(formatBabyList(list, false));
                }
            } else {
                this.babyNameText.setValue(formatBabyList(list, false));
            }
            this.babyAgeText.setValue(formatBabyList(list, true));
            this.babyVisible.setValue(true);
        } else {
            // When the baby list is off, the text is joined with "·" to the first and second
            // entries of buildDateTimeArray.
            String[] arrays = buildDateTimeArray();
            this.babyNameText.setValue(str.concat("·").concat(arrays[0]));
            this.babyAgeText.setValue(str.concat("·").concat(arrays[1]));
            this.babyVisible.setValue(false);
        }
        final String[] coor = cameraPictureParams.getCoordinates();
        // Null coordinates show the default title. Otherwise the two formatted parts are joined
        // with a comma, e.g. "30.1" and "120.2" give "30.1,120.2". If formatting returns null,
        // null is posted.
        if (coor == null) {
            this.coordinateText.setValue(AppConfig.defaultTitle);
        } else {
            final String[] parsed = StringArrayUtils.formatCoordinates(coor, true);
            String betterCord = null;
            if (parsed != null) {
                betterCord = parsed[0].concat(",").concat(parsed[1]);
            }
            this.coordinateText.setValue(betterCord);
        }
        updateAllFields(false);
    }

    /**
     * The updaters shown here run when the current watermark name matches or when
     * shouldForceRefresh is true, so true runs them all. startCheckInTimer takes no flag.
     * updateRealtimeText and updateRealtimeMode both write locationText3, and the later call wins.
     */
    protected void updateAllFields(boolean shouldForceRefresh) {
        updateEverydayMood(shouldForceRefresh);
        updateArtDate(shouldForceRefresh);
        updateTravel(shouldForceRefresh);
        updateYuanDao(shouldForceRefresh);
        refreshWatermark(shouldForceRefresh);
        refreshWatermark2(shouldForceRefresh);
        updateSpringMood(shouldForceRefresh);
        startCheckInTimer();
        loadBabyWatermarkTime(shouldForceRefresh);
        applyLawEnforceContent(shouldForceRefresh);
        loadWatermark44Items(shouldForceRefresh);
        loadWatermark45Items(shouldForceRefresh);
        applyDefaultContent(shouldForceRefresh);
        updateDetailFields(shouldForceRefresh);
        applyPlateContent(shouldForceRefresh);
        applySequenceContent(shouldForceRefresh);
        applyRemarkContent(shouldForceRefresh);
        updateRealtimeText(shouldForceRefresh);
        updateRealtimeMode(shouldForceRefresh);
        applyMainContent(shouldForceRefresh);
        updateLogo(shouldForceRefresh);
    }

    private void updateLogo(boolean shouldForce) {
        // The logo item id is recorded unless addressText2 holds the hidden-content text.
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_34") || shouldForce) {
            String logoUrl = watermarkContent.getLogo();
            applyLogo(logoUrl);
            if (!TextUtils.equals(this.addressText2.getValue(), AppConfig.hiddenContentText)) {
                CaptureState.logoItemId = "120";
            }
        }
    }

    private void updateRealtimeText(boolean refresh) {
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_47") || refresh) {
            // Without local content, the stored custom text is shown. Otherwise every item with id
            // 12 is written in turn, so the last one wins.
            if (this.watermarkContent == null) {
                String waterMark47Text = PrefsStore.realtime.getCustomText();
                this.locationText3.setValue(waterMark47Text);
                return;
            }
            List<WatermarkContent.ItemsBean> itemsBeans = this.watermarkContent.getItems();
            if (itemsBeans != null) {
                for (WatermarkContent.ItemsBean item : itemsBeans) {
                    Logger.instance.logInfo("BaseBizViewModel", "real time watermark ItemsBean = " + item);
                    if (item.getId() == 12) {
                        this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    }
                }
            }
        }
    }

    private void updateRealtimeMode(boolean updateText) {
        Logger.instance.logInfo("BaseBizViewModel", "setRealtime");
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_seconds") || updateText) {
            // The identifier is hidden first and shown again only when its switch or item is on.
            this.identifierVisible.setValue(false);
            // Without local content, a default item list is built from prefs: time, custom text,
            // location and, when switched on, the identifier with id 410. Both branches return,
            // and EXIF items are set only when there is no group content.
            if (this.watermarkContent == null) {
                List<WatermarkContent.ItemsBean> seconds = new ArrayList<>();
                String waterMark47Text = PrefsStore.realtime.getCustomText();
                this.locationText3.setValue(waterMark47Text);
                seconds.add(WatermarkItemFactory.createItem(1, 7, 0, "拍摄时间", ""));
                seconds.add(WatermarkItemFactory.createItem(12, 0, 2, "自定义文字", waterMark47Text));
                seconds.add(WatermarkItemFactory.createItem(2, 300, 0, "地点", PrefsStore.getWaterMarkLocationText()));
                if (PrefsStore.isSwitchOn(R.string.key_27_identifier_switch)) {
                    seconds.add(WatermarkItemFactory.createItem(410, 4100, 1, PrefsStore.getAttendancePref(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)), WaterMarkNumberManager.instance.fetchNumber()));
                    this.extraText2.setValue(PrefsStore.getAttendancePref(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)));
                    this.identifierValue2.setValue(WaterMarkNumberManager.instance.fetchNumber());
                    this.identifierVisible.setValue(true);
                } else {
                    this.identifierVisible.setValue(false);
                }
                if (PrefsStore.groupWatermark.getCurrentContent() == null) {
                    TodayApplication.getApplicationModel().setExifItems(seconds);
                    return;
                }
                return;
            }
            List<WatermarkContent.ItemsBean> itemsBeans = this.watermarkContent.getItems();
            if (itemsBeans != null) {
                for (WatermarkContent.ItemsBean item : itemsBeans) {
                    Logger.instance.logInfo("BaseBizViewModel", "real time watermark ItemsBean = " + item);
                    if (item.getId() == 12) {
                        this.locationText3.setValue(WaterMarkUtil.getItemDisplayContent(item));
                    } else if (item.getId() == 410) {
                        Logger.instance.logInfo("BaseBizViewModel", "real time watermark status = " + item.isSwitchStatus());
                        if (item.isSwitchStatus()) {
                            this.extraText2.setValue(item.getTitle());
                            this.identifierValue2.setValue(WaterMarkNumberManager.instance.fetchNumber());
                            this.identifierVisible.setValue(true);
                        } else {
                            this.identifierVisible.setValue(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The time item always comes first and takes captureTimeText's value right after the timed
     * refresh starts. Each hidden field gets the content-hidden text and adds no item. Labels get
     * a full-width colon appended while the item titles do not, e.g. "A" becomes "A：".
     */
    private void updateDetailFields(boolean forceRefresh) {
        if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_51") || forceRefresh) {
            List<WatermarkContent.ItemsBean> items = new ArrayList<>();
            WaterMarkUtil.startTimedRefresh(this.captureTimeText, "", 4, getCaptureTime());
            items.add(WatermarkItemFactory.createItem(1, 104, 0, getString2(R.string.time), this.captureTimeText.getValue()));
            if (!PrefsStore.lawEnforce.isThemeHidden()) {
                this.category13Value.setValue(PrefsStore.lawEnforce.getTheme());
                items.add(WatermarkItemFactory.createItem(13, 0, 2, getString2(R.string.law_theme), this.category13Value.getValue()));
            } else {
                this.category13Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.lawEnforce.isItem14Hidden()) {
                this.category14Label.setValue(PrefsStore.lawEnforce.getItem14Title() + "：");
                this.category14Value.setValue(PrefsStore.lawEnforce.getItem14Content());
                items.add(WatermarkItemFactory.createItem(14, 0, 3, PrefsStore.lawEnforce.getItem14Title(), this.category14Value.getValue()));
                this.lawFieldsVisible.setValue(true);
            } else {
                this.category14Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.lawEnforce.isItem15Hidden()) {
                this.category15Label.setValue(PrefsStore.lawEnforce.getItem15Title() + "：");
                this.category15Value.setValue(PrefsStore.lawEnforce.getItem15Content());
                items.add(WatermarkItemFactory.createItem(15, 0, 3, PrefsStore.lawEnforce.getItem15Title(), this.category15Value.getValue()));
            } else {
                this.category15Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.lawEnforce.isItem16Hidden()) {
                this.category16Label.setValue(PrefsStore.lawEnforce.getItem16Title() + "：");
                this.category16Value.setValue(PrefsStore.lawEnforce.getItem16Content());
                items.add(WatermarkItemFactory.createItem(16, 0, 3, PrefsStore.lawEnforce.getItem16Title(), this.category16Value.getValue()));
            } else {
                this.category16Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.lawEnforce.isItem17Hidden()) {
                this.category17Label.setValue(PrefsStore.lawEnforce.getItem17Title() + "：");
                this.category17Value.setValue(PrefsStore.lawEnforce.getItem17Content());
                items.add(WatermarkItemFactory.createItem(17, 0, 3, PrefsStore.lawEnforce.getItem17Title(), this.category17Value.getValue()));
            } else {
                this.category17Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            if (!PrefsStore.lawEnforce.isLocationHidden()) {
                this.lawLocationVisible.setValue(true);
                String val51_101Location = PrefsStore.getWaterMarkLocationText();
                this.dateText2.setValue(val51_101Location);
                items.add(WatermarkItemFactory.createItem(2, 0, 4, getString2(R.string.location), val51_101Location));
            } else {
                this.lawLocationVisible.setValue(false);
            }
            if (!PrefsStore.lawEnforce.isItem18Hidden()) {
                this.category18Label.setValue(PrefsStore.lawEnforce.getItem18Title() + "：");
                this.category18Value.setValue(PrefsStore.lawEnforce.getItem18Content());
                items.add(WatermarkItemFactory.createItem(18, 0, 3, PrefsStore.lawEnforce.getItem18Title(), this.category18Value.getValue()));
            } else {
                this.category18Value.setValue(UiUtils.getString(R.string.content_hidden));
            }
            // Fields 14 to 17 and the location count toward visibility, while the theme and item
            // 18 do not. This overrides the true set for item 14 above.
            if (!PrefsStore.lawEnforce.isItem14Hidden() || !PrefsStore.lawEnforce.isItem15Hidden() || !PrefsStore.lawEnforce.isItem16Hidden() || !PrefsStore.lawEnforce.isItem17Hidden() || !PrefsStore.lawEnforce.isLocationHidden()) {
                this.lawFieldsVisible.setValue(true);
            } else {
                this.lawFieldsVisible.setValue(false);
            }
            // EXIF items are set only when the name really is "water_mark_des_51" (not merely
            // forced) and there is no group content.
            if (items.size() > 0 && TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_51") && PrefsStore.groupWatermark.getCurrentContent() == null) {
                TodayApplication.getApplicationModel().setExifItems(items);
            }
        }
    }
}
