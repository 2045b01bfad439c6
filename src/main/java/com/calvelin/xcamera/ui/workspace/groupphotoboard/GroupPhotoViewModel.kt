/*
 * Loads a group's photo statistics and a paged photo leaderboard from the network service, then
 * publishes both to LiveData and collects them as display rows in one shared list. When
 * loadPhotoData gets type 1 it requests statistics first and starts the leaderboard request only
 * after a successful statistics response; any other type requests the leaderboard directly.
 * groupId and userId are sent with every request, so set them before loading. The page counter
 * moves forward after each successful leaderboard response. Each subscription is added to a
 * CompositeDisposable, which onCleared clears, and is also tied to the activity through
 * disposeOnDestroy.
 */
package com.calvelin.xcamera.ui.workspace.groupphotoboard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.photodata.PhotoDataWrapper
import com.calvelin.xcamera.data.model.bean.photodata.PhotoLeaderBoard
import com.calvelin.xcamera.data.model.bean.photodata.PhotoStatistics
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse

class GroupPhotoViewModel : ViewModel() {

    /**
     * Sent unchanged with both requests; a null value is passed through as it is.
     */
    private var groupId: String? = null
    var userId: String? = null

    /**
     * Kept so that starting a new statistics request disposes the one still in flight.
     */
    private var statisticsDisposable: Disposable? = null
    private var leaderBoardDisposable: Disposable? = null
    private var networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()

    /**
     * 1-based page for the leaderboard request; only setPage can move it back.
     */
    private var page = 1
    private val disposables = CompositeDisposable()
    private val pageSize = 20
    private val errorData = MutableLiveData<Throwable>()
    private val photoStatisticsData = MutableLiveData<PhotoStatistics>()
    private val leaderBoardData = MutableLiveData<PhotoLeaderBoard>()
    /**
     * Holds a statistics row, then leaderboard rows. Nothing in this class removes rows, so
     * repeated loads keep adding to the list.
     */
    private val photoDataWrapperList = ArrayList<PhotoDataWrapper>()
    private val TAG = "GroupPhotoModel"

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun setPage(pageNum: Int) {
        page = pageNum
    }

    fun getPage(): Int {
        return page
    }

    fun getErrorLiveData(): MutableLiveData<Throwable> {
        return errorData
    }

    fun getStatisticsLiveData(): MutableLiveData<PhotoStatistics> {
        return photoStatisticsData
    }

    fun getLeaderBoardLiveData(): MutableLiveData<PhotoLeaderBoard> {
        return leaderBoardData
    }

    /**
     * Returns the list itself, so callers see rows as they are appended.
     */
    fun getPhotoList(): ArrayList<PhotoDataWrapper> {
        return photoDataWrapperList
    }

    fun loadPhotoData(activity: FragmentActivity, type: Int, date: String) {
        // statistics and leaderboard
        if (type == 1) {
            // Disposes the previous statistics request before starting the new one.
            statisticsDisposable?.dispose()
            statisticsDisposable = networkService.requestPhotoStatistics(groupId, userId, date)
                .subscribe(
                    Consumer<BaseResponse<PhotoStatistics>> { baseStatisticsResponse ->

                        val errorStatistics = NetworkStatusUtil.errorResponse(activity, baseStatisticsResponse)
                        // A null result from errorResponse counts as success; otherwise no data is
                        // published and the leaderboard is not requested.
                        if (errorStatistics == null) {
                            baseStatisticsResponse?.data?.let {
                                photoStatisticsData.value = it
                                val photoStatisticsWrapper = PhotoDataWrapper().apply { photoStatistics = it }
                                photoDataWrapperList.add(photoStatisticsWrapper)
                            }
                            // The leaderboard request is chained here so the statistics LiveData
                            // is already set when the totalPhotoCount check runs. It also runs
                            // when the response data is null.
                            loadLeaderBoard(date, activity)
                        }
                    },
                    Consumer { detailThrowable ->
                        errorData.value = detailThrowable
                        Logger.instance.logFatal(TAG, " requestPhotoStatistics detailThrowable：${detailThrowable.message}")
                    })
            // Registered so onCleared can dispose it, and also bound to the activity's lifetime.
            statisticsDisposable?.addTo(disposables)
            disposeOnDestroy(statisticsDisposable, activity)
        } else {
            loadLeaderBoard(date, activity)
        }
    }

    private fun loadLeaderBoard(date: String, activity: FragmentActivity) {
        leaderBoardDisposable?.dispose()
        leaderBoardDisposable = networkService.requestPhotoLeaderBoard(groupId, userId, pageSize, page, date)
            .subscribe(
                Consumer<BaseResponse<PhotoLeaderBoard>> { baseLeaderBoardResponse ->

                    val errorLeaderBoard = NetworkStatusUtil.errorResponse(activity, baseLeaderBoardResponse)
                    if (errorLeaderBoard == null) {
                        // Advances even when data is null. For example, page 1 is requested and
                        // succeeds, so the next call asks for page 2.
                        setPage(getPage() + 1)
                        baseLeaderBoardResponse?.data?.let { leaderBoard ->

                            if((getStatisticsLiveData().value?.totalPhotoCount ?: 0) > 0){
                                leaderBoard.leaderboard?.forEach {
                                    val leaderBoardWrapper = PhotoDataWrapper().apply { boardData = it }
                                    photoDataWrapperList.add(leaderBoardWrapper)
                                }
                            }
                            // Set after the rows are appended, so observers read a list that is
                            // already updated.
                            leaderBoardData.value = leaderBoard
                       }
                    }
                },
                Consumer { detailThrowable ->
                    errorData.value = detailThrowable
                    Logger.instance.logFatal(TAG, " requestPhotoLeaderBoard detailThrowable：${detailThrowable.message}")
                })
        leaderBoardDisposable?.addTo(disposables)
        disposeOnDestroy(leaderBoardDisposable, activity)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every request registered in the composite.
        disposables.clear()
    }
}
