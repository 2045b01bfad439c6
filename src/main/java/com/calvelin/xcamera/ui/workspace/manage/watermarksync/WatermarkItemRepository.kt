/*
 * Reads the used watermark list from the WatermarkDataProcessor singleton on the io scheduler and
 * delivers it on the main thread through a new LiveData.
 */
package com.calvelin.xcamera.ui.workspace.manage.watermarksync

import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 加载水印项
 */
class WatermarkItemRepository {

    /**
     * 加载水印项，供ViewModel观察。
     * @return MutableLiveData 包含使用的WatermarkItem列表。
     */
    fun loadWatermarkItems(): MutableLiveData<List<WatermarkItem>> {
        val liveData = MutableLiveData<List<WatermarkItem>>()
        // The seed value is ignored by map and only starts the chain; any exception while reading
        // the list is replaced by an empty list.
        Observable.just("").map {
            WatermarkDataProcessor.getInstance().usedWatermarkList
        }.onErrorReturnItem(ArrayList<WatermarkItem>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { liveData.value = it }

        return liveData
    }
}
