/*
 * Shows and edits a work group's track and photo-address settings. onCreate wires the click and
 * switch handlers, asks the view model to load the track settings, and renders each
 * groupSettingResponse. When that response marks the user as an admin, it reveals the group
 * section, makes the track row clickable and calls getStatus, which sets the photo switch from the
 * server's address config. Toggling the photo switch calls setCustomerConfig, which sends the new
 * status and puts the switch back if the request fails.
 */
package com.calvelin.xcamera.ui.workspace

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.widget.MySwitch
import com.calvelin.xcamera.ui.workspace.roadmap.GroupTrackSettingFragment
import com.calvelin.xcamera.ui.workspace.roadmap.RoadMapViewModel
import com.calvelin.xcamera.util.ToastUtils

import io.reactivex.functions.Consumer

class AddressSettingActivity : BaseActivity() {
    private var groupId = ""

    val viewModel: RoadMapViewModel by lazy { ViewModelProvider(this).get(RoadMapViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_setting)

        // A missing extra falls back to the current group from WorkGroupManager; both network
        // calls below send this id.
        groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().groupId

        findViewById<AppCompatImageView>(R.id.aivBack).setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<AppCompatTextView>(R.id.atvTrackContactService).setOnClickListener { view ->
            ContactUsFragment().show(supportFragmentManager, "photoRouteSetting")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<MySwitch>(R.id.setting_switch_track).setOnCheckedChangeByUserListener { isChecked ->
            viewModel.updateTrackEnable(isChecked) { findViewById<MySwitch>(R.id.setting_switch_track).activeSetChecked(it) }
            // The photo switch reports "on1"/"off1" instead, so the two switches can be told apart
            // in the analytics.
            viewModel.reportSettingClick(if (isChecked) "on" else "off")
        }
        findViewById<MySwitch>(R.id.setting_switch_photo).setOnCheckedChangeByUserListener { isChecked ->
            viewModel.reportSettingClick(if (isChecked) "on1" else "off1")
            if (isChecked) {
                // Checked maps to status 2 and unchecked to status 1.
                setCustomerConfig(2)
            } else {
                setCustomerConfig(1)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_track).setOnClickListener(ThrottledClickListener(View.OnClickListener { view ->
            viewModel.reportSettingClick("locus")
            GroupTrackSettingFragment.show(supportFragmentManager)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }))
        // The row stays unclickable until a response marks the user as an admin; the non-admin
        // branch never turns it back on.
        findViewById<RelativeLayout>(R.id.rl_track).isClickable = false

        viewModel.loadTrackSettings()
        viewModel.groupSettingResponse.observe(this) {
            // A null result from errorResponse means the response succeeded; on an error nothing
            // on screen changes.
            if (NetworkStatusUtil.errorResponse(this, it) == null) {
                if (it.data.isAdmin) {
                    findViewById<LinearLayout>(R.id.ll_group_setting).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_track_arrow).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_track).isClickable = true
                    // Only admins fetch the address config, so the photo switch is only synced for
                    // them.
                    getStatus()
                } else {
                    findViewById<ImageView>(R.id.iv_track_arrow).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_group_setting).visibility = View.GONE
                }
                // A null groupConfig counts as disabled because of the == true comparison.
                if (it.data.groupConfig?.enable == true) {
                    findViewById<TextView>(R.id.tv_track_status).text = "已开启"
                    findViewById<TextView>(R.id.tv_track_time).visibility = View.VISIBLE
                    // For example, startTime 08:00 and endTime 18:00 display as "08:00-18:00".
                    findViewById<TextView>(R.id.tv_track_time).text = "${it.data.groupConfig?.startTime}-${it.data.groupConfig?.endTime}"
                    findViewById<RelativeLayout>(R.id.rl_agree_mine).visibility = View.VISIBLE
                    // A null userConfig leaves the personal switch unchecked.
                    findViewById<MySwitch>(R.id.setting_switch_track).activeSetChecked(it.data.userConfig?.enable == true)
                } else {
                    findViewById<TextView>(R.id.tv_track_status).text = "未开启"
                    findViewById<TextView>(R.id.tv_track_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_track_time).text = ""
                    // With tracking off, the personal switch row is hidden but its checked state
                    // is left as it was.
                    findViewById<RelativeLayout>(R.id.rl_agree_mine).visibility = View.GONE
                }
            }
        }
    }

    fun getStatus() {
        // The subscription goes through addDisposable, unlike the one in setCustomerConfig, which is
        // disposed only at destroy.
        addDisposable(NetWorkServiceImplKt().addressConfig(groupId).subscribe({
            if (NetworkStatusUtil.errorResponse(this, it, false) == null) {
                if (it.data != null) {
                    // Only status 2 checks the switch, and any other value unchecks it; null data
                    // leaves the switch untouched.
                    if (it.data.confirmPoiStatus == 2) {
                        findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(true)
                    } else {
                        findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(false)
                    }
                }
            }
        }, ErrorToastConsumer))
    }

    // status 2 turns the photo address setting on, 1 turns it off; the switch is reverted on failure
    private fun setCustomerConfig(status: Int) {
        disposeOnDestroy(NetWorkServiceImplKt().requestGroupCustomerConfigSet(groupId, status).subscribe({
            // Throwing here routes a server-side error into the RxJava error handler below, so it
            // gets the same rollback as a network failure.
            NetworkStatusUtil.errorResponse(this, it)?.run { throw this }
            // Success sets the switch to the requested state again, and only enabling shows a
            // toast.
            if (status == 2) {
                findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(true)
                ToastUtils.showCustomToast("开启成功")
            } else {
                findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(false)
            }
        }, {
            // Rollback restores the opposite of the requested state; a failed request for status 2
            // leaves the switch unchecked.
            if (status == 2) {
                findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(false)
            } else {
                findViewById<MySwitch>(R.id.setting_switch_photo).activeSetChecked(true)
            }
            ToastUtils.showToastResId(R.string.net_work_data_error)
        }), this)
    }

    /**
     * A single stateless instance is shared by every subscription; it shows a toast and does not
     * rethrow.
     */
    object ErrorToastConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            ToastUtils.showToastResId(R.string.network_error_try_again)
        }

    }
}
