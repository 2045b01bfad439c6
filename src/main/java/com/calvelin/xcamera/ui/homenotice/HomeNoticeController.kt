/*
 * Holds the home-notice widget's state and records notice reports. Init installs a HomeNoticeState
 * whose first-type value is 0 and whose notice list is empty. setNotices writes a new list into
 * that same state and passes it to updateData. reportNotice stores a row through the ReminderDao
 * service.
 */
package com.calvelin.xcamera.ui.homenotice

import com.calvelin.android.framework.log.StoreLocator
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.room.dao.ReminderDao
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity

class HomeNoticeController: WidgetViewModel<HomeNoticeState>() {

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Reuses the existing list holder instead of building a new state, then hands the same state
     * object to updateData.
     */
    fun setNotices(notices: List<HomeNoticeNewEntity>) {
        getData().noticeHomeList.setValue(notices)
        updateData(getData())
    }

    init {

        HomeNoticeState().apply {
            this.firstTypeState = OneShotValue(0)
            this.noticeHomeList = OneShotValue(arrayListOf<HomeNoticeNewEntity>())
        }.also { this@HomeNoticeController.setData(it) }


    }

    /**
     * 记录通知
     * @param type 通知类型
     * @param id 通知ID
     * @param time 通知时间
     */
    fun reportNotice(groupId: String, type: Int, id: String, time: String?, status: Int) {
        // A null time skips the write completely, so nothing is recorded for a notice without a
        // timestamp.
        if (time != null) {
            StoreLocator.getService(ReminderDao::class.java).add(groupId, type, id, time, status)
        }
    }
}
