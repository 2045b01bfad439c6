/*
 * Loads a user's groups and a group's album photos from the network service as RxJava Observables,
 * paging photos per group. GroupListMapper sorts group lists by newest join time. PhotoListMapper
 * parses photo times and builds up the pages in photoCache, keyed by group ID. setCurrentGroup
 * must be called before fetchPhotos, which otherwise emits an error; the first fetch after a group
 * change replays cached photos if there are any.
 */
package com.calvelin.xcamera.puzzle.pictureselector

import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.GroupInfo
import com.calvelin.xcamera.data.model.bean.UserGroupInfoData
import com.calvelin.xcamera.data.model.bean.album.PhotoListBean
import com.calvelin.xcamera.exception.MessageThrowable
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import xhey.com.common.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import xhey.com.network.model.BaseResponse
import java.util.Comparator
import java.util.HashMap

class RemoteMediaSource {

    private val networkService = NetWorkServiceImplKt()
    private var currentGroup: GroupInfo? = null
    /**
     * Holds one accumulated PhotoListBean per group ID; its lastpagecond is the cursor for the
     * next request.
     */
    private val photoCache = HashMap<String, PhotoListBean>()
    private var initialPageRequested = false // 首次请求时若已有缓存, 直接返回缓存

    private val TAG = "RemoteMediaSource"


    fun fetchUserGroups(userId: String): Observable<UserGroupInfoData> {
        return networkService.queryGroupInfoList(userId).map(GroupListMapper)
    }

    fun setCurrentGroup(groupInfo: GroupInfo) {
        // Reselecting an equal group keeps the flag, so paging continues instead of replaying the
        // cache.
        if (currentGroup != groupInfo) {
            currentGroup = groupInfo
            initialPageRequested = false // 切换团队，置标记为false
        }
    }

    fun fetchPhotos(userId: String): Observable<PhotoListBean> {
        currentGroup?.run {
            // With no cached entry, the request uses an empty cursor.
            val reqPage = photoCache[groupID]?.lastpagecond ?: ""
            val init = !initialPageRequested
            return networkService.albumPhotosAll(userId, groupID, reqPage).map(PhotoListMapper(this, this@RemoteMediaSource, userId)).run {
                if (init) {
                    // The flag is set when the Observable is built, not when it is subscribed.
                    initialPageRequested = true
                    // The label targets the inner run, so a cached group yields
                    // Observable.just(cache) with no network call; otherwise the network
                    // Observable is used.
                    photoCache[groupID]?.run { return@run Observable.just(this) } ?: this
                } else {
                    this@run
                }
            }
        }
        return Observable.error(MessageThrowable("没有团队"))
    }

    object GroupListMapper : Function<BaseResponse<UserGroupInfoData>, UserGroupInfoData> {
        class JoinTimeComparator : Comparator<GroupInfo> {
            override fun compare(o1: GroupInfo, o2: GroupInfo): Int {
                // Arguments are swapped for descending order, so join times 5 and 9 sort as 9, 5;
                // compareValues ranks null below any value, so null times go last.
                return compareValues(o2.joinTime, o1.joinTime)
            }
        }

        override fun apply(t: BaseResponse<UserGroupInfoData>): UserGroupInfoData {
            return if (t.code == 200 && t.data.status == xhey.com.network.model.BaseResponseData.STATUS_SUCCESS) {
                val data = t.data
                val sortedGroups = data.groups.sortedWith(JoinTimeComparator())

                // Sorted entries are copied back into the same list, so anyone holding data.groups
                // sees the new order.
                data.groups.apply {
                    clear()
                    addAll(sortedGroups)
                }

                data
            } else {
                // A non-200 code or a status other than success makes the Observable emit this
                // error.
                throw ResponseThrowable(t)
            }

        }
    }

    class PhotoListMapper(private val groupInfo: GroupInfo, private val source: RemoteMediaSource, private val userId: String) : Function<BaseResponse<PhotoListBean>, PhotoListBean> {

        override fun apply(t: BaseResponse<PhotoListBean>): PhotoListBean {
            try {
                if (t.code == 200 && t.data.status == xhey.com.network.model.BaseResponseData.STATUS_SUCCESS) {
                    t.data.photos.run {

                        val list = map {
                            // apply changes each photo in place, so the mapped list holds the same
                            // objects.
                            it.apply {
                                timeLong = CommonUtils.DateUtils2.parseDateTime(it.time)
                            }
                        }

                        t.data.photos = list

                        var cacheData = source.photoCache[groupInfo.groupID]
                        if (cacheData == null) {
                            // The first page's bean becomes the cache entry, so later pages are
                            // appended to the object already emitted.
                            source.photoCache[groupInfo.groupID] = t.data
                        } else {

                            source.photoCache[groupInfo.groupID]!!.photos.addAll(t.data.photos)
                            source.photoCache[groupInfo.groupID]!!.lastpagecond = t.data.lastpagecond
                        }

                        // An empty cursor marks this group's last page.
                        groupInfo.noMoreData = t.data.lastpagecond == ""
                        Logger.i(source.TAG, "group{name:${groupInfo.groupName}} noMoreData=${groupInfo.noMoreData}")
                    }
                } else {
                    throw ResponseThrowable(t)
                }

            } catch (e: Exception) {
                // Any failure, ResponseThrowable included, is logged under this message and
                // rethrown, so the subscriber receives it.
                Logger.logError(source.TAG, "convert time error", e)
                throw e
            }

            return t.data
        }
    }
}
