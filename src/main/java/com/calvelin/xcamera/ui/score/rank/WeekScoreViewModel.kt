/*
 * Holds the state of a weekly score ranking: the selected week with its Monday-to-Sunday bounds
 * and label, the viewer's own score entry, and whether the viewer is an admin. Every week change
 * goes through updateWeek, which recomputes weekStart and weekEnd and posts weekText. loadScores
 * then fetches statistics for those bounds and posts the response, the viewer's entry or any error
 * through LiveData. All subscriptions share one CompositeDisposable, which is cleared in
 * onCleared.
 */
package com.calvelin.xcamera.ui.score.rank

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.repository.RoleRepository
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.addTo

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse

class WeekScoreViewModel(var groupId:String,date: Date = Date()):ViewModel() {
    private val monthDayFormat = SimpleDateFormat("M月d日")
    /**
     * This is the upper bound used by updateWeek, and setToday replaces it.
     */
    private var today = Date()
    private var selectedDate = Date()
    var weekStart = Date()
        private set
    var weekEnd = Date()
        private set
    private val minDate = Date(0)
    private val networkService = NetWorkServiceImplKt()
    private val disposables = CompositeDisposable()
    private val userId = PrefsStore.WorkGroupSettings.getWechatUserId()
    /**
     * trackClick sends this value unchanged until the role lookup in init completes.
     */
    private var role = "unknown"
    val managerFlag = MutableLiveData<Boolean>()
    val weekText = MutableLiveData<String>()
    /**
     * Fallback entry with rank 0 and the viewer's own name and avatar, posted when the loaded
     * scores lack the viewer.
     */
    private val selfScore = RankResponse.ScoreOfPerson()
    val scoresResponse = MutableLiveData<BaseResponse<RankResponse>>()
    val selfScoreLive = MutableLiveData<RankResponse.ScoreOfPerson>()
    val errorLive = MutableLiveData<Throwable>()
    init {
        selfScore.rank = 0
        selfScore.userID = userId
        selfScore.nickname = WorkGroupManager.getInstance().userName
        selfScore.headimgURL = WorkGroupManager.getInstance().userIcon
        selfScoreLive.value = selfScore
        // Sets weekStart, weekEnd and weekText for the current date, so loadScores has bounds
        // before any navigation.
        updateWeek(selectedDate)

        RoleRepository.getRole(userId, groupId).subscribe { integer: Int? ->
            managerFlag.value = RoleRepository.isAdminRole(integer!!)
            role = RoleRepository.getRoleName(integer)
        }.addTo(disposables)
    }

    fun setSelectedDate(date: Date) {
        selectedDate = date
        updateWeek(date)
    }

    fun trackClick(clickItem: String) {
        Logger.logEvent("workgroup_score_rank_page_click", JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("groupID", groupId)
                .put("role", role)
                .json)
    }

    fun setToday(today: Date) {
        this.today = today
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    //是否当前周
    private fun isCurrentWeek(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day - 2 + 7) % 7 counts the days
        // since Monday. Wednesday gives 2, Sunday gives 6 and Monday gives 0.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar[Calendar.DAY_OF_WEEK] - 2 + 7) % 7))
        val currentMonday = calendar.time
        calendar.time = selectedDate
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar[Calendar.DAY_OF_WEEK] - 2 + 7) % 7))
        val selectedMonday = calendar.time
        // Compares the Monday of the real current week with the Monday of selectedDate. The
        // current week comes from the system clock, not from the today field.
        return CommonUtils.DateUtils2.isSameDay(currentMonday.time, selectedMonday.time)
    }

    //选择上一周
    fun selectPreviousWeek(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        // Moving back seven days keeps the weekday and lands on the same day of the previous week.
        calendar.add(Calendar.DAY_OF_WEEK, -7)
        selectedDate = calendar.time
        return updateWeek(calendar.time)
    }

    //选择下一周
    fun selectNextWeek(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.add(Calendar.DAY_OF_WEEK, 7)
        selectedDate = calendar.time
        return updateWeek(calendar.time)
    }

    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd")

    //更新周范围文字
    private fun updateWeek(date: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar[Calendar.DAY_OF_WEEK] - 2 + 7) % 7))
        weekStart = calendar.time
        calendar.add(Calendar.DAY_OF_MONTH, 6)
        weekEnd = calendar.time
        weekText.value =  String.format("%s-%s%s", monthDayFormat.format(weekStart), monthDayFormat.format(weekEnd), if (isCurrentWeek()) " (本周)" else "")
        // Returns true when the week starts before Date(0), or when its Sunday falls on today or
        // later.
        return weekStart.before(minDate) || weekEnd.after(today) || CommonUtils.DateUtils2.isSameDay(weekEnd.time, today.time)
    }

    //获取统计信息
    fun loadScores() {
        // Uses the bounds from the last updateWeek call, so select the week before calling this.
        val monday = isoDateFormat.format(weekStart)
        val sunday = isoDateFormat.format(weekEnd)
        networkService.getPhotoScoreStatistics(monday, sunday, userId, groupId).subscribe({
            if (it.code == 200) {
                if (it.data.status == 0) {
                    // Finds the viewer's own row by userID. When it is absent, the rank-0 fallback
                    // built in init is posted instead.
                    val person = it.data.scores.find { item ->
                        item.userID == userId
                    }
                    if (person != null) {
                        selfScoreLive.value = person
                        if (person == null) {
                            selfScoreLive.value = selfScore
                        }
                    } else {
                        selfScoreLive.value = selfScore
                    }

                }
            }
            // This is posted whatever the code or status, so observers must check them; only the
            // own-score lookup needs code 200 and status 0.
            scoresResponse.value = it

        },{
            // A failure goes to errorLive, and scoresResponse keeps its previous value.
            errorLive.value = it
        }).addTo(disposables)
    }
}
