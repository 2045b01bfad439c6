/*
 * Loads a group's watermark contents from the local record table and, on a fetch, first asks the
 * server for all group watermark info. fetchGroupWatermarks sends the request, stores the response
 * in preferences unless its status is -1, and in every outcome then reads the database through
 * getWatermarksByGroup, relaying that LiveData into its own. The shared disposables hold both the
 * network subscription and the relay observer's removal, so each new fetch tears down the previous
 * one.
 */
package com.calvelin.xcamera.ui.workspace.manage.watermarksync

import com.calvelin.android.framework.log.StoreLocator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import xhey.com.network.model.BaseResponse

/**
 * 组内水印仓库
 * 职责：管理组内水印数据,从服务器、本地或缓存中加载。
 *
 * 主要功能：
 * - 根据组ID，从数据库中获取对应的水印内容列表。
 * - 解析存储的JSON字符串为WatermarkContent对象。
 * - 为组异步获取水印信息并缓存，更新LiveData供UI观察。
 */
class GroupWatermarkRepository {

    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    /**
     * Cleared at the start of every fetchGroupWatermarks call, which cancels an earlier pending
     * request and detaches its relay observer, so an older returned LiveData stops updating.
     */
    val disposables = CompositeDisposable()

    /**
     * 根据组ID，从本地数据库加载该小组的水印内容列表。
     * @param groupId 组织或小组的唯一ID。
     * @return MutableLiveData 包含一个WatermarkContent列表，供ViewModel观察。
     */
    fun getWatermarksByGroup(groupId: String): MutableLiveData<List<WatermarkContent>> {
        val liveData = MutableLiveData<List<WatermarkContent>>()
        // The DAO query runs on the io scheduler and the result is set on the main thread, so the
        // returned LiveData has no value until that emission arrives.
        Observable.just(groupId).map {
            StoreLocator.getService(
                WorkGroupRecordDao::class.java
            ).getByGroupId(it)
        }.map { list ->
            ArrayList<WatermarkContent>().apply {
                list.forEach {
                    // A parse failure here or a DAO failure becomes a single empty list through
                    // onErrorReturnItem, so one unparseable row yields an empty result rather than
                    // a partial one.
                    val content = GsonHolder.gson.fromJson(it.content, WatermarkContent::class.java)
                    add(content)
                }
            }
        }.onErrorReturnItem(ArrayList<WatermarkContent>()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                liveData.value = it
            }

        return liveData
    }

    /**
     * 为指定组异步获取水印信息，包括远程获取和本地更新。
     * 获取后更新本地缓存，并通知LiveData。
     * @param user_id 用户ID。
     * @param groupId 组织或小组ID。
     * @return MutableLiveData 最终的水印列表，供ViewModel观察。
     */
    fun fetchGroupWatermarks(user_id: String, groupId: String): MutableLiveData<List<WatermarkContent>> {
        disposables.clear()
        val liveData = MutableLiveData<List<WatermarkContent>>()

        val getDisk = Runnable {
            val onWatermarks = getWatermarksByGroup(groupId)
            val listener = Observer<List<WatermarkContent>> { list ->
                liveData.value = list
            }
            // observeForever is needed because no lifecycle owner exists here; the removal action
            // added to disposables stops the relay on the next clear().
            onWatermarks.observeForever(listener)
            disposables.add(Disposables.fromAction {
                onWatermarks.removeObserver(listener)
            })
        }

        networkService.requestGroupWatermarkInfoAll(user_id)
            .subscribe(object : SingleObserver<BaseResponse<GroupWatermarkInfoAll>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: BaseResponse<GroupWatermarkInfoAll>) {
                    // Only status -1 leaves preferences untouched; any other result, including
                    // null data, since null is not equal to -1, is written before the database is
                    // read.
                    if (t.data?.status == -1) {
                        getDisk.run()
                    } else {
                        //更新本地
                        PrefsStore.WorkGroupSettings.updateGroupWatermarkInfoAll(t.data)
                        getDisk.run()
                    }
                }

                override fun onError(e: Throwable) {
                    //结果错误则选择DB
                    getDisk.run()
                }
            })


        return liveData
    }
}
