/*
 * Binds a work group read reminder into layout 3. The icon gets the group color and name, the
 * title shows the group name, and the content shows the commentator followed by a read tip. bind
 * reports the show event with label readremind after the views are filled. Tapping marks the group
 * notice read, reports the click and opens the comment list with chooseIndex and commentNum both
 * 0.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget
import com.calvelin.xcamera.ui.homenotice.NoticeViewFactory
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.message.CommentListActivity
import com.calvelin.xcamera.util.EventReporter

class ReadRemindBinder(homeNoticeWidget: HomeNoticeWidget) : BaseNoticeView(homeNoticeWidget) {

    override fun bind(entity: HomeNoticeNewEntity) {
        showNotice(entity)
        EventReporter.reportWorkgroupRemindPopShow(entity.groupId, "homePage", "readremind")
    }

    private fun showNotice(entity: HomeNoticeNewEntity) {
        val iconView = findView<AppCompatTextView>(R.id.atvNoticeIcon)
        val titleView = findView<AppCompatTextView>(R.id.atvNoticeTitle)
        val contentView = findView<AppCompatTextView>(R.id.atvNoticeContent)
        val container = findView<View>(R.id.clNoticeContainer)
        val groupColor = entity.groupColor
        setIconBackgroundColor(iconView, groupColor)
        iconView?.text = entity.groupName
        titleView?.text = entity.groupName
        // The full isTop is formatted here, so isTop 3 puts 3 into notice_read_num_tip. At 1 or
        // below the plain notice_read_tip is appended.
        if (entity.isTop > 1) {
            contentView?.text = entity.commentator + String.format(
                UiUtils.getString(R.string.notice_read_num_tip), entity.isTop
            )
        } else {
            contentView?.text = entity.commentator + UiUtils.getString(R.string.notice_read_tip)
        }

        container?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", entity.groupId)
            bundle.putString("userId", WorkGroupManager.getInstance().userId)
            bundle.putString("role", "")
            bundle.putInt("chooseIndex", 0)
            bundle.putInt("commentNum", 0)
            // The read mark and event are recorded before the context check, so they stay in place
            // even if no activity can be started.
            PrefsStore.WorkGroupSettings.markGroupNoticeRead(entity.groupId)
            EventReporter.reportWorkgroupRemindPopClick("goRead", "readremind")
            context?.let { CommentListActivity.start(it, bundle) }
        }
    }

    private fun <T : View> findView(id: Int): T? {
        return NoticeViewFactory.findViewInLayout(
            3,
            id
        ) as? T
    }

}
