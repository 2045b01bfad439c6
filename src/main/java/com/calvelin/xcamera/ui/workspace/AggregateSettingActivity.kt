/*
 * Lets the user choose how the current work group's photos are grouped: mode 0 checks the by-time
 * radio button and mode 1 the by-custom-site one. The starting mode comes from the "aggregate"
 * intent extra. currentMode changes only inside success callbacks of GroupApi requests, so it
 * follows what the server accepted. Leaving by the back icon or the back key records an action,
 * then returns AGG_RESULT_CODE with the final mode, plus a showRemind flag when that mode differs
 * from the starting one.
 */
package com.calvelin.xcamera.ui.workspace

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.camera.GroupApi
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.workgroup.GroupGuideDialog
import com.calvelin.xcamera.util.ContactUtil
import com.calvelin.xcamera.util.RxUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class AggregateSettingActivity : BaseActivity() {

    /**
     * Built on first use, so every recordAction call goes through one GroupViewModel from this
     * activity's ViewModelProvider.
     */
    val viewModel: GroupViewModel by lazy {
        ViewModelProvider(this).get(GroupViewModel::class.java)
    }
    /**
     * Read once in onCreate; the update requests use this copy, while the recordAction calls
     * re-read WorkGroupManager each time.
     */
    var groupID = ""
    /**
     * Mode passed in by the caller, compared with currentMode on exit.
     */
    private var initialMode = 0
    private var currentMode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aggregate_setting)
        // Writes false to the key_is_first_time_aggregate_ab preference on every open of this
        // screen.
        PrefsStore.setBooleanPref(getString(R.string.key_is_first_time_aggregate_ab), false)
        groupID = WorkGroupManager.getInstance().groupId
        initialMode = intent.getIntExtra("aggregate", 0)
        currentMode = initialMode
        // Any other extra value leaves the radio buttons as the layout sets them, while
        // currentMode still holds that value.
        if (initialMode == 0) {
            findViewById<RadioButton>(R.id.rbGroupByTime).isChecked = true
        } else if (initialMode == 1) {
            findViewById<RadioButton>(R.id.rbGroupByCustomSite).isChecked = true
        }
        initViews()
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.aivBack).setOnClickListener { onBackClicked(it) }
        findViewById<AppCompatImageView>(R.id.aivContactUs).setOnClickListener { onContactUsClicked(it) }
        findViewById<AppCompatImageView>(R.id.aivGroupByTime).setOnClickListener { onGroupByTimeClicked(it) }
        findViewById<AppCompatImageView>(R.id.aivGroupByCustomSite).setOnClickListener { onGroupByCustomSiteClicked(it) }
    }

    /**
     * Same steps as onBackClicked but without click tracking; the result is set before finish so
     * the caller receives it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            viewModel.recordAction("back", WorkGroupManager.getInstance().groupId, currentMode)
            val intent = Intent()
            // Example: starting at 0 and switched to 1 gives showRemind=true and
            // newAggregateMode=1; switching back to 0 before leaving sends only
            // newAggregateMode=0.
            if (initialMode != currentMode) {
                intent.putExtra("showRemind", true)
            }
            intent.putExtra("newAggregateMode", currentMode)
            setResult(AGG_RESULT_CODE, intent)
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends the group-state update (1 if aggregate, else 0) and the location-state update (2 if
     * aggregate, else 1) together through zip with delayError set, so an error surfaces only after
     * both have finished. The chain shows a loading indicator, is bound to this activity and is
     * auto-disposed with it. Only the group-state success callback touches the UI, and only when
     * aggregate is false, moving back to by-time mode. Any error shows a toast.
     */
    private fun combineGroupState(aggregate: Boolean) {
        RxUtils.autoUnObserver(
            RxUtils.withLoading(
                RxUtils.bindContext(
                    Observable.zip(
                        RxUtils.onSuccess(GroupApi.updateGroupState(groupID, if (aggregate) 1 else 0)) {
                            if (!aggregate) {
                                currentMode = 0
                                findViewById<RadioButton>(R.id.rbGroupByTime).isChecked = true
                                findViewById<RadioButton>(R.id.rbGroupByCustomSite).isChecked = false
                            }
                        },
                        GroupApi.updateLocationState(groupID, if (aggregate) 2 else 1),
                        BiFunction { t1: BaseResponse<*>, t2: BaseResponse<*> -> t1 to t2 }, true
                    ), this
                ).doOnError {
                    ToastUtils.showToast("网络异常")
                }, this, false
            ).subscribe(), this
        )
    }

    /**
     * Wraps only the group-state update in a loading indicator and binds it to the activity
     * lifecycle; the caller adds success handling and subscribes.
     */
    private fun requestGroupData(groupMode: Int): Observable<BaseResponse<BaseResponseData>> {
        return RxUtils.bindLifecycle(
            RxUtils.withLoading(GroupApi.updateGroupState(groupID, groupMode), this, false), this
        )
    }

    companion object {
        /**
         * AGG_RESULT_CODE is the code both back paths pass to setResult.
         */
        const val AGG_REQUEST_CODE = 1030 - 344
        const val AGG_RESULT_CODE = 1090 - 144
    }

    private fun onBackClicked(v: View) {
        viewModel.recordAction("back", WorkGroupManager.getInstance().groupId, currentMode)
        val intent = Intent()
        if (initialMode != currentMode) {
            intent.putExtra("showRemind", true)
        }
        intent.putExtra("newAggregateMode", currentMode)
        setResult(AGG_RESULT_CODE, intent)
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Opens the contact flow with a fixed topic string and records the action without a mode
     * argument.
     */
    private fun onContactUsClicked(v: View) {
        ContactUtil.contactUs(this, "工作圈照片展示规则")
        viewModel.recordAction("contactUs", WorkGroupManager.getInstance().groupId)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A request is sent only when by-time is not already checked, and the radio button moves only
     * after the server succeeds. The action is recorded on every tap.
     */
    private fun onGroupByTimeClicked(v: View) {
        if (!findViewById<RadioButton>(R.id.rbGroupByTime).isChecked) {
            combineGroupState(false)
        }
        viewModel.recordAction("timeGrouping", WorkGroupManager.getInstance().groupId)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onGroupByCustomSiteClicked(v: View) {
        if (!findViewById<RadioButton>(R.id.rbGroupByCustomSite).isChecked) {
            // The guide dialog shows only while this preference is true, and the flag is cleared
            // right after show, so later taps skip it unless the preference is set again. Its go
            // button dismisses the dialog and opens PreviewActivity.
            if (PrefsStore.getBooleanPref(getString(R.string.key_is_first_time_aggregate_by_client))) {
                GroupApi.newGuideDialog("员工将在【拜访模式】下拍照"
                    , "员工到店拍照完成，需点击【完成拜访】\n确保照片分组准确"
                    , R.drawable.first_guide_graph
                    , preText = "我知道了"
                    , goText = "去拍照试试",
                    preListener = Observer<GroupGuideDialog> {
                        it.dismiss()
                    },
                    goListener = Observer<GroupGuideDialog> {
                        it.dismiss()
                        PreviewActivity.start(this)
                    })
                    .show(supportFragmentManager, "agg_first_guide")
                PrefsStore.setBooleanPref(getString(R.string.key_is_first_time_aggregate_by_client), false)
            }
            // Runs whether or not the dialog was shown; on success currentMode becomes 1 and the
            // two radio buttons swap.
            RxUtils.onSuccess(requestGroupData(1)) {
                currentMode = 1
                findViewById<RadioButton>(R.id.rbGroupByCustomSite).isChecked = true
                findViewById<RadioButton>(R.id.rbGroupByTime).isChecked = false
            }.subscribe()
        }
        viewModel.recordAction("customerGrouping", WorkGroupManager.getInstance().groupId)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
