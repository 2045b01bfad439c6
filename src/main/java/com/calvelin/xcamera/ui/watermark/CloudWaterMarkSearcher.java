/*
 * Fetches watermark categories from the cloud, lets an optional resolver swap individual items,
 * and passes the result to a callback. loadCloudWatermarks chains onto the network service's
 * request observable. The first map extracts the category list and, when it is non-empty, saves
 * the returned checksum and the current app version code to preferences. The second map applies
 * the resolver item by item, and doOnNext delivers the list. No scheduler is set here, so
 * threading is whatever the returned observable uses.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkList;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;

public class CloudWaterMarkSearcher {

    /**
     * Optional; when it is null the second map returns the list unchanged.
     */
    private WatermarkItemResolver replacer;
    private NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();

    public CloudWaterMarkSearcher() {
    }

    public void setReplacer(WatermarkItemResolver replacer) {
        this.replacer = replacer;
    }

    /**
     * checkSum and version are only forwarded to the request; the saved checksum changes only when
     * the response carries categories.
     */
    public void loadCloudWatermarks(String checkSum, String version, Consumer<List<WatermarkCategories>> callback) {
        networkService.requestCloudWaterMark(checkSum, version)
                .map(new Function<BaseResponse<WaterMarkList>, List<WatermarkCategories>>() {
                    @Override
                    public List<WatermarkCategories> apply(BaseResponse<WaterMarkList> response) throws Exception {
                        Logger.INSTANCE.logInfo("CloudWaterMarkSearcher", "read water mark from cloud success");
                        if (response.data != null) {
                            // Locking on WatermarkDataProcessor.class means these preference
                            // writes do not interleave with other code holding the same lock.
                            synchronized (WatermarkDataProcessor.class) {
                                Logger.INSTANCE.logInfo("CloudWaterMarkSearcher", "read water mark from cloud ,status = " + response.data.status
                                        + ",msg = " + response.data.msg + ",checksum = " + response.data.checksum);
                                // A missing or empty category list leaves the saved checksum and
                                // version as they were from the last successful load.
                                if (response.data.watermarkCategories != null && response.data.watermarkCategories.size() > 0) {
                                    // 保存checkSum
                                    PrefsStore.setStringByKey(R.string.key_share_cloud_water_check_sum, response.data.checksum);
                                    // 保存当前版本号
                                    PrefsStore.setIntByKey(R.string.key_share_cloud_water_success_version, CommonUtils.BuildConfigReader.getVersionCode(TodayApplication.appContext));

                                    return response.data.watermarkCategories;
                                }
                            }
                        }
                        // Null data, a null list and an empty list all become a new empty list, so
                        // the later steps and the callback never receive null.
                        return new ArrayList<>();
                    }
                })
                .map(new Function<List<WatermarkCategories>, List<WatermarkCategories>>() {
                    @Override
                    public List<WatermarkCategories> apply(List<WatermarkCategories> list) throws Exception {
                        if (replacer == null) {
                            return list;
                        }
                        // Replaces items in place. The resolver gets each item with its category
                        // id, and a null result keeps the original. Each category's item list must
                        // be non-null and support set.
                        for (int i = 0; i < list.size(); i++) {
                            WatermarkCategories item = list.get(i);
                            List<WatermarkItem> itemList = item.watermarkItems;
                            String categoryId = item.categoryID;
                            for (int j = 0; j < itemList.size(); j++) {
                                WatermarkItem replaceItem = replacer.resolveItem(categoryId, itemList.get(j));
                                if (replaceItem != null) {
                                    itemList.set(j, replaceItem);
                                }
                            }
                        }
                        return list;
                    }
                })
                .doOnNext(new Consumer<List<WatermarkCategories>>() {
                    @Override
                    public void accept(List<WatermarkCategories> list) throws Exception {
                        // Exceptions from the callback are caught and printed here, so they do not
                        // travel down the stream.
                        try {
                            callback.accept(list);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                })
                .subscribe();
    }
}
