/*
 * Hosts a video guide on an otherwise empty screen and, once the guide is dismissed, finishes
 * itself and may open a follow-up screen. onCreate reads the source, page, date, group and role
 * extras, hands them to a VideoGuideController and registers a dismissal callback. The callback
 * has to be set before show(), because show() can dismiss at once when no guide applies. The
 * source value is a string resource id that selects both the guide and the follow-up route.
 */
package com.calvelin.xcamera.ui.guide

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorListActivity

/**
 * 展示视频引导，关闭后跳转到对应的页面
 */
class VideoGuideActivity : BaseActivity() {
    /**
     * Kept as a field so the anonymous callback can pass this activity to the start() helpers.
     */
    lateinit var context: FragmentActivity
    lateinit var groupID: String
    var groupRole: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_guild_empty)

        context = this
        // A missing extra gives 0, which matches none of the route ids, so dismissal falls to the
        // final else branch.
        val source = intent?.getIntExtra(SOURCE_KEY, 0)
        val page = intent?.getStringExtra(PAGE_FROM)
        val dateLong = intent?.getStringExtra(DATE_STRING)
        // Falls back to the current work group when the caller sent none; an empty id makes the
        // controller return without ever dismissing.
        groupID = intent?.getStringExtra(GROUP_ID) ?: WorkGroupManager.getInstance().groupId
        // A role above zero routes to the visitor list; zero or a missing role routes to the
        // user's own roadmap.
        groupRole = intent?.getIntExtra(GROUP_ROLE, 0) ?: 0

        Logger.instance.logDebug(TAG, "source = $source, page = $page, group id = $groupID")
        source?.let {
            VideoGuideController(context).run {
                setCallback(object : VideoGuideController.Callback {
                    override fun onDismiss() {
                        finish()
                        // finish() runs first, and the next screen is then started from the
                        // finishing activity.
                        if (source == R.string.key_guild_status_photo_route) {
                            if (groupRole > 0) {
                                // dateLong must be a decimal millisecond string, since toLong
                                // throws on anything else; null falls back to the current time.
                                VisitorListActivity.start(
                                    context,
                                    dateLong?.toLong() ?: System.currentTimeMillis(),
                                    groupID,
                                    groupRole
                                )
                            } else {
                                // The current user from WorkGroupManager is passed as the member
                                // whose roadmap is shown; the 0 and empty-string arguments are
                                // passed as given.
                                RoadmapDetailActivity.start(
                                    context,
                                    dateLong?.toLong()?: System.currentTimeMillis(),
                                    MemberData(
                                        WorkGroupManager.getInstance().userIcon,
                                        WorkGroupManager.getInstance().userName,
                                        0,
                                        WorkGroupManager.getInstance().userId,""
                                    ), groupID
                                )
                            }
                        } else if (source == R.string.key_guild_status_photo_all || source == R.string.key_guild_status_photo_category) {
                            // These sources need no follow-up screen, and the activity is already
                            // finishing.
                            return
                        } else {
                            // Any other source, including the 0 default, has no screen to open, so
                            // only a fatal log is recorded.
                            finish()
                            Logger.instance.logFatal(TAG, "error occur,no activity to route to")
                        }
                    }
                })
                // After the callback is set: with no guide to show, show() dismisses at once.
                // Throws if PAGE_FROM is missing, so callers must always send it with a source.
                show(source, page!!, groupID)
            }
        }
    }

    companion object {
        /**
         * Intent extra keys: callers put the source and role as Ints and the date as a String.
         */
        const val SOURCE_KEY = "source_key"
        const val TAG = "VideoGuideActivity"
        const val PAGE_FROM = "page_from"
        const val DATE_STRING = "date_long"
        const val GROUP_ID = "group_id"
        const val GROUP_ROLE = "group_role"

    }
}
