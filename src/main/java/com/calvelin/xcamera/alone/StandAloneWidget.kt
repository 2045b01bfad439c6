/*
 * Runs a tip overlay on the camera preview that shows either a full banner or a collapsed mini
 * tip, both of which open the stand-alone report screen. Binding looks up the views, then observes
 * two data-store keys: a full query result that sets the photo count, and per-photo deltas that
 * shift it and may collapse the tip. The count is kept in a local field for event reporting and is
 * also pushed to the presenter, whose live data reaches onDataChanged to fill the banner text.
 * Taps check storage permission before the report opens, and collapsing the tip stores today's
 * date in preferences.
 */
package com.calvelin.xcamera.alone

import android.Manifest
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.alone.dao.PhotoQueryResult
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.BasePreviewWidget
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.PermissionHelper
import java.util.Date

/**
 * Tip shown over the camera preview that leads to the stand-alone photo report.
 */
@SuppressLint("NonConstantResourceId")
class StandAloneWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<StandAloneViewModel, PhotoCountPresenter>(lifecycleOwner) {


    private var fullTipContainer: View? = null
    private var fullTipText: AppCompatTextView? = null
    private var miniTipText: AppCompatTextView? = null
    private var arrowView: View? = null
    private var nowButton: View? = null
    private var closeButton: View? = null

    private var photoCount = 0
    private var tipEnabled = true

    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the binding day as yyyyMMdd, both compared with and written to the stored show date;
     * it is not refreshed if the widget stays alive past midnight.
     */
    private var todayDate: String = ""
    private val showDurationMillis = 5 * 1000L
    private val threshold = 1
    private val dateFormat = java.text.SimpleDateFormat("yyyyMMdd")

    override fun onViewModelBinding() {
        fullTipContainer = findViewInContent(R.id.full_tip_container)
        fullTipText = findViewInContent(R.id.fullTextTip)
        nowButton = findViewInContent(R.id.viewNow)
        miniTipText = findViewInContent(R.id.mini_tip)
        arrowView = findViewInContent(R.id.arrow)
        closeButton = findViewInContent(R.id.close)

        todayDate = dateFormat.format(Date())
        // A stored show date equal to today starts the widget collapsed to the mini tip.
        if (PrefsStore.getSaFullTipShowDate() == todayDate) {
            showTipViews()
        }


        nowButton?.setOnClickListener {
            // When permission is missing, a request is issued and this tap does nothing, so the
            // user has to tap again after granting it.
            if (!ensureStoragePermission()) {
                return@setOnClickListener
            }
            launchReport()
            EventReporter.reportDailyReportPopClick("checkNow", photoCount)
        }
        miniTipText?.setOnClickListener {
            if (!ensureStoragePermission()) {
                return@setOnClickListener
            }
            launchReport()
            EventReporter.reportDailyReportPopClick("takenXPhoto", photoCount)
        }
        DataStores.observe(
            StoreKey.valueOf(
                "stand_alone_photo",
                ProcessLifecycleOwner.get()
            ), PhotoQueryResult::class.java, {
                // Only results with limit -1 replace the count; results with any other limit are
                // ignored here.
                if (it.limit == -1) {
                    photoCount = it.count
                    (viewModel as? PhotoCountPresenter)?.setCount(it.count)
                }
            }, this
        )
        DataStores.observe(
            StoreKey.valueOf(
                "stand_alone_photo_delta",
                ProcessLifecycleOwner.get()
            ), Int::class.javaObjectType, {
                // The delta is signed, so both the local count and the presenter count move down
                // as well as up.
                photoCount += it
                (viewModel as? PhotoCountPresenter)?.adjustCount(it)
                val countBeforeAdd = (viewModel as? PhotoCountPresenter)?.data?.countLiveData?.value
                if (countBeforeAdd != null) {
                    // Only a single-photo increment collapses the tip: a delta of 1 with a
                    // presenter count of 1 or more marks today as shown, while a delta of -1, or a
                    // count that is null or 0, leaves the tip as it is.
                    if (it == 1 && countBeforeAdd >= threshold) {
                        PrefsStore.setSaFullTipShowDate(todayDate)
                        showTipViews()
                    }
                }
            }, this
        )
        closeButton?.setOnClickListener {
            // Collapses the tip and stores today's date, so any later binding on the same day also
            // starts with the mini tip.
            showTipViews()
            PrefsStore.setSaFullTipShowDate(todayDate)
            EventReporter.reportDailyReportPopClick("close", photoCount)
        }
    }

    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.layout_stand_alone_tip
        return config
    }

    override fun getViewModelClass(): Class<PhotoCountPresenter> {
        return PhotoCountPresenter::class.java
    }

    override fun onDataChanged(e: WidgetState<StandAloneViewModel>?) {
        super.onDataChanged(e)
        (e?.data as? StandAloneViewModel)?.countLiveData?.consume()?.let {
            fullTipText?.text = String.format(UiUtils.getString(R.string.stand_alone_full_tip),
                it.value)
        }
    }


    private fun showTipViews() {
        fullTipContainer?.visibility = GONE
        miniTipText?.visibility = VISIBLE
        arrowView?.visibility = VISIBLE
    }

    /**
     * The report gets its totals and time range from StandAloneManager, not from this widget's
     * photoCount.
     */
    private fun launchReport() {
        StandAloneReportActivity.start(
            StandAloneManager.photoCount,
            StandAloneManager.addressList.size,
            StandAloneManager.oldestTime,
            StandAloneManager.newestTime
        )
    }

    /**
     * Returns true without any check when the owner is not a FragmentActivity, and also when
     * permission is already held; otherwise it requests WRITE_EXTERNAL_STORAGE and returns false.
     */
    private fun ensureStoragePermission():Boolean {
        var owner = lifecycleOwner
        if(owner is FragmentActivity){
            val hasPermission = PermissionHelper.hasStoragePermission(owner)
            if(!hasPermission){
                PermissionHelper.requestPermissions(owner, *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return false
            }
        }
        return true
    }

}
