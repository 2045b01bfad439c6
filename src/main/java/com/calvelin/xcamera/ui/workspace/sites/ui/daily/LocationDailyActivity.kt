/*
 * Hosts a LocationDailyFragment for one member's daily locations and passes it the group id, user
 * id, member data and time length taken from the launching intent. When a MemberData extra is
 * present, the title shows that member's nickname, and tapping the title or the back icon closes
 * the screen. The new-site button logs a tracking event and opens CreateLocationActivity for the
 * same group. On every resume, the screen closes if no stored WeChat user id exists.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.daily

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.sites.ui.create.CreateLocationActivity
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog

class LocationDailyActivity : BaseActivity(), View.OnClickListener {
    private lateinit var groupId: String
    var memberData: MemberData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to WorkGroupManager's current group when the intent has no "groupId" extra.
        // Because the field is lateinit, it must be set here before onClick or the fragment
        // consumer read it.
        groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().groupId
        setContentView(R.layout.activity_location_daily)
        ViewUtils.setOnClickListeners(
            this,
            findViewById(R.id.aivSiteBack),
            findViewById(R.id.atvTitle),
            findViewById(R.id.atvNewSite)
        )
        memberData =
            intent.getParcelableExtra("keyword")
        if (memberData != null) {
            val tv = findViewById<AppCompatTextView>(R.id.atvTitle)
            tv.text = memberData!!.nickname
        }
        UiUtils.addFragmentWithConsumer(
            supportFragmentManager,
            R.id.fragmentContainer,
            LocationDailyFragment::class.java,
            Consumer { fragment: LocationDailyFragment ->
                val userId = intent.getStringExtra("userId")
                fragment.userId = userId
                // The fragment reads "keyword" from the intent again instead of reusing the
                // memberData field set above.
                fragment.memberData = intent.getParcelableExtra("keyword")
                // When the intent has no "timeLength" extra, the fragment receives Long.MIN_VALUE.
                fragment.timeLength = intent.getLongExtra("timeLength", Long.MIN_VALUE)
                fragment.groupId = groupId
            }
        )
    }

    override fun onClick(view: View) {
        // Each click is matched by identity against a fresh findViewById lookup, so the back icon
        // and the title both lead to finish.
        if (view === findViewById<View>(R.id.aivSiteBack) || view === findViewById<View>(R.id.atvTitle)) {
            finish()
        } else if (view === findViewById<View>(R.id.atvNewSite)) {
            Xlog.track(
                "workgroup_location_daily_member_page_click",
                JsonHelper.JsonBuilder().put("clickItem", "createLocation")
                    .put("role", GroupRoleUtils.getRoleName(TodayApplication.getApplicationModel().groupRole))
                    .put("groupID", groupId).getJson()
            )
            val intent = Intent(this, CreateLocationActivity::class.java)
            intent.putExtra("groupId", groupId)
            startActivity(intent)
        }
        // Reached for every click, whether or not a branch above matched, and also after finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onResume() {
        super.onResume()
        // TextUtils.isEmpty is true for both null and "", so a missing or blank stored id closes
        // the activity on each resume, including when returning from CreateLocationActivity.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getWechatUserId())) {
            finish()
        }
    }
}
