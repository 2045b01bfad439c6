/*
 * Keeps one shared, in-memory cache of watermark categories, single watermark items and user-made
 * project watermarks, backed by Room DAOs reached through StoreLocator and by JSON files bundled
 * in assets. buildWatermarkListAsync loads the template watermarks from assets and then fills the
 * category list from the database. When the database has no categories, it fills the list from the
 * default assets JSON instead, migrates it and writes it back. fetchCloudWatermarks later replaces
 * the list with cloud data, keeps only items whose base id has a template, merges them with the
 * cached items and rewrites the database. readWatermark, saveWatermark and recordWatermarkUsed
 * look in the cached categories first and then read from or write through to the DAO. Background
 * work runs in submission order on one single-thread executor, and most reads and writes of the
 * shared lists happen under the instance monitor.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.abtest.ABTestWaterMarkData;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.EntityCacheDao;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.entity.CloudCategoryEntity;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.newEdit.WatermarkCacheKt;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.abtest.AbTestConfig;

import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xhey.com.common.utils.CommonUtils.BuildConfigReader;

/**
 * Reached only through getInstance, since the constructor is private, so every caller shares the
 * same caches, DAO-backed state and executor.
 */
public class WatermarkDataProcessor {

    private static final String TAG = "WaterMarkDataProcessor";

    /**
     * Created eagerly when the class loads, so the executor thread exists before anything is
     * built.
     */
    private static final WatermarkDataProcessor INSTANCE = new WatermarkDataProcessor();
    /**
     * Template contents keyed by base id, filled by loadTemplateWatermark; a later template with
     * the same base id overwrites an earlier one, and the map is never cleared, so repeated builds
     * only re-put entries. filterByTemplate treats a base id missing here as unsupported.
     */
    public static final Map<String, WatermarkContent> sTemplateWatermarkDatas = new HashMap<>();
    /**
     * Item ids of each template, keyed by base id; written only for templates whose items are
     * non-null, and read by mergeItem to decide which cloud items survive.
     */
    private static final Map<String, List<Integer>> sTemplateWatermarkItemIds = new HashMap<>();

    /**
     * Reassigned wholesale by the database branch of the build and by each non-empty cloud result;
     * otherwise changed in place only by the build's addAll, by item updates and by the ab-test
     * reorder of its first category.
     */
    private List<WatermarkCategories> watermarkCategoriesList; // cache watermark list
    /**
     * Filled by readFromDatabase or, on the assets path, from the default items; filterByTemplate
     * uses the entry with the same watermark id as the local copy to merge cloud data into.
     */
    private Map<String, WatermarkItem> watermarkItemMap; // cache single watermark with watermark ID
    /**
     * Loaded lazily from the DAO rows of category "user_make_project" by getUserMakeProjects;
     * being copy-on-write, a loop over it sees a snapshot even if another thread adds or removes
     * entries meanwhile.
     */
    private List<WatermarkContent> mUserMakeProjects; // cache project watermark list
    /**
     * One worker thread, so a queued build and a queued cloud-result task never run at the same
     * time and run in the order they were submitted.
     */
    private ExecutorService singleThreadExecutor;

    // cache cloud watermark content by watermark ID
    private Map<String, WatermarkContent> cloudWaterMarkMap;

    private WatermarkDataProcessor() {
        watermarkCategoriesList = new ArrayList<>();
        watermarkItemMap = new HashMap<>();
        mUserMakeProjects = new CopyOnWriteArrayList<>();
        cloudWaterMarkMap = new HashMap<>();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    public static WatermarkDataProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * 同步解析assets中的json数组
     */
    private <T> List<T> parseAssetJsonData(String jsonPath, Class<T> tClass) {
        // Reads the whole asset into one buffer sized by available() and decodes it with the
        // platform default charset; the list starts empty so every failure path still returns a
        // non-null list.
        List<T> itemList = new ArrayList<>();
        try {
            Logger.INSTANCE.logInfo(TAG, "parse template waterMarks start");
            long parseTimeStart = System.currentTimeMillis();
            InputStream inputStream = TodayApplication.appContext.getAssets().open(jsonPath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, 0, size);
            // The inner try covers only JSON handling: the top level must be a JSON array, and
            // each element is converted on its own, so a failure at the third element keeps the
            // first two and drops the rest.
            try {
                JsonArray array = JsonParser.parseString(json).getAsJsonArray();
                for (JsonElement o : array) {
                    itemList.add(GsonHolder.getGson().fromJson(o, tClass));
                }
            } catch (Exception e) {
                Logger.INSTANCE.logInfo(TAG, "parse inside json error");
                e.printStackTrace();
                EventReporter.reportCloudWatermarkError("parse default error" + e.getMessage());
            }
            Logger.INSTANCE.logInfo(TAG, "parse default waterMark end,cost = " + (System.currentTimeMillis() - parseTimeStart) + "ms");
        } catch (Exception e) {
            Logger.INSTANCE.logInfo(TAG, "parse inside json error");
            e.printStackTrace();
            EventReporter.reportCloudWatermarkError("parse default error" + e.getMessage());
        }
        return itemList;
    }

    /**
     * 在子线程构造水印列表
     */
    public void buildWatermarkListAsync() {
        Logger.INSTANCE.logInfo(TAG, "build watermark list");

        // Returns at once; the build is queued behind any cloud-result task already waiting on the
        // executor.
        singleThreadExecutor.execute(this::buildWatermarkList);
    }

    /**
     * 在子线程构造水印列表
     */
    private void buildWatermarkList() {
        // The monitor is held for the whole build, so getWatermarkList, readWatermark and the
        // other synchronized methods called from other threads wait until it finishes; the calls
        // made from inside the build re-enter the same monitor.
        synchronized (this) {
            long startReadTime = System.currentTimeMillis();
            try {
                // load template from assets folder
                loadTemplateWatermark();

                // Besides returning categories, readFromDatabase also fills watermarkItemMap for
                // every item it can parse.
                List<WatermarkCategories> insideWatermarkCategoriesList = readFromDatabase();
                // first fetch categories from database
                if (insideWatermarkCategoriesList != null && !insideWatermarkCategoriesList.isEmpty()) {
                    // Database branch: the stored categories become the live list, and the default
                    // assets are parsed only to fill cloudWaterMarkMap; no migration or database
                    // write happens here.
                    Logger.INSTANCE.logInfo(TAG, "build local cached water mark list completed");
                    watermarkCategoriesList = insideWatermarkCategoriesList;
                    long startCache = System.currentTimeMillis();
                    cacheCloudWatermarkData(parseItemContents(loadHistoryFromAssets()));
                    long endCache = System.currentTimeMillis();
                } else {
                    // Assets branch, taken when the database has no category rows:
                    // parseItemContents sets each item's parsed watermark before caching and
                    // migration use it.
                    List<WatermarkCategories> defaultWatermarkCategoriesList = parseItemContents(loadHistoryFromAssets());
                    cacheCloudWatermarkData(defaultWatermarkCategoriesList);
                    if (defaultWatermarkCategoriesList != null && !defaultWatermarkCategoriesList.isEmpty()) {
                        // Order matters: upgradeFromOldVersion first changes the parsed
                        // watermarks, then migrateUsedItems compares them with a fresh parse of
                        // the unchanged JSON and writes them back to JSON. Only after that are the
                        // categories added to the live list and stored, so the database gets the
                        // migrated content.
                        Logger.INSTANCE.logInfo(TAG, "start migrate history when upgrade to 2.8.20+");
                        // migrate latest
                        upgradeFromOldVersion(defaultWatermarkCategoriesList);
                        // migrate used
                        migrateUsedItems(defaultWatermarkCategoriesList);
                        // Appended to the current list rather than replacing it; right after
                        // construction that list is empty.
                        watermarkCategoriesList.addAll(defaultWatermarkCategoriesList);
                        saveCategories2Database(defaultWatermarkCategoriesList);
                    }
                    // Runs even when the defaults came back empty, in which case the flattened
                    // list is empty and the map is left alone.
                    List<WatermarkItem> itemList = buildSingleWatermarkItemList(defaultWatermarkCategoriesList);
                    if (itemList != null && !itemList.isEmpty()) {
                        for (WatermarkItem item : itemList) {
                            if (item.watermark != null) {
                                watermarkItemMap.put(item.watermark.getId(), item);
                            }
                        }
                    }
                    // The watermark id stored in prefs is marked as used once the defaults are in
                    // place; recordWatermarkUsed goes through readWatermark and saveWatermark, so
                    // it sees the freshly built list and writes the database row saved just above.
                    if (!TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                        recordWatermarkUsed(PrefsStore.getWaterMarkId());
                    }
                    Logger.INSTANCE.logInfo(TAG, "build inside water mark list completed cost = " + (System.currentTimeMillis() - startReadTime) + " ms");
                }
            } catch (Exception e) {
                // Any exception stops the remaining steps; whatever was already assigned to the
                // list and the maps stays in place.
                e.printStackTrace();
                EventReporter.reportCloudWatermarkError("build watermark list error, " + e.getMessage());
            }finally {
                // Logged on every path, including after a caught exception.
                Logger.INSTANCE.logInfo(TAG, "buildWaterMarkList completed cost " + (System.currentTimeMillis() - startReadTime) + " ms");
            }
        }
    }

    /**
     * cache cloud watermark content by watermark ID
     */
    private void cacheCloudWatermarkData(List<WatermarkCategories> categoriesList) {
        // Null or empty input leaves the map unchanged.
        if (categoriesList == null || categoriesList.isEmpty()) {
            return;
        }
        for (WatermarkCategories categories : categoriesList) {
            if (categories.watermarkItems == null) {
                continue;
            }
            for (WatermarkItem item : categories.watermarkItems) {
                try {
                    // Each item is parsed on its own; when a content string is null, Gson returns
                    // null and the exception from getId is caught like a parse error. A later item
                    // with the same id replaces an earlier one.
                    WatermarkContent watermarkContent = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent.class);
                    cloudWaterMarkMap.put(watermarkContent.getId(), watermarkContent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.INSTANCE.logInfo(TAG, "format cloud watermark data failed");
                }
            }
        }
    }

    /**
     * Issues one watermark query per stored category, and keeps a category even when none of its
     * rows parse, in which case it gets an empty item list.
     */
    private List<WatermarkCategories> readFromDatabase() {
        List<WatermarkCategories> watermarkCategoriesList = new ArrayList<>();
        List<CloudCategoryEntity> cloudCategoryEntityList = StoreLocator.getService(EntityCacheDao.class).getAll();
        if (cloudCategoryEntityList != null) {
            for (CloudCategoryEntity cloudCategoryEntity : cloudCategoryEntityList) {
                Logger.INSTANCE.logInfo(TAG, "get watermark category id = " + cloudCategoryEntity.getCategoryID());
                WatermarkCategories watermarkCategories = new WatermarkCategories();
                watermarkCategories.categoryID = cloudCategoryEntity.getCategoryID();
                watermarkCategories.categroyName = cloudCategoryEntity.getCategoryName();
                List<WatermarkItem> watermarkItemList = new ArrayList<>();

                List<CloudWaterMarkEntity> cloudWaterMarkEntityList = StoreLocator.getService(CloudWatermarkDao.class).getByCategoryId(watermarkCategories.categoryID);
                if (cloudWaterMarkEntityList != null) {
                    for (CloudWaterMarkEntity cloudWaterMarkEntity : cloudWaterMarkEntityList) {
                        WatermarkItem watermarkItem = new WatermarkItem();
                        watermarkItem.coverImageURL = cloudWaterMarkEntity.getCoverUrl();
                        watermarkItem.name = cloudWaterMarkEntity.getName();
                        watermarkItem.watermarkContent = cloudWaterMarkEntity.getWatermarkContent();
                        try {
                            // A row whose content cannot be parsed is skipped entirely, neither
                            // mapped nor listed, while the rest of its category is kept.
                            watermarkItem.watermark = GsonHolder.getGson().fromJson(watermarkItem.watermarkContent, WatermarkContent.class);
                            watermarkItemMap.put(watermarkItem.watermark.getId(), watermarkItem);
                            watermarkItemList.add(watermarkItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.INSTANCE.logFatal(TAG, "readFromDataBase failed");
                        }
                    }
                }
                // Items keep the order the DAO returned them in.
                watermarkCategories.watermarkItems = watermarkItemList;
                watermarkCategoriesList.add(watermarkCategories);
            }
        }
        return watermarkCategoriesList;
    }

    /**
     * 已使用的水印：只把未使用且未打开的item替换为云端的item
     *
     * @param cloudWatermark 云端水印数据
     * @param dbWatermark    用户本地存储水印数据
     */
    private WatermarkContent parseUsedWaterMark(WatermarkContent cloudWatermark, WatermarkContent dbWatermark) {
        // Any missing side returns the local content unchanged; otherwise the local object itself
        // is changed in place and returned.
        if (dbWatermark == null || dbWatermark.getItems() == null || cloudWatermark == null || cloudWatermark.getItems() == null) {
            return dbWatermark;
        }
        int size = dbWatermark.getItems().size();

        List<WatermarkContent.ItemsBean> cloudItemBeanList = cloudWatermark.getItems();
        List<WatermarkContent.ItemsBean> dbItemsList = dbWatermark.getItems();
        // For each local position, every cloud item is checked; a local item is swapped for the
        // cloud item with the same id only when WatermarkCacheKt has no record of it and its
        // switch is off. For example, local ids [1,2,3] with cloud ids [2,3,4] can swap positions
        // 1 and 2 only; id 4 is never added here. The cloud bean object itself is inserted after
        // its switch is forced off, so both contents then share it.
        for (int i = 0; i < size; i++) {
            if (cloudItemBeanList == null || dbItemsList == null) {
                continue;
            }
            for (WatermarkContent.ItemsBean itemsBean : cloudItemBeanList) {
                WatermarkContent.ItemsBean dbItemsBean = dbItemsList.get(i);
                if (dbItemsBean.getId() == itemsBean.getId() && !isItemUsable(dbItemsBean, dbWatermark) && !dbItemsBean.isSwitchStatus()) {
                    Logger.INSTANCE.logInfo(TAG, "item has not used item id = " + itemsBean.getId() + ",use cloud item watermark id = " + cloudWatermark.getId());
                    itemsBean.setSwitchStatus(false);
                    dbWatermark.getItems().set(i, itemsBean);
                }
            }
        }
        return dbWatermark;
    }

    /**
     * update db field from cloud while item has not used
     */
    private WatermarkContent parseCloudWaterMarkItem(WatermarkContent cloudWatermark, WatermarkContent dbWatermark) {
        // Unlike parseUsedWaterMark, every local item whose id matches a cloud item is replaced
        // regardless of use or switch state; local items with no cloud match are kept at their
        // positions.
        if (dbWatermark == null || dbWatermark.getItems() == null || cloudWatermark == null || cloudWatermark.getItems() == null) {
            return dbWatermark;
        }
        int size = dbWatermark.getItems().size();
        List<WatermarkContent.ItemsBean> cloudItemBeanList = cloudWatermark.getItems();
        List<WatermarkContent.ItemsBean> dbItemsList = dbWatermark.getItems();
        WatermarkContent.ItemsBean dbItemsBean;
        for (int i = 0; i < size; i++) {
            if (cloudItemBeanList == null || dbItemsList == null) {
                continue;
            }
            for (WatermarkContent.ItemsBean itemsBean : cloudItemBeanList) {
                dbItemsBean = dbItemsList.get(i);
                if (dbItemsBean.getId() == itemsBean.getId()) {
                    dbWatermark.getItems().set(i, itemsBean);
                }
            }
        }
        // Logo and theme are always taken from the cloud, even when the cloud values are null.
        dbWatermark.setLogo(cloudWatermark.getLogo());
        dbWatermark.setTheme(cloudWatermark.getTheme());

        return dbWatermark;

    }

    /**
     * An empty or null list leaves the database untouched; otherwise both tables are cleared and
     * refilled.
     */
    private void saveCategories2Database(List<WatermarkCategories> list) {
        if (list != null && !list.isEmpty()) {
            // Project rows are read before the wipe and inserted again afterwards, because
            // deleteAll would otherwise also remove the user-made projects kept in the same table.
            List<CloudWaterMarkEntity> projectList = StoreLocator.getService(CloudWatermarkDao.class).getByCategoryId("user_make_project");
            StoreLocator.getService(EntityCacheDao.class).clear();
            StoreLocator.getService(CloudWatermarkDao.class).deleteAll(); // clear datas

            //重新保存项目水印的数据
            if (projectList != null && !projectList.isEmpty()) {
                for (CloudWaterMarkEntity project : projectList) {
                    StoreLocator.getService(CloudWatermarkDao.class).insert(project);
                    Logger.INSTANCE.logInfo(TAG, "write user make project = " + project);
                }
            }

            for (WatermarkCategories categories : list) {
                Logger.INSTANCE.logInfo(TAG, "categories is = " + categories.categoryID + ",categories name = " + categories.categroyName);
                CloudCategoryEntity cloudCategoriesEntity = new CloudCategoryEntity(0, categories.categoryID, categories.categroyName);
                StoreLocator.getService(EntityCacheDao.class).insert(cloudCategoriesEntity);
                // The category row is written even when the category has no items, so
                // readFromDatabase later returns it with an empty list.
                if (categories.watermarkItems == null || categories.watermarkItems.isEmpty()) {
                    continue;
                }
                for (WatermarkItem item : categories.watermarkItems) {
                    CloudWaterMarkEntity cloudEntity = new CloudWaterMarkEntity();
                    // Items without a parsed watermark have no id to store and are skipped.
                    if (item.watermark != null) {
                        cloudEntity.setBaseID(item.watermark.getBase_id());
                        cloudEntity.setWatermarkID(item.watermark.getId());
                    } else {
                        continue;
                    }
                    cloudEntity.setCategoryID(categories.categoryID);
                    cloudEntity.setCoverUrl(item.coverImageURL);
                    cloudEntity.setName(item.name);
                    cloudEntity.setWatermarkType(item.watermark.getWaterMarkType());
                    cloudEntity.setWatermarkContent(item.watermarkContent);
                    StoreLocator.getService(CloudWatermarkDao.class).insert(cloudEntity);
                }
            }
        }
    }

    /**
     * loads the watermark categories from the cloud and replaces the cached list
     */
    public void fetchCloudWatermarks() {
        Logger.INSTANCE.logInfo(TAG, "read water mark from cloud");

        // The stored checksum is sent only when it was saved by the app version now running; after
        // an upgrade the stored version differs and an empty checksum is passed instead.
        String checkSum = PrefsStore.getStringByKeyOrDefault(R.string.key_share_cloud_water_check_sum, "");
        int waterMarkCloudVersion = PrefsStore.getIntByKeyOrZero(R.string.key_share_cloud_water_success_version);
        String checkSumUse = "";
        if (waterMarkCloudVersion == BuildConfigReader.getVersionCode(TodayApplication.appContext)) {
            checkSumUse = checkSum;
        }
        CloudWaterMarkSearcher cloudWaterMarkSearcher = new CloudWaterMarkSearcher();
        // The replacer chain has to be set before loadCloudWatermarks is called, because the
        // searcher is built fresh on each fetch.
        cloudWaterMarkSearcher.setReplacer(WatermarkChainFactory.createChain());
        cloudWaterMarkSearcher.loadCloudWatermarks(WorkGroupManager.getInstance().getUserId(), checkSumUse, new Consumer<List<WatermarkCategories>>() {
            @Override
            public void accept(List<WatermarkCategories> watermarkCategories) throws Exception {
                // The result is handed to the single-thread executor, so it is processed after any
                // queued build and never in parallel with one, and the monitor then guards the
                // list swap against readers.
                singleThreadExecutor.execute(() -> {
                    Logger.INSTANCE.logInfo(TAG, "readFromCloud success");
                    synchronized (WatermarkDataProcessor.this) {
                        // An empty cloud result keeps the current list and leaves the database as
                        // it is.
                        if (!watermarkCategories.isEmpty()) {
                            // The steps run in this order: parse the JSON of each item, filter
                            // against the templates and merge with watermarkItemMap, then replace
                            // the database with the result.
                            WatermarkDataProcessor.this.watermarkCategoriesList = filterByTemplate(parseItemContents(watermarkCategories));
                            saveCategories2Database(WatermarkDataProcessor.this.watermarkCategoriesList);
                            Logger.INSTANCE.logInfo(TAG, "readFromCloud size = " + watermarkCategoriesList.size());
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets item.watermark in place on the given categories and returns a new list holding the same
     * category objects; an item whose JSON fails to parse keeps whatever watermark it already had.
     */
    private List<WatermarkCategories> parseItemContents(List<WatermarkCategories> list) {
        List<WatermarkCategories> userUseCategories = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return userUseCategories;
        }

        WatermarkItem item;
        List<WatermarkItem> itemList;
        for (WatermarkCategories watermarkCategories : list) {
            itemList = watermarkCategories.watermarkItems;
            for (int j = 0, length = itemList.size(); j < length; j++) {
                item = itemList.get(j);
                try {
                    item.watermark = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.INSTANCE.logInfo(TAG, "format cloud watermark data failed");
                }
            }
        }
        userUseCategories.addAll(list);
        return userUseCategories;
    }

    /**
     * Marks an item as used when WatermarkMigrationUtil reports used-relevant differences between
     * its current watermark and a fresh parse of its stored JSON. It then rewrites the JSON from
     * the watermark, so the stored string carries the migrated state; per-item failures are logged
     * and the item is left as it was.
     */
    private List<WatermarkCategories> migrateUsedItems(List<WatermarkCategories> categories) {
        List<WatermarkCategories> userUseCategories = new ArrayList<>();
        if (categories == null || categories.isEmpty()) {
            return userUseCategories;
        }

        WatermarkItem item;
        List<WatermarkItem> itemList;
        for (WatermarkCategories watermarkCategories : categories) {
            itemList = watermarkCategories.watermarkItems;
            for (int j = 0, length = itemList.size(); j < length; j++) {
                item = itemList.get(j);
                try {
                    WatermarkContent latestVersion = GsonHolder.getGson().fromJson(item.watermarkContent, WatermarkContent.class);
                    if (WatermarkMigrationUtil.hasUsedChanges(item.watermark, latestVersion)) {
                        item.watermark.setUsed(true);
                    }
                    item.watermarkContent = GsonHolder.getGson().toJson(item.watermark);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.INSTANCE.logInfo(TAG, "format migrated watermark data failed");
                }
            }
        }

        userUseCategories.addAll(categories);
        return userUseCategories;
    }

    /**
     * 从assets读取默认的水印分类
     */
    private List<WatermarkCategories> loadHistoryFromAssets() {
        // Default categories bundled with the app, parsed the same way as every other assets
        // array.
        return parseAssetJsonData("watermark/default_watermarks.json", WatermarkCategories.class);
    }

    /**
     * collects the watermark items of all given categories
     */
    private List<WatermarkItem> buildSingleWatermarkItemList(List<WatermarkCategories> categories) {
        // Flattens the categories in order; the returned list holds the same item objects, not
        // copies.
        List<WatermarkItem> watermarkItems = new ArrayList<>();
        if (categories == null || categories.isEmpty()) {
            return watermarkItems;
        }
        for (WatermarkCategories item : categories) {
            if (item.watermarkItems == null || item.watermarkItems.isEmpty()) {
                continue;
            }
            watermarkItems.addAll(item.watermarkItems);
        }
        return watermarkItems;
    }

    /**
     * 获取模版水印，并且创建模版数据和item ID数据
     */
    private void loadTemplateWatermark() {
        // Empty or missing template data leaves both static maps as they were. A template with an
        // empty item list stores an empty id list, while one with null items stores no id list at
        // all.
        List<WatermarkContent> templateData = parseAssetJsonData("watermark/supported_watermarks_template.json", WatermarkContent.class);
        if (templateData != null && !templateData.isEmpty()) {
            for (WatermarkContent content : templateData) {
                sTemplateWatermarkDatas.put(content.getBase_id(), content);
                List<Integer> template_item_ids = new ArrayList<>();
                if (content.getItems() != null) {
                    for (WatermarkContent.ItemsBean itemsBean : content.getItems()) {
                        template_item_ids.add(itemsBean.getId());
                    }
                    sTemplateWatermarkItemIds.put(content.getBase_id(), template_item_ids);
                }
            }
        }
    }

    /**
     * 过滤不符合模版水印的数据
     *
     * @param cloudList 所有云水印数据
     */
    private List<WatermarkCategories> filterByTemplate(List<WatermarkCategories> cloudList) {
        // Builds new category objects with copied id and name. Items with no parsed watermark or a
        // base id missing from the templates are dropped, and so is any item mergeItem returns
        // null for. A category left with no items is dropped, so a cloud list of two categories
        // where one has only unsupported items yields a single category.
        List<WatermarkCategories> categoriesList = new ArrayList<>();
        if (cloudList == null || cloudList.isEmpty()) {
            return categoriesList;
        }

        for (WatermarkCategories categories : cloudList) {
            WatermarkCategories dstCategories = new WatermarkCategories();
            dstCategories.categroyName = categories.categroyName;
            dstCategories.categoryID = categories.categoryID;

            if (categories.watermarkItems != null && categories.watermarkItems.size() > 0) {
                List<WatermarkItem> srcItems = categories.watermarkItems;
                List<WatermarkItem> dstItems = new ArrayList<>();
                for (WatermarkItem item : srcItems) {
                    if (item.watermark == null || !sTemplateWatermarkDatas.containsKey(item.watermark.getBase_id())) {
                        continue;
                    }
                    // merge the latest watermark get from cloud with the cached watermark in db
                    WatermarkItem mergedItem = mergeItem(item, watermarkItemMap.get(item.watermark.getId()));
                    if (mergedItem != null) {
                        dstItems.add(mergedItem);
                        // Called with the cloud item after mergeItem has already stripped its
                        // non-template items.
                        filterUserMakeProject(item);
                    }
                }
                dstCategories.watermarkItems = dstItems;
                if (dstCategories.watermarkItems != null && dstCategories.watermarkItems.size() > 0) {
                    categoriesList.add(dstCategories);
                }
            }
        }

        if (categoriesList.isEmpty()) {
            Logger.INSTANCE.logFatal(TAG, "filter cloud list failed");
        }

        return categoriesList;
    }

    /**
     * First strips, in place, the cloud items whose id is not in the template id list for their
     * base id, unless the item is user custom. For example, template ids [1,2,5] and cloud items
     * [1,3,5,7 user custom] leave [1,5,7]. When no id list exists for the base id, every item is
     * removed.
     */
    private WatermarkItem mergeItem(WatermarkItem cloudItem, WatermarkItem insideItem) {
        WatermarkItem mergedItem = null;
        try {
            if (cloudItem.watermark != null && cloudItem.watermark.getItems() != null) {
                WatermarkContent.ItemsBean itemsBean;
                List<Integer> local_defaultItemIds;
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list during a for-each loop would cause.
                for (Iterator<WatermarkContent.ItemsBean> iterator = cloudItem.watermark.getItems().iterator(); iterator.hasNext(); ) {
                    local_defaultItemIds = sTemplateWatermarkItemIds.get(cloudItem.watermark.getBase_id());
                    itemsBean = iterator.next();
                    int itemId = itemsBean.getId();
                    if (local_defaultItemIds != null && (local_defaultItemIds.contains(itemId) || itemsBean.isUserCustom())) {
                        continue;
                    }
                    Logger.INSTANCE.logInfo(TAG, "remove one item,base id = " + cloudItem.watermark.getBase_id() + ",item id = " + itemId);
                    iterator.remove();
                }

                // not cached locally
                if (insideItem == null) {
                    cloudItem.watermarkContent = GsonHolder.getGson().toJson(cloudItem.watermark);
                    return cloudItem;
                }

                // The JSON round trip makes a separate deep copy, so the merge below does not
                // change the cached item held in watermarkItemMap.
                String item = GsonHolder.getGson().toJson(insideItem); // convert to json, and restore to item
                mergedItem = GsonHolder.getGson().fromJson(item, WatermarkItem.class);

                if (mergedItem == null) {
                    Logger.INSTANCE.logInfo(TAG, "local has no current watermark id, filter and return");
                    cloudItem.watermarkContent = GsonHolder.getGson().toJson(cloudItem.watermark);
                    return cloudItem;
                }

                // update db data while watermark has not been used
                if (!insideItem.watermark.getUsed()) {
                    // The choice depends on the cached watermark's used flag: unused content takes
                    // every matching cloud item plus logo and theme, while used content takes only
                    // unrecorded, switched-off items.
                    mergedItem.watermark = parseCloudWaterMarkItem(cloudItem.watermark, mergedItem.watermark);
                } else {
                    // used, only no-use item from cloud can been merged
                    mergedItem.watermark = parseUsedWaterMark(cloudItem.watermark, mergedItem.watermark);
                }

                // The JSON is regenerated from the merged watermark, and name and cover always
                // follow the cloud. An exception after the copy exists returns that copy unmerged,
                // while one before it returns null and the caller drops the item.
                mergedItem.watermarkContent = GsonHolder.getGson().toJson(mergedItem.watermark);
                mergedItem.name = cloudItem.name;
                mergedItem.coverImageURL = cloudItem.coverImageURL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventReporter.reportCloudWatermarkError("filter one watermark error" + Log.getStackTraceString(e));
            Logger.INSTANCE.logFatal(TAG, "filterOneWaterMark exception" + e.getMessage());
        }

        return mergedItem;
    }

    /**
     * Acts only for the cloud item with id "20": each local project is merged with the
     * used-watermark rule and written back through updateUserMakeProject, which updates both the
     * list entry and its database row.
     */
    private void filterUserMakeProject(WatermarkItem cloudItem) {
        if (cloudItem == null || cloudItem.watermark == null) {
            return;
        }
        WatermarkContent cloudItemContent = cloudItem.watermark;
        if (cloudItemContent.getId() == null || cloudItemContent.getBase_id() == null) {
            return;
        }
        if ("20".equals(cloudItemContent.getId())) {
            // May load the project list from the DAO on first use; this runs under the monitor
            // already held by the cloud task, which the synchronized getter re-enters.
            List<WatermarkContent> localProjectList = getUserMakeProjects();
            if (localProjectList != null && localProjectList.size() > 0) {
                WatermarkContent localContent;
                for (int i = 0, length = localProjectList.size(); i < length; i++) {
                    localContent = localProjectList.get(i);
                    localContent = parseUsedWaterMark(cloudItem.watermark, localContent);
                    Logger.INSTANCE.logInfo(TAG, "filter id 20 result = " + localContent);
                    updateUserMakeProject(localContent);
                }
            }
        }
    }

    /**
     * Returns false when either argument is null; otherwise asks WatermarkCacheKt whether this
     * item of this watermark has a recorded entry.
     */
    private boolean isItemUsable(WatermarkContent.ItemsBean itemsBean, WatermarkContent watermarkContent) {
        if (watermarkContent != null && itemsBean != null) {
            return WatermarkCacheKt.hasWatermark(watermarkContent.getBase_id(), watermarkContent.getId(), itemsBean.getId(), itemsBean.isUserCustom());
        }
        return false;
    }

    /**
     * Migration failures are reported and swallowed, so the build goes on with whatever state the
     * migration left.
     */
    private void upgradeFromOldVersion(List<WatermarkCategories> latestVersion) {
        Logger.INSTANCE.logInfo(TAG, "start upgrade watermark from old version(lower than 2.8.16)");
        try {
            WatermarkMigrationUtil.migrate(latestVersion);
        } catch (Exception exception) {
            exception.printStackTrace();
            EventReporter.reportCloudWatermarkError("migrate error : " + exception.getMessage());
            Logger.INSTANCE.logInfo(TAG, "migrate failed,exception:" + exception.getMessage());
        }
    }

    /**
     * returns the watermark categories, reordered or cut to the first category by the ab test config
     */
    public List<WatermarkCategories> getWatermarkList() {
        // With an empty list this queues a build and still returns the current, empty list, so a
        // caller sees data only on a later call; if a build is running, the monitor makes this
        // call wait for it.
        Logger.INSTANCE.logInfo(TAG, "get watermark list");
        synchronized (this) {
            if (watermarkCategoriesList.isEmpty()) {
                WatermarkDataProcessor.getInstance().buildWatermarkListAsync();
            }
            String abTestCategoryShow = AbTestConfig.Companion.getTeamSyncFlag();
            // Flags "1" and "2" reorder the first category in place; flag "2" then narrows the
            // result to the first category.
            if (abTestCategoryShow != null && (abTestCategoryShow.equalsIgnoreCase("2") || abTestCategoryShow.equalsIgnoreCase("1"))) {
                Logger.INSTANCE.logInfo(TAG, "ab test execute, ab test category show = " + abTestCategoryShow);
                WatermarkDataProcessor.this.applyAbTestOrder(watermarkCategoriesList);
                if (abTestCategoryShow.equalsIgnoreCase("2") && !watermarkCategoriesList.isEmpty()) {
                    // subList returns a view backed by the live list rather than a copy, and it is
                    // returned only when the first category holds the watermark id selected in
                    // prefs. Otherwise the whole list is returned, so a selected watermark in
                    // another category stays reachable.
                    List<WatermarkCategories> returnList = watermarkCategoriesList.subList(0, 1);
                    // only the first category when it contains the selected watermark, otherwise all
                    if (containsWatermarkId(returnList, PrefsStore.getCloudWaterMarkId())) {
                        return returnList;
                    }
                    Logger.INSTANCE.logFatal(TAG, "ab test can not executed");
                }
            }
            return watermarkCategoriesList;
        }
    }

    /**
     * False for an empty list or an empty id. Ids beginning with "baseID20-" are matched as "20",
     * and matching ignores case.
     */
    public static boolean containsWatermarkId(List<WatermarkCategories> tempList, String waterMarkId) {
        if (tempList == null || tempList.isEmpty() || TextUtils.isEmpty(waterMarkId)) return false;
        if (waterMarkId.startsWith("baseID20-")) {
            waterMarkId = "20";
        }
        boolean hasLatest = false;
        for (WatermarkCategories categories : tempList) {
            if (categories == null || categories.watermarkItems == null || categories.watermarkItems.isEmpty())
                continue;
            List<WatermarkItem> itemList = categories.watermarkItems;
            for (WatermarkItem item : itemList) {
                if (item == null || item.watermark == null) continue;
                if (waterMarkId.equalsIgnoreCase(item.watermark.getId())) {
                    hasLatest = true;
                    // The break leaves only the inner loop; later categories are still scanned,
                    // but the result stays true once set.
                    break;
                }
            }
        }
        return hasLatest;
    }

    /**
     * reads a watermark from the cached categories, falling back to the db
     *
     * @param watermarkID waterMarkId field
     */
    public synchronized WatermarkContent readWatermark(String watermarkID) {
        WatermarkContent watermarkContent = null;
        Logger.INSTANCE.logInfo(TAG, "readOneWatermark waterMarkId " + watermarkID);
        try {
            // An empty id or "10000" yields a new content with id and base id "10000" and no
            // items, which fillFromCloud leaves untouched.
            if (TextUtils.isEmpty(watermarkID) || watermarkID.equals("10000")) {
                watermarkContent = new WatermarkContent();
                watermarkContent.setBase_id("10000");
                watermarkContent.setId("10000");
                watermarkContent.setItems(new ArrayList<WatermarkContent.ItemsBean>());
                Logger.INSTANCE.logFatal(TAG, "readOneWatermark waterMarkId is empty");
            } else {
                // The cached category item comes first and is returned as the live object, so
                // later changes by the caller or by fillFromCloud affect the cache directly.
                watermarkContent = findInCategories(watermarkID);
                if (watermarkContent == null) {
                    // Only reached when no cached item matches; when the DAO has no row, the
                    // resulting exception is caught below and null is returned.
                    CloudWaterMarkEntity cloudEntity = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId(watermarkID);
                    String content = cloudEntity.getWatermarkContent();
                    watermarkContent = GsonHolder.getGson().fromJson(content, WatermarkContent.class);
                    cloudEntity.setWatermarkContent(GsonHolder.getGson().toJson(content));
                }
            }
            // watermark content from cloud, if it has new item, just add to the list. not saved here
            watermarkContent = fillFromCloud(watermarkContent);
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "readOneWatermark waterMarkId is not is data base" + Log.getStackTraceString(e));
            EventReporter.reportCloudWatermarkError("read one watermark error" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return watermarkContent;
    }

    /**
     * Adds items that the cloud content has and the given content lacks, copying each into its
     * cloud position. For example, local ids [1,3] with cloud ids [1,2,3,4], visited in ascending
     * index order, first insert id 2 at index 1 to give [1,2,3], then append id 4 because index 3
     * equals the size. It returns the same object changed in place, and stops quietly on any
     * exception.
     */
    private WatermarkContent fillFromCloud(WatermarkContent watermarkContent) {
        try {
            if (watermarkContent != null && !"10000".equals(watermarkContent.getId())) {
                Map<Integer, WatermarkContent.ItemsBean> old_new_itemsBeanMap = new HashMap<>();
                if (!cloudWaterMarkMap.isEmpty()) {
                    WatermarkContent cloudWaterMark;
                    // The lookup uses the content's base id.
                    cloudWaterMark = cloudWaterMarkMap.get(watermarkContent.getBase_id());
                    WatermarkContent.ItemsBean beanFromDb;
                    boolean has;
                    if (cloudWaterMark != null && watermarkContent.getItems() != null && cloudWaterMark.getItems() != null) {
                        for (int i = 0; i < cloudWaterMark.getItems().size(); i++) {
                            has = false;
                            for (Iterator<WatermarkContent.ItemsBean> iterator = watermarkContent.getItems().iterator(); iterator.hasNext(); ) {
                                beanFromDb = iterator.next();
                                if (cloudWaterMark.getItems().get(i).getId() == beanFromDb.getId()) {
                                    has = true;
                                }
                            }
                            if (!has) {
                                // Items are cloned so that later edits to the local content do not
                                // reach the shared cloud entries.
                                old_new_itemsBeanMap.put(i, cloudWaterMark.getItems().get(i).clone());
                            }
                        }
                        if (!old_new_itemsBeanMap.isEmpty()) {
                            for (Integer index : old_new_itemsBeanMap.keySet()) {
                                // insert to item bean to the old position
                                if (watermarkContent.getItems() != null && index < watermarkContent.getItems().size()) {
                                    watermarkContent.getItems().add(index, old_new_itemsBeanMap.get(index));
                                } else if (index >= watermarkContent.getItems().size()) {
                                    watermarkContent.getItems().add(old_new_itemsBeanMap.get(index));
                                }
                            }
                        }
                    }

                    // no logo stored, use the cloud logo
                    if (watermarkContent.getLogo() == null && cloudWaterMark.getLogo() != null) {
                        // A missing local logo takes a copy of the cloud logo.
                        watermarkContent.setLogo(cloudWaterMark.getLogo().clone());
                    }

                    // logo switched off and without url, use the cloud logo
                    if (watermarkContent.getLogo() != null && cloudWaterMark.getLogo() != null) {
                        // A local logo that is switched off and has no URL is also replaced by a
                        // copy of the cloud logo.
                        if (!watermarkContent.getLogo().isSwitchStatus() && TextUtils.isEmpty(watermarkContent.getLogo().getUrl())) {
                            watermarkContent.setLogo(cloudWaterMark.getLogo().clone());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watermarkContent;
    }

    /**
     * Scans every category to the end, so when two items share an id, the last one wins; null is
     * returned when nothing matches.
     */
    private WatermarkContent findInCategories(String waterMarkId) {
        WatermarkContent watermarkContent = null;
        for (WatermarkCategories categories : watermarkCategoriesList) {
            if (categories.watermarkItems == null) {
                continue;
            }
            for (WatermarkItem item : categories.watermarkItems) {
                if (item != null && item.watermark != null && item.watermark.getId() != null && item.watermark.getId().equals(waterMarkId)) {
                    watermarkContent = item.watermark;
                }
            }
        }
        return watermarkContent;
    }

    public void saveWatermark(WatermarkContent watermarkContent) {
        try {
            Logger.INSTANCE.logInfo(TAG, "save watermark content to data base content  = " + watermarkContent);
            // Project copies, whose ids begin with "baseID20-", are also updated in the in-memory
            // project list and its row.
            if (watermarkContent.getId().startsWith("baseID20-")) {
                updateUserMakeProject(watermarkContent);
            }
            // The cache is updated before the database, so readers see the change even if the DAO
            // write fails.
            updateInCategories(watermarkContent);
            CloudWaterMarkEntity cloudEntity = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId(watermarkContent.getId());
            // Only an existing row is rewritten; content without a row stays in memory only.
            if (cloudEntity != null) {
                cloudEntity.setWatermarkContent(GsonHolder.getGson().toJson(watermarkContent));
                StoreLocator.getService(CloudWatermarkDao.class).insert(cloudEntity);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logFatal(TAG, "update watermark content data base failed");
            EventReporter.reportCloudWatermarkError("save one water failed");
            e.printStackTrace();
        }
    }

    /**
     * Every matching item gets the given object itself and freshly serialized JSON, keeping the
     * parsed and string forms in step.
     */
    private synchronized void updateInCategories(WatermarkContent watermarkContent) {
        for (WatermarkCategories categories : watermarkCategoriesList) {
            if (categories.watermarkItems == null) {
                continue;
            }
            for (WatermarkItem item : categories.watermarkItems) {
                if (item != null && item.watermark != null && item.watermark.getId() != null && item.watermark.getId().equals(watermarkContent.getId())) {
                    item.watermark = watermarkContent;
                    item.watermarkContent = GsonHolder.getGson().toJson(watermarkContent);
                }
            }
        }
    }

    public List<WatermarkContent> getUserMakeProjects() {
        synchronized (this) {
            Logger.INSTANCE.logDebug(TAG, "getUserMakeProjectList() mUserMakeProjects size is " + mUserMakeProjects.size());
            // Loads from the database only while the list is empty, so with no stored projects
            // every call queries the DAO again.
            if (mUserMakeProjects.isEmpty()) {
                List<CloudWaterMarkEntity> cloudWaterMarkEntityList = StoreLocator.getService(CloudWatermarkDao.class).getByCategoryId("user_make_project");
                if (cloudWaterMarkEntityList == null) return mUserMakeProjects;
                Logger.INSTANCE.logDebug(TAG, "getUserMakeProjectList() cloudWaterMarkEntityList size is " + cloudWaterMarkEntityList.size());
                for (CloudWaterMarkEntity cloudWaterMarkEntity : cloudWaterMarkEntityList) {
                    WatermarkItem watermarkItem = new WatermarkItem();
                    watermarkItem.watermarkContent = cloudWaterMarkEntity.getWatermarkContent();
                    try {
                        Logger.INSTANCE.logDebug(TAG, "watermark is " + watermarkItem.watermarkContent);
                        watermarkItem.watermark = GsonHolder.getGson().fromJson(watermarkItem.watermarkContent, WatermarkContent.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.INSTANCE.logFatal(TAG, "readFromDataBase failed");
                        EventReporter.reportCloudWatermarkError("get project list failed");
                        // A row that cannot be parsed is reported and skipped, and the remaining
                        // rows still load.
                        continue;
                    }
                    Logger.INSTANCE.logDebug(TAG, "watermark is " + watermarkItem.watermarkContent);
                    // Each loaded project passes through fillFromCloud, so cloud-only items appear
                    // in memory but not in the stored row.
                    mUserMakeProjects.add(fillFromCloud(watermarkItem.watermark));
                }
            }
        }
        // Returns the live shared list, not a copy; callers that change it change the cache.
        return mUserMakeProjects;
    }

    public void deleteUserMakeProject(WatermarkContent watermarkContent) {
        boolean removeResult;
        synchronized (this) {
            // Removal goes through List.remove(Object), so the argument has to match a list entry
            // by equals; only then is the row deleted.
            removeResult = mUserMakeProjects.remove(watermarkContent);
        }
        if (removeResult) {
            try {
                // A failed delete is reported, but the entry has already left the in-memory list.
                StoreLocator.getService(CloudWatermarkDao.class).deleteByWatermarkId(watermarkContent.getId());
            } catch (Exception e) {
                EventReporter.reportCloudWatermarkError("delete user made project failed");
                Logger.INSTANCE.logFatal(TAG, "delete user made project failed");
            }
        }
    }

    /**
     * Finds the first project with the same id, copies the new fields into that existing object so
     * holders of it see the change, and writes the row using a plain new Gson rather than the
     * shared GsonHolder instance.
     */
    private boolean updateUserMakeProject(WatermarkContent content) {
        int index;
        synchronized (this) {
            boolean updateResult = false;
            for (index = 0; index < mUserMakeProjects.size(); index++) {
                WatermarkContent oldContent = mUserMakeProjects.get(index);
                if (oldContent.getId().equals(content.getId())) {
                    oldContent.copyFrom(content);
                    StoreLocator.getService(CloudWatermarkDao.class).updateContent(content.getId(), new Gson().toJson(content));
                    break;
                }
            }
            // The index stays below the size only when the loop broke on a match, which makes this
            // the found flag.
            if (index < mUserMakeProjects.size()) {
                updateResult = true; // update
            }

            return updateResult;
        }
    }

    public void insertUserMakeProject(WatermarkContent content) {
        // The stack trace of a new Throwable is logged so the log shows which caller inserted the
        // project.
        Logger.INSTANCE.logInfo(TAG, "insertUserMakeProject WatermarkContent = " + content + Log.getStackTraceString(new Throwable()));
        synchronized (this) {
            // Works as an upsert: an existing id is updated in place, and only an unknown id is
            // appended and given a new row in category "user_make_project" with watermark type 1
            // and empty name and cover.
            if (!updateUserMakeProject(content)) {
                mUserMakeProjects.add(content);
                CloudWaterMarkEntity cloudEntity = new CloudWaterMarkEntity();
                cloudEntity.setBaseID(content.getBase_id());
                cloudEntity.setCategoryID("user_make_project");
                cloudEntity.setCoverUrl("");
                cloudEntity.setWatermarkID(content.getId());
                cloudEntity.setWatermarkType(1);
                cloudEntity.setName("");
                cloudEntity.setWatermarkContent(new Gson().toJson(content));
                StoreLocator.getService(CloudWatermarkDao.class).insert(cloudEntity);
            }
        }
    }

    public WatermarkContent createNewProjectWatermark() {
        // The stored or cached id "20" content comes first, and the template with base id "20" is
        // the fallback when that read fails.
        WatermarkContent content = readWatermark("20");
        if (content == null) {
            Logger.INSTANCE.logInfo(TAG, "basic project watermark content in db is null, get content from template");
            content = sTemplateWatermarkDatas.get("20");
        }
        Logger.INSTANCE.logInfo(TAG, "get new project watermark content = " + content);
        if (content != null) {
            // The clone gets a fresh id from WaterMarkUtil.createBaseId and is returned without
            // being stored; insertUserMakeProject is what adds it to the list and database.
            WatermarkContent newContent = content.clone();
            newContent.setId(WaterMarkUtil.createBaseId(""));
            return newContent;
        }
        return null;
    }

    /**
     * Nothing happens when readWatermark finds no content. For any id other than "20", the content
     * itself is flagged used.
     */
    public void recordWatermarkUsed(String cloudWaterMarkId) {
        WatermarkContent watermarkContent = readWatermark(cloudWaterMarkId);
        Logger.INSTANCE.logInfo(TAG, "recordWatermarkUsed cloudWaterMarkId = " + cloudWaterMarkId + ",content = " + watermarkContent + "Prefs.getSelectedProjectWatermarkId()" + PrefsStore.getProjectWaterMarkId());
        if (watermarkContent != null) {
            if (!"20".equals(watermarkContent.getId())) {
                watermarkContent.setUsed(true);
            } else {
                // For id "20", the project whose id equals the selected project id in prefs is
                // flagged used, stamped with the corrected time and upserted.
                List<WatermarkContent> watermarkContentList = getUserMakeProjects();
                if (watermarkContentList != null && !watermarkContentList.isEmpty()) {
                    for (WatermarkContent content : watermarkContentList) {
                        if (content != null && content.getId() != null && content.getId().equals(PrefsStore.getProjectWaterMarkId())) {
                            content.setUsed(true);
                            content.setUsedTime(TimeUtils.getCorrectedTime());
                            insertUserMakeProject(content);
                        }
                    }
                }
            }
            // In both cases the looked-up content gets the corrected time and is saved through
            // saveWatermark, which updates the cache and any existing row.
            watermarkContent.setUsedTime(TimeUtils.getCorrectedTime());
            saveWatermark(watermarkContent);
        }
    }

    public synchronized List<WatermarkItem> getUsedWatermarkList() {
        List<WatermarkItem> usedWatermarkList = new ArrayList<>();
        String currentProjectName = "";
        String currentProjectUrl = "";
        WatermarkItem vipWatermarkItem = null;
        if (watermarkCategoriesList != null && !watermarkCategoriesList.isEmpty()) {
            for (WatermarkCategories categories : watermarkCategoriesList) {
                // Collects every item marked used with a non-zero used time, and remembers the
                // name and cover of the last item with id "20" for the project entry built below.
                for (WatermarkItem item : categories.watermarkItems) {
                    if (item.watermark != null && "20".equals(item.watermark.getId())) {
                        currentProjectName = item.name;
                        currentProjectUrl = item.coverImageURL;
                    }
                    if (item.watermark != null && item.watermark.getUsed() && item.watermark.getUsedTime() != 0) {
                        Logger.INSTANCE.logInfo(TAG, "getUsedWatermarkList used = " + item.watermark);
                        usedWatermarkList.add(item);
                    }
                    if (item.watermark != null && "34".equals(item.watermark.getId())) {
                        vipWatermarkItem = item;
                    }
                }
            }
        }

        // The selected project is shown under the "20" item's name and cover, and is added only
        // once it has a used time.
        List<WatermarkContent> projectList = getUserMakeProjects();
        if (projectList != null && !projectList.isEmpty()) {
            for (WatermarkContent content : projectList) {
                if (content != null && content.getId().equals(PrefsStore.getProjectWaterMarkId())) {
                    Logger.INSTANCE.logInfo(TAG, "get latest watermark project ID = " + content.getId());
                    WatermarkItem projectItem = new WatermarkItem();
                    projectItem.name = currentProjectName;
                    projectItem.coverImageURL = currentProjectUrl;
                    projectItem.watermark = content;
                    projectItem.watermarkContent = GsonHolder.getGson().toJson(content);
                    if (content.getUsedTime() > 0) {
                        usedWatermarkList.add(projectItem);
                    }
                }
            }
        }
        // nothing used yet: fall back to watermark 34
        if (usedWatermarkList.size() == 0 && vipWatermarkItem != null) {
            vipWatermarkItem.watermark.setUsedTime(System.currentTimeMillis());
            vipWatermarkItem.watermark.setUsed(true);
            usedWatermarkList.add(vipWatermarkItem);
        }

        // Sorted newest first by used time.
        Collections.sort(usedWatermarkList, (o1, o2) -> compareByUsedTime(o1, o2));
        return usedWatermarkList;
    }

    /**
     * Orders by used time in descending order; pairs with a null item or watermark compare as
     * equal and keep their relative order, since Collections.sort is stable.
     */
    private static int compareByUsedTime(WatermarkItem o1, WatermarkItem o2) {
        if (o1 != null && o2 != null && o1.watermark != null && o2.watermark != null) {
            long time1 = o1.watermark.getUsedTime();
            long time2 = o2.watermark.getUsedTime();
            return Long.compare(time2, time1);
        } else {
            return 0;
        }
    }

    /**
     * 此方法只做abtest排序处理
     */
    private List<WatermarkCategories> applyAbTestOrder(List<WatermarkCategories> categoriesList) {
        // Needs a non-empty list and ab-test watermark data; the first ab-test entry must name,
        // ignoring case, the same category id as the first category.
        if (categoriesList != null && !categoriesList.isEmpty() && AbTestConfig.Companion.getWaterMarkData() != null && AbTestConfig.Companion.getWaterMarkData().getWatermarkItemList() != null) {
            List<ABTestWaterMarkData.ABTestWaterMarkItemList> abTestItemList = AbTestConfig.Companion.getWaterMarkData().getWatermarkItemList();
            // Flag "2" is matched ignoring case and "1" exactly; only the first ab-test entry is
            // used.
            if (("2".equalsIgnoreCase(AbTestConfig.Companion.getTeamSyncFlag()) || "1".equals(AbTestConfig.Companion.getTeamSyncFlag())) && !abTestItemList.isEmpty()) {//first list contains watermark category
                ABTestWaterMarkData.ABTestWaterMarkItemList waterMarkItemList = abTestItemList.get(0);
                if (waterMarkItemList != null && waterMarkItemList.getCategoryID() != null && waterMarkItemList.getCategoryID().equalsIgnoreCase(categoriesList.get(0).categoryID) && waterMarkItemList.getWatermarkItems() != null) {
                    Logger.INSTANCE.logInfo(TAG, "AB test, start watermark reorder");
                    // Only the first category's items are reordered, in place; the same list is
                    // returned.
                    WatermarkDataProcessor.this.reorderByIds(waterMarkItemList.getWatermarkItems(), categoriesList.get(0).watermarkItems);
                }
            }
        }
        return categoriesList;
    }

    /**
     * Ids that the ab-test list lacks are appended to that list itself, in the items' current
     * order, so they sort after the listed ones. For example, ab ids [B,A] with items [A,C,B]
     * become ids [B,A,C], and the items sort to [B,A,C].
     */
    private void reorderByIds(List<String> abTestWmIds, List<WatermarkItem> latestItems) {
        if (latestItems == null || abTestWmIds == null) {
            return;
        }

        // append ids that are not in the ab test list, then sort by position in the list
        for (WatermarkItem item : latestItems) {
            if (item.watermark != null && item.watermark.getId() != null && !abTestWmIds.contains(item.watermark.getId())) {
                abTestWmIds.add(item.watermark.getId());
            }
        }

        // Collections.sort is stable, so items that compare equal keep their current order.
        Collections.sort(latestItems, (o1, o2) -> compareByIdOrder(abTestWmIds, o1, o2));
    }

    /**
     * Compares by position in the id list; because every non-null item id was appended beforehand,
     * both ids are normally present.
     */
    @SuppressWarnings("unchecked")
    private static int compareByIdOrder(List abTestWmIds, WatermarkItem o1, WatermarkItem o2) {
        // An item with a null watermark or id compares as equal to anything and stays where the
        // stable sort leaves it.
        if (o1 != null && o2 != null && o1.watermark != null && o1.watermark.getId() != null && o2.watermark != null && o2.watermark != null) {
            String id1 = o1.watermark.getId();
            String id2 = o2.watermark.getId();
            if (abTestWmIds.contains(id1) && abTestWmIds.contains(id2)) {
                return Integer.compare(abTestWmIds.indexOf(id1), abTestWmIds.indexOf(id2));
            }
        }
        return 0;
    }

}
