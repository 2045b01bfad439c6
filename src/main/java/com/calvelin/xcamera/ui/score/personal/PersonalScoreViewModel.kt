/*
 * Fetches a colleague's scored photos in a group over a date range and publishes the result
 * through LiveData. The caller sets the range with setDateRange and then calls loadScores. The
 * response goes to photosLiveData and a stream failure to errorLiveData, and the subscription is
 * disposed when the view model is cleared.
 */
package com.calvelin.xcamera.ui.score.personal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.score.model.PersonalScoreResponse
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.addTo
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class PersonalScoreViewModel(private val colleagueUserId: String, private val groupId: String): ViewModel() {

    /**
     * The requesting user, read once at construction; colleagueUserId is the person whose scores
     * are fetched.
     */
    private val userId = WorkGroupManager.getInstance().userId
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * These stay empty until setDateRange runs, and are then sent as yyyy-MM-dd day strings.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    fun setDateRange(start: Date, end: Date) {
        startDate = dateFormat.format(start)
        endDate = dateFormat.format(end)
    }

    val photosLiveData = MutableLiveData<BaseResponse<PersonalScoreResponse>>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun loadScores() {
        networkService.getPersonalScoreList(userId,
            colleagueUserId,
            groupId,
            startDate,
            endDate).subscribe({
            // timeLong is parsed only for a successful response, but the response is published
            // either way, and the activity checks it for errors.
            if (it.code == 200 && it.data.status == BaseResponseData.STATUS_SUCCESS) {
                for (bean in it.data.photos) {
                    bean.timeLong = CommonUtils.DateUtils2.parseDateTime(bean.time)
                }
            }
            photosLiveData.value = it
        }, {
            errorLiveData.value = it
        }).addTo(disposables)
    }

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
