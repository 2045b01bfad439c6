/*
 * Migrates watermark settings kept in older preference keys, serialized caches and database rows
 * into the watermark content structures the app uses now. migrate first fixes the default cloud
 * selection and converts building forms, edit records and auto numbers. It then walks each
 * downloaded category and rewrites, in place, the items whose watermark id has a handler, copying
 * saved switches, text, styles, logo and theme onto the downloaded cells, or swapping in a stored
 * content. An exception in one category is reported and logged so the other categories still
 * migrate. hasUsedChanges separately compares two contents to decide whether the user has altered
 * a watermark.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.BuildingInfo;
import com.calvelin.xcamera.data.model.bean.BuildingInfoContainer;
import com.calvelin.xcamera.data.model.bean.CustomInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.WatermarkDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.newEdit.NewEditUpgradeKt;
import com.calvelin.xcamera.ui.newEdit.WatermarkCacheKt;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.SerializableCache;
import com.calvelin.xcamera.util.ratio.RatioConverter;
import com.calvelin.xcamera.watermark.IWatermarkNames;
import com.calvelin.xcamera.watermark.bean.BaseCell;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has only static methods and keeps no mutable state of its own; all persistent effects go through
 * PrefsStore, SerializableCache and the DAOs obtained from StoreLocator.
 */
public class WatermarkMigrationUtil {

    private static final String TAG = "WaterMarkMigrationUtil";
    /**
     * Watermark ids that migrateItems rewrites; each one has a case in that method's switch, and
     * items with any other id are left exactly as downloaded. Only contains is used, so the order
     * here does not matter.
     */
    private static final List<String> migratableIds = Arrays.asList("10", "21", "27", "43", "35", "46", "50", "45");

    /**
     * The four setup steps run before the null check, so the default selection, building forms,
     * edit records and auto numbers are migrated even when no cloud list is given; only the
     * per-item rewrite depends on cloudWatermarks, and it modifies the given categories in place.
     */
    public static void migrate(List<WatermarkCategories> cloudWatermarks) {
        ensureDefaultSettings();
        migrateBuildingInfo();
        NewEditUpgradeKt.upgradeEditRecords();
        NewEditUpgradeKt.migrateAutoNumber();

        if (cloudWatermarks == null || cloudWatermarks.isEmpty()) {
            return;
        }

        for (final WatermarkCategories item : cloudWatermarks) {
            // An exception stops the rest of this category's items but not the loop, so later
            // categories are still migrated; the message goes both to the event reporter and to
            // the log.
            try {
                migrateItems(item.watermarkItems);
            } catch (Exception e) {
                e.printStackTrace();
                EventReporter.reportCloudWatermarkError("migrate error : " + e.getMessage());
                Logger.INSTANCE.logInfo(TAG, "migrate exception" + e.getMessage());
            }
        }

    }

    /**
     * Walks the list by index because a result has to be written back at the same position; every
     * handler mutates and returns the item it was given, so set normally stores the same reference
     * again. A list that rejects set throws, and migrate catches that for the whole category.
     */
    private static void migrateItems(final List<WatermarkItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Declared outside the loop, so it keeps the previous handler's result between iterations;
        // every id that passes the migratableIds check assigns it before it is read.
        WatermarkItem newItem = null;

        for (int i = 0; i < items.size(); i++) {
            // A null item or an item without watermark content is logged as fatal and skipped, and
            // the loop goes on with the next index.
            if (items.get(i) != null && items.get(i).watermark != null) {
                final String watermarkId = items.get(i).watermark.getId();

                if (migratableIds.contains(watermarkId)) {
                    switch (watermarkId) {
                        case "10":
                            newItem = migrateCustom(items.get(i));
                            break;
                        case "21":
                            newItem = migrateCheckIn(items.get(i));
                            break;
                        case "27":
                            newItem = migrateSeconds(items.get(i));
                            break;
                        case "35":
                            newItem = migrateYuanDao(items.get(i));
                            break;
                        case "43":
                            newItem = migrateEnforceLaw(items.get(i));
                            break;
                        case "46":
                            newItem = migrateBrand(items.get(i));
                            break;
                        case "45":
                            newItem = migrateEpidemicPrevention(items.get(i));
                            break;
                        case "50":
                            newItem = migrateConditionOfPeople(items.get(i));
                            break;
                        default:
                            break;
                    }

                    if (newItem == null) {
                        Logger.INSTANCE.logFatal("WaterMarkMigrationUtil", "migrate failed,watermark is null");
                    } else {
                        items.set(i, newItem);
                    }
                }
            } else {
                Logger.INSTANCE.logFatal("WaterMarkMigrationUtil", "findOneNeedToMigrate error,watermark is null");
            }

        }
    }

    //id=10
    private static WatermarkItem migrateCustom(final WatermarkItem item) {
        // Handles watermark id 10. It overlays saved preferences onto the downloaded cells by cell
        // id, then overwrites the logo and theme, and last appends user-added custom fields as new
        // cells. Cells whose ids have no case keep their downloaded values.
        Logger.INSTANCE.logInfo(TAG, "migrateCustom");

        if (item == null || item.watermark == null || item.watermark.getItems() == null) {
            return item;
        }

        for (WatermarkContent.ItemsBean watermarkItem : item.watermark.getItems()) {
            int cellId = watermarkItem.getId();
            switch (cellId) {
                // Cell 1 takes both its switch and its display style from the saved time settings;
                // cells 3 and 4 follow the same pattern for lat/lng and weather.
                case 1:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomTimeChecked());
                    watermarkItem.setStyle(PrefsStore.getCustomTimeStyle());
                    break;
                case 2:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomLocationChecked());
                    break;
                case 3:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomLatLngChecked());
                    watermarkItem.setStyle(PrefsStore.getCustomLatLngStyle());
                    break;
                case 4:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomWeatherChecked());
                    watermarkItem.setStyle(PrefsStore.getCustomWeatherType());
                    break;
                case 5:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomAltitudeChecked());
                    break;
                case 6:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomAzimuthChecked());
                    break;
                case 7:
                    // The speed switch has no dedicated getter and is read by resource key,
                    // defaulting to off when nothing was saved; cells 400 and 410 use the same
                    // lookup.
                    watermarkItem.setSwitchStatus(PrefsStore.getBooleanByKeyOrDefault(R.string.key_speed_checked_10, false));
                    break;
                case 11:
                    watermarkItem.setSwitchStatus(PrefsStore.isCustomTitleChecked());
                    watermarkItem.setContent(PrefsStore.getCustomTitle());
                    break;
                // Only the first CustomInfo with id 13 is merged, supplying switch, title and
                // content and marking the cell as user custom; null entries are skipped, and when
                // no entry matches the cell keeps its downloaded text.
                case 13:
                    List<CustomInfo> customInfoList = PrefsStore.getCustomInfoList();
                    if (customInfoList != null && customInfoList.size() > 0) {
                        for (CustomInfo customInfo : customInfoList) {
                            if (customInfo != null && customInfo.getId() == 13) {
                                Logger.INSTANCE.logInfo(TAG, "merge custom id 13 item");
                                watermarkItem.setUserCustom(true);
                                watermarkItem.setSwitchStatus(customInfo.getSwitcherState().get());
                                watermarkItem.setTitle(customInfo.getRealTitle());
                                watermarkItem.setContent(customInfo.getRealContent());
                                // Leaves only the inner for loop; the break after it ends the
                                // switch case.
                                break;
                            }

                        }
                    }
                    break;
                case 400:
                    watermarkItem.setSwitchStatus(PrefsStore.getBooleanByKeyOrDefault(R.string.key_10_number_switch, false));
                    break;
                case 410:
                    watermarkItem.setSwitchStatus(PrefsStore.getBooleanByKeyOrDefault(R.string.key_10_identifier_switch, false));
                    // The identifier title falls back to a localized string when no name was
                    // saved.
                    watermarkItem.setTitle(PrefsStore.getStringByKeyOrDefault(R.string.key_10_identifier_name, TodayApplication.appContext.getString(R.string.take_identitier)));
                    break;
                default:
                    break;
            }
        }

        final WatermarkContent.LogoBean logoBean = item.watermark.getLogo();
        // TextUtils.isEmpty covers both null and "", and in either case the logo points at a
        // bundled drawable URI instead of an uploaded image.
        logoBean.setUrl(TextUtils.isEmpty(PrefsStore.getWatermarkEditUploadLogo()) ? FileUtil.getResourceUri(R.drawable.search_pic_guide) : PrefsStore.getWatermarkEditUploadLogo());
        logoBean.setSwitchStatus(PrefsStore.isBrandIconChecked());
        // Scale and alpha are stored and applied as strings, with defaults "0.23" and "1.0";
        // gravity defaults to the DEFAULT LogoOutGravity.
        logoBean.setScale(PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_scale, "0.23"));
        logoBean.setAlpha(PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_alpha, "1.0"));
        logoBean.setGravity(PrefsStore.getIntByKeyOrDefault(R.string.key_water_mark_10_gravity, IWatermarkNames.LogoOutGravity.DEFAULT.getGravity()));

        final WatermarkContent.ThemeBean theme = item.watermark.getTheme();
        // Text and theme colors are hex strings, defaulting to white text and the "#FFC233" theme
        // color.
        theme.setTextColor(PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_text_color, "#FFFFFF"));
        theme.setColor(PrefsStore.getStringByKeyOrDefault(R.string.key_water_mark_10_theme_color, "#FFC233"));

        // 获取保存的自定义信息
        List<CustomInfo> customInfoList = PrefsStore.getCustomInfoList();
        // The saved list is read again, and every CUSTOM_ADD_ITEM entry other than id 13 becomes a
        // new cell with editType 3 that keeps the entry's own id. New cells are appended after the
        // downloaded ones, and no check is made for a cell with the same id already being present.
        if (customInfoList != null && !customInfoList.isEmpty()) {
            for (CustomInfo customInfo : customInfoList) {
                // id 13 已经在上面merge过了
                if (customInfo.getId() != 13 && customInfo.getCustomType() == CustomInfo.CustomType.CUSTOM_ADD_ITEM) {
                    WatermarkContent.ItemsBean customItem = new WatermarkContent.ItemsBean();
                    customItem.setSwitchStatus(customInfo.getSwitcherState().get());
                    customItem.setContent(customInfo.getRealContent());
                    customItem.setEditType(3);
                    customItem.setUserCustom(true);
                    customItem.setTitle(customInfo.getRealTitle());
                    customItem.setId(customInfo.getId());
                    item.watermark.getItems().add(customItem);
                }
            }
        }

        return item;
    }

    //id=27
    private static WatermarkItem migrateSeconds(final WatermarkItem item) {
        // Handles watermark id 27 and touches only two cells: 410 gets the identifier switch and
        // name, and 12 gets the saved real-time title as its content. Every other cell stays as
        // downloaded.
        Logger.INSTANCE.logInfo(TAG, "migrateSeconds");

        if (item == null || item.watermark == null) {
            return item;
        }

        final List<WatermarkContent.ItemsBean> modules = item.watermark.getItems();
        for (WatermarkContent.ItemsBean watermarkItem : modules) {
            int cellId = watermarkItem.getId();
            switch (cellId) {
                case 410:
                    // getBooleanByKey is used without an explicit default here, unlike the id 10
                    // identifier switch.
                    watermarkItem.setSwitchStatus(PrefsStore.getBooleanByKey(R.string.key_27_identifier_switch));
                    watermarkItem.setTitle(PrefsStore.getStringByKeyOrDefault(R.string.key_27_identifier_name, UiUtils.getString(R.string.identifier)));
                    break;
                case 12:
                    watermarkItem.setContent(PrefsStore.RealTimeSettings.getRealTimeTitle());
                    break;
                default:
                    break;
            }
        }

        return item;
    }

    //id=21
    private static WatermarkItem migrateCheckIn(final WatermarkItem item) {
        // Handles watermark id 21 by swapping the whole content for the copy saved under
        // "water_mark_des_check_in". When that copy is missing or has no cells, the downloaded
        // content is kept instead.
        Logger.INSTANCE.logInfo(TAG, "migrateCheckIn");

        if (item == null || item.watermark == null) {
            return item;
        }

        final WatermarkContent myWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_check_in");
        //保证myWatermarkContent不为null,否则返回原来值
        if (myWatermarkContent == null) {
            return item;
        }

        //保证myWatermarkContent.getItems()不为null以及size不等于0,否则返回原来值
        if (myWatermarkContent.getItems() == null || myWatermarkContent.getItems().isEmpty()) {
            return item;
        }

        // Replacing the content object drops the downloaded cells, logo and theme entirely; the
        // item itself stays the same object, so the list entry is unchanged.
        item.watermark = myWatermarkContent;
        return item;
    }

    //id=46
    private static WatermarkItem migrateBrand(final WatermarkItem item) {
        // Handles watermark id 46 with the same whole-content swap as the check-in handler,
        // reading the copy saved under "water_mark_des_46".
        Logger.INSTANCE.logInfo(TAG, "migrateBrand");

        if (item == null || item.watermark == null) {
            return item;
        }

        final WatermarkContent myWatermarkContent = PrefsStore.getWatermarkContent("water_mark_des_46");
        //保证myWatermarkContent不为null,否则返回原来值
        if (myWatermarkContent == null) {
            return item;
        }

        //保证myWatermarkContent.getItems()不为null以及size不等于0,否则返回原来值
        if (myWatermarkContent.getItems() == null || myWatermarkContent.getItems().isEmpty()) {
            return item;
        }

        item.watermark = myWatermarkContent;
        return item;
    }

    //43
    private static WatermarkItem migrateEnforceLaw(final WatermarkItem item) {
        // Handles watermark id 43. The law settings store hidden flags, so each switch is their
        // negation; for example, a hidden location flag of true turns cell 2 off.
        Logger.INSTANCE.logInfo(TAG, "migrateEnforceLaw");

        if (item == null || item.watermark == null || item.watermark.getItems() == null) {
            return item;
        }

        for (WatermarkContent.ItemsBean watermarkItem : item.watermark.getItems()) {
            int cellId = watermarkItem.getId();

            switch (cellId) {
                case 2:
                    watermarkItem.setSwitchStatus(!PrefsStore.LawSettings.isLawLocContentHidden());
                    break;
                case 12:
                    watermarkItem.setSwitchStatus(!PrefsStore.LawSettings.isLawThemeContentHidden());
                    // The saved theme text replaces the downloaded default only when it is
                    // non-empty; the title and tip cells below overwrite their content
                    // unconditionally, even with an empty value.
                    if (!TextUtils.isEmpty(PrefsStore.LawSettings.getLawThemeContent())) {
                        watermarkItem.setContent(PrefsStore.LawSettings.getLawThemeContent());
                    }
                    break;
                case 13:
                    watermarkItem.setSwitchStatus(!PrefsStore.LawSettings.isLawTitleContentHidden());
                    watermarkItem.setContent(PrefsStore.LawSettings.getLawTitleContent());
                    break;
                case 14:
                    watermarkItem.setSwitchStatus(!PrefsStore.LawSettings.isLawTipContentHidden());
                    watermarkItem.setContent(PrefsStore.LawSettings.getLawTipContent());
                    break;
                case 410:
                    // Cell 410 reads the identifier switch and name by resource key, and the name
                    // falls back to a localized string.
                    watermarkItem.setSwitchStatus(PrefsStore.getBooleanByKey(R.string.key_43_identifier_switch));
                    watermarkItem.setTitle(PrefsStore.getStringByKeyOrDefault(R.string.key_43_identifier_name, UiUtils.getString(R.string.identifier)));
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    //id=35
    private static WatermarkItem migrateYuanDao(final WatermarkItem item) {
        // Handles watermark id 35. Unlike the law and Zhan handlers, these settings store switch
        // states directly, so nothing is negated; the saved text color is applied to the theme
        // after every cell has been visited.
        Logger.INSTANCE.logInfo(TAG, "migrateYuanDao");

        if (item == null || item.watermark == null || item.watermark.getItems() == null) {
            return item;
        }

        for (WatermarkContent.ItemsBean watermarkItem : item.watermark.getItems()) {
            int key = watermarkItem.getId();

            switch (key) {
                case 1:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoTimeSettings.isYuandaoTimeSwitch());
                    break;
                case 2:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoAddressSettings.isYuandaoAddressSwitch());
                    watermarkItem.setContent(PrefsStore.YuandaoSettings.YuandaoAddressSettings.getYuandaoAddress());
                    break;
                case 3:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoLatLngSettings.isYuandaoLatLngSwitch());
                    break;
                case 4:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoWeatherSettings.isYuandaoWeatherSwitch());
                    watermarkItem.setStyle(PrefsStore.YuandaoSettings.YuandaoWeatherSettings.getYuandaoWeatherStyle());
                    break;
                case 5:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoAltitudeSettings.isYuandaoAltitudeSwitch());
                    break;
                case 12:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoRemarkSettings.isYuandaoRemarkSwitch());
                    // The remark content is copied only when the restored switch is on; with the
                    // switch off, the downloaded remark text stays.
                    if (watermarkItem.isSwitchStatus()) {
                        watermarkItem.setContent(PrefsStore.YuandaoSettings.YuandaoRemarkSettings.getYuandaoRemark());
                    }
                    break;
                case 30:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoPhoneSettings.isYuandaoPhoneSwitch());
                    // The phone cell's content is set to the localized phone string resource
                    // rather than to a stored value.
                    watermarkItem.setContent(TodayApplication.appContext.getString(R.string.phone));
                    break;
                case 300:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoLiveSettings.isYuandaoLiveSwitch());
                    break;
                case 500:
                    watermarkItem.setSwitchStatus(PrefsStore.YuandaoSettings.YuandaoImeiSettings.isYuandaoImeiSwitch());
                    // The IMEI cell's content is cleared to an empty string whatever it was
                    // downloaded with.
                    watermarkItem.setContent("");
                    break;
                default:
                    break;
            }
        }

        item.watermark.getTheme().setTextColor(PrefsStore.YuandaoSettings.YuandaoTextColor.getYuandaoTextColor());
        return item;
    }

    //45
    private static WatermarkItem migrateEpidemicPrevention(final WatermarkItem item) {
        // Handles watermark id 45. Every switch is the negation of a stored hidden flag; cells 1
        // and 2 restore only their switch, while cells 12 to 15 also restore text.
        Logger.INSTANCE.logInfo(TAG, "migrateEpidemicPrevention");

        if (item == null || item.watermark == null || item.watermark.getItems() == null) {
            return item;
        }

        for (WatermarkContent.ItemsBean watermarkItem : item.watermark.getItems()) {
            int cellId = watermarkItem.getId();
            switch (cellId) {
                case 1:
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanTimeHidden());
                    break;
                case 2:
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanLocHidden());
                    break;
                case 12:
                    // The tip content is overwritten even when the saved tip is empty, unlike the
                    // theme title in cell 13.
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanTipHidden());
                    watermarkItem.setContent(PrefsStore.ZhanSettings.getZhanTip());
                    break;
                case 13:
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanThemeTitleHidden());
                    // As law cell 12: the shipped title stays until a title was saved.
                    if (!TextUtils.isEmpty(PrefsStore.ZhanSettings.getZhanThemeTitle())) {
                        watermarkItem.setContent(PrefsStore.ZhanSettings.getZhanThemeTitle());
                    }
                    break;
                case 14:
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanWorkHidden());
                    watermarkItem.setContent(PrefsStore.ZhanSettings.getZhanWork());
                    break;
                case 15:
                    watermarkItem.setSwitchStatus(!PrefsStore.ZhanSettings.isZhanOperatorHidden());
                    watermarkItem.setContent(PrefsStore.ZhanSettings.getZhanOperator());
                    break;
                default:
                    break;
            }
        }
        return item;
    }

    //50
    private static WatermarkItem migrateConditionOfPeople(final WatermarkItem item) {
        // Handles watermark id 50 using a database row instead of preferences. It takes the first
        // row stored under key "water_mark_des_50" and rewrites that row, then replaces matching
        // top cells and appends custom bottom cells. When no row exists it returns before looking
        // at the item.
        Logger.INSTANCE.logInfo(TAG, "migrateConditionOfPeople");

        final List<WaterMarkEntity> myWatermarkContent = StoreLocator.getService(WatermarkDao.class).findByKey("water_mark_des_50");
        WaterMarkEntity history = null;
        if (myWatermarkContent != null && !myWatermarkContent.isEmpty()) {
            history = myWatermarkContent.get(0);
        }

        if (history == null) {
            return item;
        }

        // The delete runs while the row's content still holds its old value, because the next
        // lines overwrite content with the title; the row is reinserted with forceDisplay false.
        StoreLocator.getService(WatermarkDao.class).deleteByName(history.getContent());

        history.setForceDisplay(false);
        history.setContent(history.getTitle());
        // The rewritten row is stored even when the item or its cells are null, since those checks
        // come only afterwards.
        StoreLocator.getService(WatermarkDao.class).insert(history);

        if (item != null && item.watermark != null && item.watermark.getItems() != null) {
            // index follows the for-each position so that set replaces the current element; for
            // lists such as ArrayList, set is not a structural change, so the iterator does not
            // throw.
            int index = 0;
            for (WatermarkContent.ItemsBean cell : item.watermark.getItems()) {
                // A cell with no top cell of the same id in the row keeps its downloaded bean. For
                // example, with cells [1, 2, 12] and history top cells 1 and 12, positions 0 and 2
                // are replaced and position 1 stays.
                final BaseCell historyCell = history.getTopCells().findCellById(cell.getId());
                if (historyCell == null) {
                    index++;
                    Logger.INSTANCE.logInfo(TAG, "migrateConditionOfPeople item = " + cell);
                    continue;
                }

                final WatermarkContent.ItemsBean historyBean = historyCell.toItemsBean(historyCell);
                item.watermark.getItems().set(index, historyBean);
                index++;
            }

            // Bottom cells are appended only after the for-each has finished, because adding
            // during the iteration would be a structural change to the list being walked.
            if (history.getBottomCells() != null) {
                history.getBottomCells().forEachCell(watermarkCell -> addMatchingItem(item, watermarkCell));
            }
        }

        return item;
    }

    /**
     * Appends one converted bean for a bottom cell whose getCustom is true; null and non-custom
     * cells add nothing. The caller has already checked that the watermark and its item list are
     * non-null.
     */
    private static void addMatchingItem(final WatermarkItem item, final BaseCell watermarkCell) {
        if (watermarkCell != null && watermarkCell.getCustom()) {
            item.watermark.getItems().add(watermarkCell.toItemsBean(watermarkCell));
        }
    }

    /**
     * Turns each cached building form into a project watermark with base id "20" and stores them
     * all in the cloud watermark table. When there is no cached container, nothing is converted or
     * saved.
     */
    private static void migrateBuildingInfo() {

        List<WatermarkContent> projectList = new ArrayList<>();
        // A cached object of another type throws ClassCastException; neither this method nor
        // migrate, which calls it outside its try block, catches it.
        final BuildingInfoContainer infoContainer = (BuildingInfoContainer) SerializableCache.loadObject("_building_form_name", AppContext.context);
        if (infoContainer == null) {
            return;
        }

        List<BuildingInfoContainer.BuildingInfoForm> list = infoContainer.getBuildingInfoForms();
        // The loop index is part of each generated id, so form 0 gets createBaseId("_0") and form
        // 1 gets createBaseId("_1"); reordering the forms changes which id each form gets.
        for (int i = 0; i < list.size(); i++) {
            BuildingInfoContainer.BuildingInfoForm form = list.get(i);
            WatermarkContent content = new WatermarkContent();
            content.setBase_id("20");
            content.setId(WaterMarkUtil.createBaseId("_" + i));
            // Each checked form overwrites the selected project id, so when several forms are
            // checked the last one wins.
            if (form.isChecked()) {
                PrefsStore.setProjectWaterMarkId(content.getId());
            }

            WatermarkContent.ThemeBean theme = new WatermarkContent.ThemeBean();
            // Theme values come from shared settings rather than from the form, so every converted
            // project gets the same color, font scale (default 1.1) and alpha.
            theme.setColor(PrefsStore.getStringByKeyOrDefault(R.string.watermark_20_theme_color, "#0060ff"));
            theme.setFontScale(String.valueOf(PrefsStore.ColorSettings.getScaleType(1.1F)));
            theme.setAlpha(RatioConverter.toRatioValue(PrefsStore.ColorSettings.getTransparencyName()));
            content.setTheme(theme);

            List<WatermarkContent.ItemsBean> items = new ArrayList<>();
            for (BuildingInfo info : form.getBuildingInfos()) {
                // Entry 120 becomes the content's logo instead of a cell; when a form has several
                // such entries, the logo from the last one remains.
                if (info.getId() != 120) {
                    WatermarkContent.ItemsBean bean = new WatermarkContent.ItemsBean();
                    bean.setId(info.getId());
                    bean.setTitle(info.getRealTitle());

                    String itemContent;
                    // Weather (id 4) content is formatted through getWeatherContent. For all other
                    // ids, a value equal to the localized "content hidden" text is stored as an
                    // empty string.
                    if (info.getId() == 4) {
                        itemContent = info.getWeatherContent(info.getRealContent());
                    } else {
                        itemContent = info.getRealContent();
                        if (UiUtils.getString(R.string.content_hidden).equals(itemContent)) {
                            itemContent = "";
                        }
                    }

                    bean.setContent(itemContent);
                    // Maps building ids to edit types: 2 gives 4, 13 and 400 give 2, 410 gives 1,
                    // and 12 and 14 to 22 give 3. Ids 1 and 3 to 7, and any id not listed, stay at
                    // 0.
                    int editType = 0;
                    switch (info.getId()) {
                        case 5:
                        case 6:
                        case 7:
                        case 1:
                        case 3:
                        case 4:
                            editType = 0;
                            break;
                        case 2:
                            editType = 4;
                            break;
                        case 13:
                        case 400:
                            editType = 2;
                            break;
                        case 410:
                            editType = 1;
                            break;
                        case 12:
                            editType = 3;
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                            editType = 3;
                            break;
                        default:
                            break;
                    }
                    bean.setEditType(editType);
                    // Every cell gets the entry's time style, whatever the cell is, and none is
                    // marked as user custom.
                    bean.setStyle(info.getTimeStyle());
                    bean.setSwitchStatus(info.getSwitcherState().get());
                    bean.setUserCustom(false);
                    items.add(bean);
                } else {
                    WatermarkContent.LogoBean logoBean = new WatermarkContent.LogoBean();
                    logoBean.setId(120);
                    logoBean.setSwitchStatus(info.getSwitcherState().get());
                    logoBean.setUrl(info.getBrandIcon());
                    content.setLogo(logoBean);
                }

                // The same list reference is set on every pass, which ends the same as setting it
                // once; a form with no entries never gets setItems called, so its item list is
                // left as WatermarkContent creates it.
                content.setItems(items);
            }

            projectList.add(content);
        }

        // Runs even when the container holds no forms, in which case an empty list is passed to
        // insertAll.
        saveProjects(projectList);
    }

    /**
     * Wraps each content as a "user_make_project" entity of type 1 with an empty name and cover
     * URL, storing the whole content as Gson JSON, and inserts all of them in one insertAll call.
     */
    private static void saveProjects(List<WatermarkContent> contents) {

        List<CloudWaterMarkEntity> entities = new ArrayList<>();
        for (WatermarkContent content : contents) {
            CloudWaterMarkEntity entity = new CloudWaterMarkEntity();
            entity.setBaseID(content.getBase_id());
            entity.setCategoryID("user_make_project");
            entity.setCoverUrl("");
            entity.setWatermarkID(content.getId());
            entity.setWatermarkType(1);
            entity.setName("");
            entity.setWatermarkContent(new Gson().toJson(content));
            entities.add(entity);
        }
        StoreLocator.getService(CloudWatermarkDao.class).insertAll(entities);
    }

    /**
     * Only when no work group is current and no cloud watermark id is saved does it copy the local
     * watermark id, together with the display name of the saved watermark name, into the cloud
     * selection; otherwise the preferences are left alone.
     */
    private static void ensureDefaultSettings() {
        final String curCloudWaterMarkId = PrefsStore.getCloudWaterMarkId();
        if (PrefsStore.WorkGroupSettings.getCurrentGroup() == null && TextUtils.isEmpty(curCloudWaterMarkId)) {
            String curWaterMarkId = PrefsStore.getWaterMarkId();
            PrefsStore.setCloudWaterMarkNameAndId(WaterMarkManager.INSTANCE.getDisplayName(PrefsStore.getWaterMarkName()), curWaterMarkId);
        }
    }

    /**
     * Returns true at the first difference it finds, checked in this order: cell count, then for
     * each pair with the same cell id the switch, any cached history, and the content of cell 12
     * in watermark "27", then the logo switch, then the theme. A null argument or a null item list
     * counts as unused.
     */
    public static boolean hasUsedChanges(final WatermarkContent outsideDefault, final WatermarkContent insideDefault) {
        if (outsideDefault == null || insideDefault == null || insideDefault.getItems() == null || outsideDefault.getItems() == null) {
            return false;
        }
        // A different count already counts as used, for example when a user-added custom cell
        // makes one list longer.
        if (insideDefault.getItems().size() != outsideDefault.getItems().size()) {
            return true;
        }
        //发现某一个字段有修改即可
        for (WatermarkContent.ItemsBean insideItem : insideDefault.getItems()) {
            for (WatermarkContent.ItemsBean outSideItem : outsideDefault.getItems()) {
                if (insideItem.getId() == outSideItem.getId()) {
                    if (insideItem.isSwitchStatus() != outSideItem.isSwitchStatus()) {
                        Logger.INSTANCE.logInfo(TAG, "check watermark used, isSwitchStatus is changed insideItem = " + insideItem + ",base id = " + insideDefault.getBase_id());
                        return true;
                    }

                    //检查自定义字段，是否在历史记录中有就可以
                    final boolean hasHistory = WatermarkCacheKt.hasWatermark(insideDefault.getBase_id(), insideDefault.getId(), insideItem.getId(), insideItem.isUserCustom());
                    // Any single matched cell with a cached history entry, looked up by base id,
                    // content id, cell id and custom flag, marks the watermark as used.
                    if (hasHistory) {
                        Logger.INSTANCE.logInfo(TAG, "check watermark used, item has history item = " + insideItem + " base id = " + insideDefault.getBase_id());
                        return true;
                    }
                    // The content comparison applies only when the outside content's id is "27"
                    // and only to cell 12; if the outside text is null the check is skipped. For
                    // example, inside "A" against outside "B" returns true.
                    if ("27".equals(outsideDefault.getId()) && outSideItem.getId() == 12 && outSideItem.getContent() != null && !outSideItem.getContent().equals(insideItem.getContent())) {
                        Logger.INSTANCE.logInfo(TAG, "check watermark used, second content changed ");
                        return true;
                    }
                }
            }
        }
// logo状态改变，使用过
        if (outsideDefault.getLogo() != null && insideDefault.getLogo() != null && outsideDefault.getLogo().isSwitchStatus() != insideDefault.getLogo().isSwitchStatus()) {
            Logger.INSTANCE.logInfo(TAG, "check watermark used, log status is changed insideDefault = " + insideDefault);
            return true;
        }
        //theme 修改，使用过
        if (outsideDefault.getTheme() != null && insideDefault.getTheme() != null && !outsideDefault.getTheme().equals(insideDefault.getTheme())) {
            Logger.INSTANCE.logInfo(TAG, "check watermark used, theme is changed insideDefault = " + insideDefault.getTheme() + ",history get theme = " + outsideDefault.getTheme());
            return true;
        }
        // Reached only when no checked field differs; titles, styles and cell content other than
        // cell 12 of watermark "27" are never compared.
        return false;

    }

}
