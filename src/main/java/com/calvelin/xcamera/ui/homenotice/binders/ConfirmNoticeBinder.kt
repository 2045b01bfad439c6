/*
 * Shows a two-button notice in layout 2 with a ring icon, the entity's title and content, and
 * ignore and check labels. Each button logs home_notice_click with noticeType 2 and its own
 * clickItem. It then publishes a NoticeActionData to DataStores under key_home_notice_click,
 * scoped to the widget as LifecycleOwner, and confirmClick tells the two buttons apart. Check also
 * opens the page named by the entity's toview, or falls back to an upgrade dialog.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.NoticeMessageHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.notice.NoticeActionData
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget
import com.calvelin.xcamera.ui.homenotice.NoticeViewFactory
import com.calvelin.xcamera.util.DialogUtil

class ConfirmNoticeBinder(homeNoticeWidget: HomeNoticeWidget) : BaseNoticeView(homeNoticeWidget) {
    override fun bind(entity: HomeNoticeNewEntity) {
        showNotice(entity)
    }

    private fun showNotice(entity: HomeNoticeNewEntity) {
        val iconView = findView<AppCompatTextView>(R.id.atvNoticeIcon)
        val titleView = findView<AppCompatTextView>(R.id.atvNoticeTitle)
        val contentView = findView<AppCompatTextView>(R.id.atvNoticeContent)
        val cancelView = findView<AppCompatTextView>(R.id.atvNoticeCancel)
        val confirmView = findView<AppCompatTextView>(R.id.atvNoticeConfirm)
        // The icon here uses a fixed ring drawable, with no group color or text.
        iconView?.background = UiUtils.getDrawable(R.drawable.notice_ring)
        titleView?.text = entity.title
        contentView?.text = entity.content
        cancelView?.text = UiUtils.getString(R.string.ignore)
        confirmView?.text = UiUtils.getString(R.string.check)

        cancelView?.setOnClickListener {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "home_notice_click", JsonHelper.JsonBuilder()
                    .put("noticeType", "2")
                    .put("clickItem", "ignore")
                    .json
            )
            val data = NoticeActionData()
            data.confirmClick = false
            data.entity = entity
            // With no widget the action is not published, but the click event has already been
            // logged.
            if (widget != null) {
                DataStores.put(
                    "key_home_notice_click", widget as LifecycleOwner,
                    NoticeActionData::class.java, data
                )
            }
        }

        confirmView?.setOnClickListener {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "home_notice_click", JsonHelper.JsonBuilder()
                    .put("noticeType", "2")
                    .put("clickItem", "check")
                    .json
            )
            val data = NoticeActionData()
            data.confirmClick = true
            data.entity = entity
            if (widget != null) {
                DataStores.put(
                    "key_home_notice_click", widget as LifecycleOwner,
                    NoticeActionData::class.java, data
                )
            }
            // NoticeMessageHelper builds the intent from entity.toview; a non-null intent is
            // started directly and the dialog branch is skipped.
            val intent = NoticeMessageHelper.getIntentByToView(context, entity.toview)
            if (intent != null) {
                context?.startActivity(intent)
            } else {
                // no target page to open: offer the upgrade dialog instead
                val toview = entity.toview
                // The dialog shows only when toview exists and both its url and page are empty. A
                // null toview, or one with a url or page that still gave no intent, leaves the
                // click with no navigation.
                if (context != null && toview != null && TextUtils.isEmpty(toview.url)
                    && TextUtils.isEmpty(toview.page)
                ) {
                    // context is cast to FragmentActivity for the dialog. UpgradeConsumer.instance
                    // runs the Bugly upgrade check only when it is given true.
                    DialogUtil.showCancelableDialog(
                        context as FragmentActivity,
                        UiUtils.getString(R.string.notification_title),
                        UiUtils.getString(R.string.notification_content),
                        UpgradeConsumer.instance
                    )
                }
            }
        }
    }


    /**
     * Views come from layout 2 of NoticeViewFactory; a null result stays null.
     */
    private fun <T : View> findView(id: Int): T? {
        return NoticeViewFactory.findViewInLayout(
            2,
            id
        ) as? T
    }
}
