/*
 * Shows the site-statistics screen for one work group by placing AllSiteFragment into
 * fragmentSiteContainer. onCreate takes the group id from the intent, falls back to the current
 * WorkGroupManager group, and stores it on the view model. If the caller passes confirmPoiStatus,
 * the fragment is shown at once. Otherwise NavigationUtil.fetchPoiStatus runs first and the
 * fragment appears only in its callback. inviteMember logs an analytics event and opens the invite
 * flow for that same group.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator
import com.calvelin.xcamera.ui.workspace.sites.ui.all.AllSiteFragment

class SiteStatisticsActivity : BaseActivity() {
    companion object {

    }

    /**
     * Scoped to this activity, so the instance survives configuration changes. onCreate must
     * assign groupId before inviteMember reads it.
     */
    val viewModel: SiteStatisticsViewModel by lazy {
        ViewModelProvider(this)[SiteStatisticsViewModel::class.java]
    }
    private var keyword = 0
    private var confirmPoiStatus = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_statistics)
        val groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().groupId
        viewModel.groupId = groupId
        keyword = intent.getIntExtra("keyword", 0)
        // Integer.MIN_VALUE marks a missing extra, so a caller-supplied 0 or 1 still counts as a
        // real status and skips the fetch.
        confirmPoiStatus = intent.getIntExtra("confirmPoiStatus", Integer.MIN_VALUE)
        if (confirmPoiStatus == Integer.MIN_VALUE) {
            // Status not passed in: fetch it first, then show the fragment
            NavigationUtil.fetchPoiStatus(this, groupId) { poiStatus ->
                UiUtils.showFragment(supportFragmentManager, R.id.fragmentSiteContainer, AllSiteFragment::class.java) {
                    // Uses poiStatus from the callback, because the confirmPoiStatus field still
                    // holds Integer.MIN_VALUE at this point.
                    it.arguments = Bundle().apply {
                        putString("groupId", groupId)
                        putInt("confirmPoiStatus", poiStatus)
                    }
                }
            }
        } else {
            UiUtils.showFragment(supportFragmentManager, R.id.fragmentSiteContainer, AllSiteFragment::class.java) {
                it.arguments = Bundle().apply {
                    putString("groupId", groupId)
                    putInt("confirmPoiStatus", confirmPoiStatus)
                }
            }
        }
    }

    /**
     * The logged groupID and the invite target both come from viewModel.groupId, which keeps them
     * tied to the group chosen in onCreate.
     */
    fun inviteMember(v: View) {
        ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_key_function_default_page_click_invite", JsonHelper.JsonBuilder().apply {
            put("keyFunction", "locationStatistics")
            put("groupID", viewModel.groupId)
        }.getJson())
        InviteNavigator.openInviteEntry(this, viewModel.groupId)
    }
}
