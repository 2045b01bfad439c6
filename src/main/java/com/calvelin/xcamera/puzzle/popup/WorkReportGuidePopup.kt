/*
 * Shows a bottom-style guide popup whose content holds a horizontal list of theme previews. The
 * static show checks storage read permission and a non-null activity before it builds the popup.
 * showFlag is set both when permission is missing and when the popup is shown. initViews creates
 * the adapter and registers the popup as a lifecycle observer, so pausing the activity dismisses
 * it. The dismiss listener then unregisters the observer and reports true to the caller's
 * consumer.
 */
package com.calvelin.xcamera.puzzle.popup

import android.Manifest
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.adapter.PreviewAdapter
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.util.PermissionHelper

/**
 * 工作汇报引导弹窗
 */
class WorkReportGuidePopup(
    val activity: FragmentActivity,
    val currentTheme: PuzzleItemType
) : EasyPopup(activity), LifecycleObserver {

    private val tag = WorkReportGuidePopup::class.java.simpleName

    /**
     * Stays null until initViews runs with a non-null view.
     */
    var adapter: PreviewAdapter? = null
        private set

    override fun initViews(view: View?, popup: EasyPopup?) {
        Xlog.d(tag, "initViews")
        super.initViews(view, popup)
        view?.let {
            val previewRv = it.findViewById<RecyclerView>(R.id.previewRv)
            previewRv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = PreviewAdapter(activity, currentTheme)
            previewRv.adapter = adapter
            activity.lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        dismiss()
    }

    companion object {
        /**
         * Set to true on the no-permission path and the shown path, and never reset in this class;
         * a null activity leaves it as it was.
         */
        var showFlag = false

        fun show(activity: FragmentActivity?, currentTheme: PuzzleItemType, callBackConsumer: Consumer<Boolean>): WorkReportGuidePopup? {
            if (!PermissionHelper.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Xlog.d("WorkReportGuidePopup", "no permission")
                showFlag = true
                return null
            }
            if (activity == null) {
                return null
            }
            Xlog.d("WorkReportGuidePopup", "showFlag is true")
            showFlag = true
            val popup = WorkReportGuidePopup(activity, currentTheme)
            popup
                .setContentView(activity, R.layout.layout_guide_puzzle_ab_test, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDimEnable(true)
                .setOnDismissListener {
                    // This pairs with the addObserver in initViews, so a dismissed popup no longer
                    // reacts to the activity's pause events.
                    activity.lifecycle.removeObserver(popup)
                    notifyConsumer(callBackConsumer)
                }
                .apply()
            return popup
        }

        private fun notifyConsumer(callBackConsumer: Consumer<Boolean>) {
            callBackConsumer.accept(true)
        }
    }
}
