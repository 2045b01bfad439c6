/*
 * Tracks the customer a shot is being recorded as a visit to, and decides after each shot whether
 * to ask the user to pick a nearby customer. handleCustomerVisit uses hasUnconfirmedPoi to decide
 * whether to open NearbyCustomerListBottomSheet, whose callback stores the pick in groupId,
 * locationId and customerName and sets visitedTipShowing. The tip state is published as a
 * CustomerVisitedTipBean under "key_customer_visited_tip". onShootStatusUpdate refreshes the
 * location ids and hides the tip, reset clears all the state, and buildGroupLocation packs the
 * stored ids for the watermark.
 */
package com.calvelin.xcamera.ui.camera

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.data.model.bean.CustomerVisitedTipBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.customer.NearbyCustomerListBottomSheet
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.isShootConfirmMode
import com.calvelin.xcamera.util.ToastUtils

object CustomerVisitedManager {
    var groupId: String = ""
    var locationId: String = ""
    var customerName: String = ""
    var visitedTipShowing: Boolean = false
    /**
     * Only this object can set it; it starts empty and is replaced from
     * PrefsStore.getLocationLatLng in onShootStatusUpdate.
     */
    var customerLocationIds: Array<out String>? = emptyArray()
        private set

    /**
     * 判断是否有 未签到的COP
     */
    fun hasUnconfirmedPoi(): Boolean {
        val workGroupSyncs = PrefsStore.WorkGroupSettings.getWorkGroupSyncList()
        if (workGroupSyncs != null) {
            for (it in workGroupSyncs) {
                val groupWatermark = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
                // A group counts when it is synced and either onlyGroupWatermark is 0 or its
                // group_id equals the selected group watermark's groupId.
                val syncCounts = it.is_sync && (it.onlyGroupWatermark == 0 || groupWatermark?.groupId == it.group_id)
                val confirmPoiConfig = it.confirmPoiConfig
                val hasUnConfirmPoi = confirmPoiConfig != null && confirmPoiConfig.confirmPoiStatus == 2 && syncCounts
                // While a customer tip is showing, this is never true, so the method returns false
                // and no new pick is requested.
                if (hasUnConfirmPoi && !visitedTipShowing) {
                    return true
                }
            }
        }
        return false
    }


    fun reset() {
        visitedTipShowing = false
        groupId = ""
        locationId = ""
        customerName = ""
        // Publishes a hidden tip so observers clear it; the bean is tied to the process lifecycle
        // rather than to an activity.
        DataStores.put(
            "key_customer_visited_tip",
            ProcessLifecycleOwner.get(),
            CustomerVisitedTipBean::class.java,
            CustomerVisitedTipBean(false, "")
        )
    }

    fun onShootStatusUpdate(shootStatus: ShootStatus, resultCode: Int) {
        // Location ids refresh on a confirmed non-puzzle shot, on a cancel, or on a confirmed
        // puzzle shot whose resultCode is 0.
        if ((ShootModes.isConfirmed(shootStatus.status) && !shootStatus.mode.isPuzzleMode())
            || shootStatus.cancel
            || (ShootModes.isConfirmed(shootStatus.status) && shootStatus.mode.isPuzzleMode() && resultCode == 0)
        ) {
            customerLocationIds = PrefsStore.getLocationLatLng()
            Logger.i("CustomerVisitedManager", "update consumer location shootStatus $shootStatus")
        }
        // Hides a showing tip on cancel, on any confirmed puzzle shot, or on a confirmed shot when
        // confirmation is required; visitedTipShowing itself is not changed here.
        if ((shootStatus.cancel
                    || (ShootModes.isConfirmed(shootStatus.status) && shootStatus.mode.isPuzzleMode())
                    || (PrefsStore.isShootNeedConfirm() && ShootModes.isConfirmed(
                shootStatus.status
            ))) && visitedTipShowing
        ) {
            DataStores.put(
                "key_customer_visited_tip",
                ProcessLifecycleOwner.get(),
                CustomerVisitedTipBean::class.java,
                CustomerVisitedTipBean(false, "")
            )
        }
    }

    fun handleCustomerVisit(
        activity: FragmentActivity, shootResultExt: ShootResultExt, isVideo: Boolean
    ): Int {
        // A video of duration 65999 or more skips the customer pick, only republishing a showing
        // tip, and returns 1.
        if (isVideo && shootResultExt.videoInfo!!.duration >= 65999) {
            if (visitedTipShowing) {
                val customerVisitedTipBean = CustomerVisitedTipBean(true, customerName)
                with(LifecycleStore) { (activity.application).put("key_customer_visited_tip", customerVisitedTipBean) }
            }
            return 1
        }
        // The sheet opens only if an unconfirmed point exists, the user has not skipped it for
        // this result, confirm mode is off and the watermark id is not "54".
        if (hasUnconfirmedPoi() && !shootResultExt.ignoreCustomerLocation && !activity.isShootConfirmMode() && PrefsStore.getWaterMarkId() != "54"
        ) {
            NearbyCustomerListBottomSheet.show(activity) {
                if (it != null) {
                    visitedTipShowing = true
                    customerName = it.customerName
                    val visitedTipBean = CustomerVisitedTipBean(true, it.customerName)
                    groupId = it.groupID
                    locationId = it.customerID
                    with(LifecycleStore) { (activity.application).put("key_customer_visited_tip", visitedTipBean) }
                } else {
                    shootResultExt.ignoreCustomerLocation = true
                }
                // In both branches the result is stored on the activity under
                // "key_shoot_photo_result" for the code waiting on it.
                with(LifecycleStore) { (activity).set("key_shoot_photo_result", shootResultExt) }
            }
            // Returns 0 while the pick is pending; if ignoreCustomerLocation was already true it
            // returns 1.
            return if (shootResultExt.ignoreCustomerLocation) 1 else 0
        }

        val groupLocation = WatermarkContent.GroupLocation()
        // A customer was picked earlier, so the visit is confirmed with a toast and the tip is
        // published again.
        if (visitedTipShowing) {
            ToastUtils.showCustomToast("确认拜访$customerName")
            groupLocation.locationID = locationId
            groupLocation.groupID = groupId
            val visitedTipBean = CustomerVisitedTipBean(true, customerName)
            with(LifecycleStore) { (activity.application).put("key_customer_visited_tip", visitedTipBean) }
        }
        return 1
    }

    /**
     * Uses the last stored ids, which are empty strings after reset.
     */
    fun buildGroupLocation(): WatermarkContent.GroupLocation {
        val groupLocation = WatermarkContent.GroupLocation()
        groupLocation.groupID = groupId
        groupLocation.locationID = locationId
        return groupLocation
    }
}
