/*
 * Hosts the location statistics flow: it inflates a layout that holds fragmentContainer, reads
 * GroupArgs from the launching intent, shows OpenLocationStatisticsFragment there with those
 * arguments, then asks VideoGuideController to show a guide keyed by the page constant and the
 * group id.
 */
package com.calvelin.xcamera.ui.workspace.locationstatistics

import android.os.Bundle
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.guide.VideoGuideController

class LocationStatisticsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_album_main)

        val args = GroupArgs.valueOf(intent)
        UiUtils.showFragment(supportFragmentManager, R.id.fragmentContainer, OpenLocationStatisticsFragment::class.java) {
            it.setGroupArgs(args)
        }

        VideoGuideController(this).show(R.string.key_guild_status_photo_poi, page, args.groupId)
    }

    companion object {
        const val page = "locationStatistics"
    }
}
