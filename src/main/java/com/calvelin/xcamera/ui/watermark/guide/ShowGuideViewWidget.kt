/*
 * Shows a location-problem guide that slides down over the camera preview, and handles its
 * buttons. onViewModelBinding captures the host activity, finds the views and forwards each
 * non-null GpsShowGuideBean from the "key_location_show_guide" store to the view model.
 * onDataChanged then fills the tip and button texts, and slides the guide in only when the
 * application model's showGuideMaps entry for that tip text is true. The displayed tip text is the
 * case key: the settings button chooses a fix by comparing it with string resources, and the
 * ignore button stores false for it so that the guide stays hidden. Permission requests run
 * through RxPermissions, with small predicate objects filtering and counting the results.
 */
package com.calvelin.xcamera.ui.watermark.guide

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.GpsShowGuideBean
import com.calvelin.xcamera.ui.OnRefreshLocation
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.PermissionPageManager
import com.calvelin.xcamera.util.settings.SettingsIntentHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class ShowGuideViewWidget(lifecycleOwner:LifecycleOwner):BasePreviewWidget<GpsShowGuideModel, GpsShowGuideWidget>(lifecycleOwner) {
    private var locationTipsView:TextView? = null
    private var goToSettingView:TextView? = null
    private var ignoreView:TextView? = null
    private var guideLocationView: View? = null
    /**
     * Null until onViewModelBinding assigns it, so every use below checks it or tolerates null.
     */
    var activity:FragmentActivity? = null
        private set

    override fun onDataChanged(state: WidgetState<GpsShowGuideModel>?) {
        super.onDataChanged(state)
        state?.data?.let {
            val guideBean = it as GpsShowGuideModel
            guideBean.guideBean?.let { guideBean ->
                locationTipsView?.text = guideBean.getValue()?.locationPermissionTip
                goToSettingView?.text = guideBean.getValue()?.getLocationPermissionSet
                // The map is keyed by the text just displayed. A missing key gives null, which is
                // not true, so the guide stays hidden until some entry is set to true, and an
                // entry set to false by handleLocationCancel keeps it hidden for that text.
                if(TodayApplication.getApplicationModel().showGuideMaps[locationTipsView?.text] == true) {
                    guideBean.getValue()?.let { bean -> showGuideView(bean.locationGuide,guideLocationView) }
                }
            }
        }
    }

    override fun getWidgetConfig(): WidgetLayoutConfig {
        return WidgetLayoutConfig(0).apply { layoutId = R.layout.layout_location_guide }
    }

    override fun getViewModelClass(): Class<GpsShowGuideWidget> {
        return GpsShowGuideWidget::class.java
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        // The host activity is used later for RxPermissions, the settings pages and the dialog.
        activity = context
        guideLocationView = findViewInContent(R.id.guideLocationView)
        locationTipsView = findViewInContent(R.id.locationTips)
        goToSettingView = findViewInContent(R.id.goToSetting)
        ignoreView = findViewInContent(R.id.ignore)
        // All three views share one listener. A click on the tip text matches neither branch of
        // onViewClicked, so only the base handling runs for it.
        ViewUtils.setOnClickListeners(getClickListener(),locationTipsView,goToSettingView,ignoreView)
        DataStores.observe(
            StoreKey.valueOf("key_location_show_guide", ProcessLifecycleOwner.get()),
            GpsShowGuideBean::class.java, Observer<GpsShowGuideBean> { tip ->
                if (tip != null) {
                    (viewModel as GpsShowGuideWidget?)?.updateGuide(tip)
                }
            }, this
        )
    }

    /** Slides the location guide away, as when another guide takes the screen. */
    fun hideGuideView() = showGuideView(false, guideLocationView)

    /**
     * Showing starts the slide-in and sets VISIBLE only when the animation ends. Hiding starts the
     * slide-out and sets GONE only at its end, so the view still counts as shown while it slides
     * away.
     */
    private fun showGuideView(show:Boolean, view:View?){
        if (show) {
            val animation = AnimationUtils.loadAnimation(TodayApplication.appContext, R.anim.slide_in_from_top)
            view?.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    view?.visibility = View.VISIBLE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        } else {
            // A guide that is not on screen (it or an ancestor not visible, or detached) returns
            // early, so hide calls on a hidden guide start no slide-out. A null view falls
            // through, and the animation is loaded but never started.
            if (view != null && view.isShown.not()) {
                return
            }
            val animation = AnimationUtils.loadAnimation(TodayApplication.appContext, R.anim.slide_out_to_top)
            view?.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    view?.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }


    override fun onViewClicked(view: View) {
        super.onViewClicked(view)
        // Views are matched by reference against the cached fields.
        if (view == ignoreView) {
            // If locationTipsView is null, Kotlin's nullable toString() yields "null", which
            // matches no case, so only the hide and the map update in handleLocationCancel take
            // effect.
            handleLocationCancel(locationTipsView?.text.toString())
        } else if (view == goToSettingView) {
            handleLocationTip(locationTipsView?.text.toString())
        }
    }


    /**
     * The guide is hidden first in every case. Text that matches none of the four resources only
     * hides it.
     */
    private fun handleLocationTip(text: String) {
        showGuideView(false, guideLocationView)
        if (TextUtils.equals(UiUtils.getString(R.string.no_location_permission), text)) {
            EventReporter.reportLocRemindClick("goFix", "errorAceesOff")
            // requestLocationPermission may send the user to the system settings instead of
            // showing a permission prompt.
            requestLocationPermission()
            showGuideView(false, guideLocationView)
        } else if (TextUtils.equals(UiUtils.getString(R.string.open_GPS), text)) {
            EventReporter.reportLocRemindClick("goFix", "errorServicesOff")
            PermissionPageManager.openLocationSettings(activity)
            showGuideView(false, guideLocationView)
        } else if (TextUtils.equals(UiUtils.getString(R.string.loc_weak_change_loc_status), text)) {
            val title = UiUtils.getString(R.string.gps_open_tip)
            val errorTip = UiUtils.getString(R.string.gps_open_forbid_tip)
            val btnText = UiUtils.getString(R.string.gps_open)
            // This case opens the explanatory dialog and, unlike the other three cases, reports no
            // click event.
            showLocWifiStatusDialog(text, R.drawable.improve_guide_tunon_gps, title, errorTip, btnText)
        } else if (TextUtils.equals(UiUtils.getString(R.string.no_location_without_network), text)) {
            EventReporter.reportLocRemindClick("goFix", "errorOthers")
            // The is-check already excludes null. Hosts that do not implement OnRefreshLocation
            // get only the hide.
            if (activity != null && activity is OnRefreshLocation) {
                (activity as OnRefreshLocation).refreshLocation(null)
            }
        }
    }

    private fun handleLocationCancel(text: String) {
        showGuideView(false, guideLocationView)
        // The flag is written for any text, including unmatched ones. It is what onDataChanged
        // reads, so this text's guide will not slide in again while the map holds false.
        TodayApplication.getApplicationModel().showGuideMaps[text] = false
        if (TextUtils.equals(UiUtils.getString(R.string.no_location_permission), text)) {
            EventReporter.reportLocRemindClick("cancel", "errorAceesOff")
        } else if (TextUtils.equals(UiUtils.getString(R.string.open_GPS), text)) {
            EventReporter.reportLocRemindClick("cancel", "errorServicesOff")
        } else if (TextUtils.equals(UiUtils.getString(R.string.loc_weak_change_loc_status), text)) {
        } else if (TextUtils.equals(UiUtils.getString(R.string.no_location_without_network), text)) {
            EventReporter.reportLocRemindClick("cancel", "errorOthers")
        }
    }

    /**
     * Same effect as hideGuideView.
     */
    fun hideGuide(){
        showGuideView(false, guideLocationView)
    }

    private fun showLocWifiStatusDialog(status: String, drawbleID: Int, tipOpen: String, forbidTip: String, openTip: String) {
        // No dialog is shown without a live activity, because CommonDialogs needs it as the host.
        if (activity == null || activity?.isDestroyed == true) {
            return
        }
        CommonDialogs.showDialog(activity, R.layout.wifi_gps_open_guide, object : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val ivGuide = holder.getView<AppCompatImageView>(R.id.ivGuide)
                val tvGuideTip = holder.getView<AppCompatTextView>(R.id.tvGuideTip)
                val tvGuideForbidTip = holder.getView<AppCompatTextView>(R.id.tvGuideForbidTip)

                ivGuide.setImageResource(drawbleID)
                tvGuideTip.text = tipOpen
                tvGuideForbidTip.text = forbidTip
                val cancelTv = holder.getView<View>(R.id.btnCancel)
                cancelTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismissDialog()
                    }
                })
                val okTv = holder.getView<AppCompatButton>(R.id.btnConfirm)
                okTv.text = openTip
                okTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Its only caller passes the weak-status text, so confirming opens the
                        // location settings. The dialog is dismissed in either case.
                        if (TextUtils.equals(status, UiUtils.getString(R.string.loc_weak_change_loc_status))) {
                            PermissionPageManager.openLocationSettings(activity)
                        }
                        dialog.dismissDialog()
                    }
                })
            }
        }, true)
    }


    private fun requestLocationPermission() {
        // Returns when the activity is not bound yet, because RxPermissions needs a
        // FragmentActivity.
        val context = activity as? FragmentActivity
        if (context == null) {
            return
        }

        // If neither fine nor coarse location is granted, the user goes to the settings screen, so
        // the request below runs only when at least one of them is already granted.
        val rxPermission = RxPermissions(context)
        // Neither location permission is granted: send the user to the system settings instead
        if (!rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            && !rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            SettingsIntentHelper.openSettingsSafely(context)
            return
        }

        // requestEach emits one Permission per name. Each item triggers a separate one-item
        // subscription that shows the rationale for permanently denied permissions, and the
        // original item passes on unchanged. The granted items are then counted, and the count
        // passes only if it equals the two requested names. Example: fine granted and coarse
        // denied with no rationale gives a rationale for coarse and a count of 1, so the Maybe
        // completes empty.
        rxPermission.requestEach(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .concatMap { permission ->
                Observable.just(permission)
                    .filter(FilterPermissionDenied)
                    .doOnNext { permissionState -> PermissionHelper.showPermissionRationale(
                        this@ShowGuideViewWidget.context,
                        permissionState.name
                    ) }
                    .subscribe()
                Observable.just(permission)
            }
            .filter(FilterPermissionGranted)
            .count()
            .filter(FilterGrantedPermissionsCount(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ))
            .doOnSuccess(GetGrantedPermissionsCount)
            .subscribe()
    }

    /**
     * True only for a denial where the system would not show a rationale, so the custom rationale
     * appears just for that case and not for an ordinary first refusal.
     */
    object FilterPermissionDenied : Predicate<Permission> {
        override fun test(permission: Permission): Boolean {
            return !permission.granted && !permission.shouldShowRequestPermissionRationale
        }
    }

    private object FilterPermissionGranted : Predicate<Permission> {
        override fun test(permission: Permission): Boolean {
            return permission.granted
        }
    }

    /**
     * The count must equal the array length. With the two names passed above, only a count of 2
     * passes.
     */
    private class FilterGrantedPermissionsCount(private val permissions: Array<String>) : Predicate<Long> {
        override fun test(grantedPermissionsCount: Long): Boolean {
            return grantedPermissionsCount == permissions.size.toLong()
        }
    }

    /**
     * Reached only when every requested permission was granted, and the body takes no action with
     * the count.
     */
    private object GetGrantedPermissionsCount : Consumer<Long> {
        override fun accept(grantedPermissionsCount: Long?) {
        }
    }
}
