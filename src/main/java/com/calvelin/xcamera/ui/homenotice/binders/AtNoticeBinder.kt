/*
 * Binds a work group reminder notice into home notice layout 4 and then reports the show event
 * with label remind. showNotice tints the icon with the group color and puts the group name on the
 * icon and title. It writes the commentator and content with the keyword colored, and shows a
 * count badge when isTop is above 1. Tapping the container marks the group notice read, reports
 * the click and opens the comment list for that group.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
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

class AtNoticeBinder(homeNoticeWidget: HomeNoticeWidget) : BaseNoticeView(homeNoticeWidget) {
    private val tag = "HomeNoticeAt"

    /**
     * Placed between commentator and content when the text is built, and is the text
     * highlightKeyword colors.
     */
    private val keyword = ""

    override fun bind(entity: HomeNoticeNewEntity) {
        showNotice(entity)
        EventReporter.reportWorkgroupRemindPopShow(entity.groupId, "homePage", "remind")
    }

    private fun showNotice(entity: HomeNoticeNewEntity) {
        val container = findView<View>(R.id.clNoticeContainer)
        val iconView = findView<AppCompatTextView>(R.id.atvNoticeIcon)
        val titleView = findView<AppCompatTextView>(R.id.atvNoticeTitle)
        val contentView = findView<AppCompatTextView>(R.id.atvNoticeContent)
        val gotoSeeView = findView<AppCompatTextView>(R.id.gotoSee)
        val countView = findView<AppCompatTextView>(R.id.messageCount)
        val groupColor = entity.groupColor
        setIconBackgroundColor(iconView, groupColor)
        iconView?.text = entity.groupName
        titleView?.text = entity.groupName
        val title: String = entity.commentator + keyword + entity.content
        contentView?.text = highlightKeyword(title)
        // The badge shows isTop minus one, so isTop 3 formats notice_num_tip with 2; at 1 or below
        // the badge is set GONE so it takes no space.
        if (entity.isTop > 1) {
            countView?.apply {
                text = String.format(
                    UiUtils.getString(R.string.notice_num_tip),
                    entity.isTop - 1
                )
            }
            countView?.visibility = View.VISIBLE
        } else {
            countView?.visibility = View.GONE
        }
        container?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", entity.groupId)
            bundle.putString("userId", WorkGroupManager.getInstance().userId)
            bundle.putString("role", "")
            // The read mark and click event are written before the activity starts, and they stay
            // in place even when context is null and nothing opens.
            PrefsStore.WorkGroupSettings.markGroupNoticeRead(entity.groupId)
            EventReporter.reportWorkgroupRemindPopClick("goRead", "remind")
            context?.let { CommentListActivity.start(it, bundle) }
        }
    }

    /**
     * Looks views up in layout 4 of NoticeViewFactory; a null result stays null, and each caller
     * above uses ?. on it.
     */
    private fun <T : View> findView(id: Int): T? {
        return NoticeViewFactory.findViewInLayout(
            4,
            id
        ) as? T
    }

    /**
     * Colors the keyword from its first index through its length in the 0093ff color resource.
     */
    private fun highlightKeyword(s: String): SpannableString {
        val spannableString = SpannableString(s)
        val start = s.indexOf(keyword)
        val end = start + keyword.length
        val color = ForegroundColorSpan(UiUtils.getColor(R.color.color_0093ff))
        // SPAN_INCLUSIVE_EXCLUSIVE extends the color to text inserted at the span start but not at
        // its end.
        spannableString.setSpan(color, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }


}
