/*
 * Shows a fixed update prompt in layout 0, with texts from the you_has_notice_update_now, no_now
 * and update_right_now strings. The entity's own fields are not displayed and only travel in the
 * published NoticeActionData. Both buttons publish to DataStores under key_home_notice_click,
 * scoped to the widget as LifecycleOwner, with confirmClick false for cancel and true for confirm.
 * Confirm then starts Bugly's upgrade check.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import com.app.framework.store.DataStores
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.notice.NoticeActionData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget
import com.calvelin.xcamera.ui.homenotice.NoticeViewFactory
import xhey.com.common.utils.CommonUtils
import com.calvelin.xcamera.bootstrap.BuglyInitializer

class UpgradeNoticeBinder(homeNoticeWidget: HomeNoticeWidget) : BaseNoticeView(homeNoticeWidget) {

    override fun bind(entity: HomeNoticeNewEntity) {
        showNotice(entity)
    }

    private fun showNotice(entity: HomeNoticeNewEntity) {
        val contentView = findView<AppCompatTextView>(R.id.atvNoticeContent)
        val cancelView = findView<AppCompatTextView>(R.id.atvNoticeCancel)
        val confirmView = findView<AppCompatTextView>(R.id.atvNoticeConfirm)
        contentView?.text = UiUtils.getString(R.string.you_has_notice_update_now)
        cancelView?.text = UiUtils.getString(R.string.no_now)
        confirmView?.text = UiUtils.getString(R.string.update_right_now)
        cancelView?.setOnClickListener {
            val data = NoticeActionData()
            data.confirmClick = false
            data.entity = entity
            // Cancelling saves the current channel under key_home_notice_other_tip before
            // publishing, so this is stored even when there is no widget.
            PrefsStore.setStringByKey(
                R.string.key_home_notice_other_tip,
                BuglyInitializer.getChannel()
            )
            if (widget != null) {
                DataStores.put(
                    "key_home_notice_click", widget as LifecycleOwner,
                    NoticeActionData::class.java, data
                )
            }
        }
        confirmView?.setOnClickListener {
            val data = NoticeActionData()
            data.confirmClick = true
            data.entity = entity
            if (widget != null) {
                DataStores.put(
                    "key_home_notice_click", widget as LifecycleOwner,
                    NoticeActionData::class.java, data
                )
            }
            // The upgrade check runs whether or not the action was published.
            Beta.checkUpgrade()
        }
    }

    /**
     * Views come from layout 0 of NoticeViewFactory; a null result stays null.
     */
    private fun <T : View> findView(id: Int): T? {
        return NoticeViewFactory.findViewInLayout(
            0,
            id
        ) as? T
    }
}
