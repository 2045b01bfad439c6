/*
 * Holds the five rows of a baby watermark editor (growth diary, height, weight, star sign or
 * Chinese zodiac, and place) plus the birthday they depend on. The constructor runs initInfos,
 * which seeds the rows with defaults for a new baby or reloads them from PrefsStore for an
 * existing one. The screen then reads the rows through the getters and changes them with setDate,
 * updatePlanetContent and updatePlaceContent. saveInfo writes every row back to PrefsStore and
 * then inserts or updates a BabyInfoEntity through BabyInfoDao, keyed by the stored show id. The
 * location methods only forward to the application model and MainViewModel.
 */
package com.calvelin.xcamera.ui.watermark.babywmedit;

import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.MainViewModel;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;
import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback;
import com.calvelin.xcamera.util.WatermarkBabyUtil;
import xhey.com.common.utils.CommonUtils.DateUtils2;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;

public class BabyInfoEditViewModel extends BaseViewModel2 {
    private CustomInfo diaryInfo;
    private CustomInfo heightInfo;
    private CustomInfo weightInfo;
    private CustomInfo planetInfo;
    private CustomInfo placeInfo;

    /**
     * Birthday used for the zodiac row and saved as a millisecond timestamp; both initInfos
     * branches set it, so it is non-null unless setDate(null) is called.
     */
    private Date date;
    /**
     * Chooses the defaults branch in initInfos, and insert rather than update in saveInfo.
     */
    private boolean isNew;

    public BabyInfoEditViewModel(boolean isNew) {
        this.date = null;
        this.isNew = false;
        this.isNew = isNew;
        initInfos(isNew);
    }

    /**
     * Public, so calling it again replaces all five rows and the date with new objects; anything
     * still holding the old CustomInfo instances keeps those.
     */
    public void initInfos(boolean isNew) {
        if (isNew) {
            date = new Date(System.currentTimeMillis());
            String baby_diary_value_hint;
            // The diary hint depends on which baby watermark is current: water_mark_des_baby_2
            // gets the baby_growth_happy text, and every other name gets child_time.
            if (TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_baby_2")) {
                baby_diary_value_hint = getString(R.string.baby_growth_happy);
            } else {
                baby_diary_value_hint = getString(R.string.child_time);
            }
            diaryInfo = new CustomInfo(getString(R.string.key_baby_growth_diary), true, getString(R.string.growth_diary), baby_diary_value_hint);
            // Height and weight start with an empty value and a false flag, the same slot the
            // saved branch fills from isBabyHeightChecked and isBabyWeightChecked; diary and
            // zodiac start true.
            heightInfo = new CustomInfo(getString(R.string.key_baby_height), false, getString(R.string.stature), "");
            weightInfo = new CustomInfo(getString(R.string.key_baby_weight), false, getString(R.string.weight), "");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String value;
            // PlanOrChinese equal to the planet string picks the star sign; any other value picks
            // the Chinese zodiac year animal. Calendar.MONTH is zero-based and Solar.fromYmd takes
            // 1 to 12, hence the +1: 5 March gives MONTH 2 and fromYmd(year, 3, 5).
            if (TextUtils.equals(PrefsStore.getPlanOrChinese(), getString(R.string.planet))) {
                // The suffix 座 is appended to the star sign name; the zodiac branch adds nothing.
                value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getXingZuo() + "座";
            } else {
                value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getLunar().getYearShengXiao();
            }
            planetInfo = new CustomInfo(getString(R.string.key_baby_planet_chinese), true, getString(R.string.zodiac_start), value);
            String locationInfo = PrefsStore.getBabyLocation();
            // An empty saved location falls back to the data_default text, so the place row never
            // starts blank.
            if (TextUtils.isEmpty(locationInfo)) {
                locationInfo = getString(R.string.data_default);
            }
            placeInfo = new CustomInfo(getString(R.string.key_baby_place), false, getString(R.string.location), locationInfo);
        } else {
            // A stored timestamp of 0 is treated as no birthday yet, so today is used.
            if (PrefsStore.getTimeStamp() == 0) {
                date = new Date(System.currentTimeMillis());
            } else {
                date = new Date(PrefsStore.getTimeStamp());
            }
            // Values and flags come from the same PrefsStore keys saveInfo writes, so an existing
            // baby reopens as last saved; the zodiac text is recomputed from the date rather than
            // read back from setBabyPlanetChinese.
            diaryInfo = new CustomInfo(getString(R.string.key_baby_growth_diary), PrefsStore.isBabyGrowthDiaryChecked(), getString(R.string.growth_diary), PrefsStore.getBabyGrowthDiary());
            heightInfo = new CustomInfo(getString(R.string.key_baby_height), PrefsStore.isBabyHeightChecked(), getString(R.string.stature), PrefsStore.getBabyHeight());
            weightInfo = new CustomInfo(getString(R.string.key_baby_weight), PrefsStore.isBabyWeightChecked(), getString(R.string.weight), PrefsStore.getBabyWeight());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String value;
            if (TextUtils.equals(PrefsStore.getPlanOrChinese(), getString(R.string.planet))) {
                value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getXingZuo() + "座";
            } else {
                value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getLunar().getYearShengXiao();
            }
            planetInfo = new CustomInfo(getString(R.string.key_baby_planet_chinese), PrefsStore.isBabyPlanetChineseChecked(), getString(R.string.zodiac_start), value);
            String locationInfo = PrefsStore.getBabyLocation();
            if (TextUtils.isEmpty(locationInfo)) {
                locationInfo = getString(R.string.data_default);
            }
            placeInfo = new CustomInfo(getString(R.string.key_baby_place), PrefsStore.isBabyPlaceChecked(), getString(R.string.location), locationInfo);
        }
    }

    public CustomInfo getDiaryInfo() {
        return diaryInfo;
    }

    public CustomInfo getHeightInfo() {
        return heightInfo;
    }

    public CustomInfo getWeightInfo() {
        return weightInfo;
    }

    public CustomInfo getPlanetInfo() {
        return planetInfo;
    }

    public CustomInfo getPlaceInfo() {
        return placeInfo;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Only the field changes; planetInfo keeps its old text until updatePlanetContent is called,
     * which reads this date.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Recomputes only the zodiac row's content from the current date, using planetType instead of
     * the saved preference, so the row can follow a toggle before saving; the row's switch is left
     * as it is.
     */
    public void updatePlanetContent(String planetType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String value;
        if (TextUtils.equals(planetType, getString(R.string.planet))) {
            value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getXingZuo() + "座";
        } else {
            value = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).getLunar().getYearShengXiao();
        }
        planetInfo.setRealContent(value);
    }

    /**
     * Preferences are written first and both entity branches read the values back from PrefsStore,
     * so this order is what makes the entity match the rows. name becomes the baby's name; the
     * birthday is kept both as a millisecond count and as formatted text.
     */
    public void saveInfo(String name) {
        PrefsStore.setWaterMarkBabyText(name);
        PrefsStore.setWaterMarkBabyBirthText(DateUtils2.formatDate(new Date(date.getTime())));
        PrefsStore.setTimeStamp(date.getTime());
        PrefsStore.setBabyGrowthDiary(diaryInfo.getRealContent());
        PrefsStore.setBabyGrowthDiaryChecked(diaryInfo.getSwitcherState().get());
        PrefsStore.setBabyHeight(heightInfo.getRealContent());
        PrefsStore.setBabyHeightChecked(heightInfo.getSwitcherState().get());
        PrefsStore.setBabyWeight(weightInfo.getRealContent());
        PrefsStore.setBabyWeightChecked(weightInfo.getSwitcherState().get());
        PrefsStore.setBabyPlanetChinese(planetInfo.getRealContent());
        PrefsStore.setBabyPlanetChineseChecked(planetInfo.getSwitcherState().get());
        PrefsStore.setBabyLocation(placeInfo.getRealContent());
        PrefsStore.setBabyPlaceChecked(placeInfo.getSwitcherState().get());

        // For a new baby the entity is marked checked, the pending flag is cleared, and the id
        // returned by insert becomes the show id that later edits use to find the row.
        if (isNew) {
            BabyInfoEntity entity = new BabyInfoEntity();
            entity.baby_Name = PrefsStore.getWaterMarkBabyText();
            entity.baby_birthday = PrefsStore.getTimeStamp() + "";
            entity.baby_birthday_content = DateUtils2.formatDate(new Date(PrefsStore.getTimeStamp()));
            entity.baby_diary = PrefsStore.getBabyGrowthDiary();
            entity.baby_height = PrefsStore.getBabyHeight();
            entity.baby_weight = PrefsStore.getBabyWeight();
            entity.setBaby_diary_show(PrefsStore.isBabyGrowthDiaryChecked());
            entity.setBaby_height_show(PrefsStore.isBabyHeightChecked());
            entity.setBaby_weight_show(PrefsStore.isBabyWeightChecked());
            entity.setPlanet_chinese_show(PrefsStore.isBabyPlanetChineseChecked());
            entity.setLocation_show(PrefsStore.isBabyPlaceChecked());
            PrefsStore.setBabyInfoPending(false);
            entity.setChecked(true);
            if (TextUtils.equals(PrefsStore.getPlanOrChinese(), getString(R.string.planet))) {
                entity.setPlanet_first_show(true);
            } else {
                entity.setPlanet_first_show(false);
            }
        // The status JSON is built from the finished entity and the current watermark name, so it
        // has to come after every field and flag is set; the update branch follows the same order.
        entity.setBaby_info_status(WatermarkBabyUtil.getBabyInfoStatusJsonFromEntity(entity,
                PrefsStore.getWaterMarkName()));

            long db_id = StoreLocator.getService(BabyInfoDao.class).insert(entity);
            PrefsStore.setBabyShowId(db_id);
        } else {
            // An existing baby is looked up by the stored show id; when that id is 0 or less, or
            // no row matches, only the preferences are saved.
            BabyInfoEntity entity = null;
            long db_id = PrefsStore.getBabyShowId();
            if (db_id > 0) {
                entity = StoreLocator.getService(BabyInfoDao.class).getById(db_id);
            }
            if (entity != null) {
                entity.baby_Name = PrefsStore.getWaterMarkBabyText();
                entity.baby_birthday = PrefsStore.getTimeStamp() + "";
                entity.baby_birthday_content = DateUtils2.formatDate(new Date(PrefsStore.getTimeStamp()));
                entity.baby_diary = PrefsStore.getBabyGrowthDiary();
                entity.baby_height = PrefsStore.getBabyHeight();
                entity.baby_weight = PrefsStore.getBabyWeight();
                entity.setBaby_diary_show(PrefsStore.isBabyGrowthDiaryChecked());
                entity.setBaby_height_show(PrefsStore.isBabyHeightChecked());
                entity.setBaby_weight_show(PrefsStore.isBabyWeightChecked());
                entity.setPlanet_chinese_show(PrefsStore.isBabyPlanetChineseChecked());
                entity.setLocation_show(PrefsStore.isBabyPlaceChecked());
                // Unlike a new entry, checked here is the inverse of the isBabyInfoUnchecked
                // preference.
                if (PrefsStore.isBabyInfoUnchecked()) {
                    entity.setChecked(false);
                } else {
                    entity.setChecked(true);
                }

                if (TextUtils.equals(PrefsStore.getPlanOrChinese(), getString(R.string.planet))) {
                    entity.setPlanet_first_show(true);
                } else {
                    entity.setPlanet_first_show(false);
                }

                entity.setBaby_info_status(WatermarkBabyUtil.getBabyInfoStatusJsonFromEntity(entity,
                        PrefsStore.getWaterMarkName()));
                StoreLocator.getService(BabyInfoDao.class).update(entity);
            }
        }
    }

    /**
     * Joins province and city with a middle dot when both are present, uses whichever one is
     * present otherwise, and falls back to data_default when both are empty or null: (A, B) gives
     * A·B, (null, B) gives B.
     */
    public void updatePlaceContent(String province, String city) {
        String newContent = "";
        if (!TextUtils.isEmpty(province)) {
            newContent = province;
            if (!TextUtils.isEmpty(city)) {
                newContent = newContent + "·" + city;
            }
        } else {
            if (!TextUtils.isEmpty(city)) {
                newContent = city;
            } else {
                newContent = getString(R.string.data_default);
            }
        }
        CustomInfo placeInfo = getPlaceInfo();
        if (placeInfo == null) {
            return;
        }
        placeInfo.setRealContent(newContent);
    }

    /**
     * Strings come from the application context, so this works without an Activity.
     */
    private String getString(int resId) {
        return TodayApplication.appContext.getString(resId);
    }

    /**
     * Marks a location refresh as running, on the app's locating flag.
     */
    public void setLocationRefreshing(boolean refreshing) {
        TodayApplication.getApplicationModel().setLocating(refreshing);
    }

    /**
     * The place list that the next fix brings is handed to this callback; null drops it.
     */
    public void setRestoreCallback(RestoreCallback callback) {
        // When MainViewModel has no instance, the callback is not registered at all.
        MainViewModel mainViewModel = MainViewModel.getInstance();
        if (mainViewModel != null) {
            mainViewModel.setWatermarkListener(callback);
        }
    }

    /**
     * Starts the location updates.
     */
    public void requestLocation() {
        TodayApplication.getApplicationModel().startLocation();
    }
}
