package com.calvelin.xcamera.business

import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.ui.workspace.share2.HdGroupNavigator

/**
 * The way from a team feature that needs the group's premium (VIP) plan to the page that offers it.
 * The source names the feature that led there; the group is the one the plan would be for.
 */
object GroupKeywordStore {

    /** Opens the team premium page from a feature of the group that is not premium yet. */
    @JvmStatic
    fun openGroupVip(activity: FragmentActivity, source: String, groupId: String, groupName: String?) {
        HdGroupNavigator.showVipGroupWeb(activity, false)
    }
}
