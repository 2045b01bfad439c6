/*
 * Binds a notice with a single received button into layout 1. It shows the group name on the icon
 * and title, the entity's title as a name line, and its content, and it tints the icon with the
 * group color. Tapping the button logs home_notice_click with noticeType 1 and swaps the button
 * for a done image through a short animation. Only after a further delay does it publish a
 * confirmed NoticeActionData to DataStores and bring the button back.
 */
package com.calvelin.xcamera.ui.homenotice.binders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import com.app.framework.store.DataStores
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.notice.NoticeActionData
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity
import com.calvelin.xcamera.ui.homenotice.HomeNoticeWidget

class ReceivedNoticeBinder(homeNoticeWidget: HomeNoticeWidget) : BaseNoticeView(homeNoticeWidget) {


    override fun bind(entity: HomeNoticeNewEntity) {
        showNotice(entity)
    }

    private fun showNotice(entity: HomeNoticeNewEntity) {
        val iconView = findView<AppCompatTextView>(R.id.atvNoticeIcon)
        val titleView = findView<AppCompatTextView>(R.id.atvNoticeTitle)
        val nameView = findView<AppCompatTextView>(R.id.atvNoticeName)
        val contentView = findView<AppCompatTextView>(R.id.atvNoticeContent)
        val confirmView = findView<AppCompatTextView>(R.id.atvNoticeOnlyConfirm)
        val onlyDone = findView<AppCompatImageView>(R.id.atvNoticeOnlyDone)

        iconView?.background = UiUtils.getDrawable(R.drawable.bg_radius_2_b0b2be)
        iconView?.text = entity.groupName
        // mutate gives this view its own drawable state, so setting the color does not change
        // other users of the same drawable resource.
        val background = iconView?.background?.mutate() as GradientDrawable
        val groupColor = entity.groupColor
        try {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // on other text, which the catch absorbs.
            background.setColor(Color.parseColor(groupColor))
        } catch (e: Exception) {
            // an unparsable color keeps the default background
        }
        titleView?.text = entity.groupName
        nameView?.text = entity.title
        contentView?.text = entity.content
        confirmView?.text = UiUtils.getString(R.string.received)
        confirmView?.setOnClickListener {
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "home_notice_click", JsonHelper.JsonBuilder()
                    .put("noticeType", "1")
                    .put("clickItem", "receive")
                    .json
            )
            // INVISIBLE hides the done image but keeps its layout space until the animation ends.
            onlyDone?.visibility = View.INVISIBLE
            // The 300 ms alpha and scale run from 1 to 0, and the stop callback continues the
            // sequence; inside it, it refers to the clicked button view.
            ViewAnimator.animate().duration(300).alpha(1f, 0f).scale(1f, 0f).onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    it.visibility = View.GONE
                    onlyDone?.let { atvOnlyDone ->
                        atvOnlyDone.visibility = View.VISIBLE
                        // The action is published 500 ms after the animation stops, so about 800
                        // ms pass between the tap and the DataStores entry.
                        atvOnlyDone.postDelayed({
                            val data = NoticeActionData()
                            data.confirmClick = true
                            data.entity = entity
                            if (widget != null) {
                                DataStores.put(
                                    "key_home_notice_click",
                                    widget as LifecycleOwner,
                                    NoticeActionData::class.java,
                                    data
                                )
                            }

                            // The button comes back with a 300 ms reverse animation, and the done
                            // image stays visible.
                            it.visibility = View.VISIBLE
                            ViewAnimator.animate().duration(300)
                                .alpha(0f, 1f).scale(0f, 1f).start()
                        }, 500)
                    }
                }
            }).start()
        }
    }


    private fun <T : View> findView(id: Int): T? {
        return findView(
            1,
            id
        )
    }
}
