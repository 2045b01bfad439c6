/*
 * Shows a translucent, title-less dialog pinned to the top of the screen that holds the location
 * guide banner. Tapping the banner opens LocationSettingActivity and logs a click event, and each
 * resume starts a three-second timer that dismisses the dialog. The caller sets topMargin before
 * showing the dialog. That value both pushes the banner down inside the layout and is added to the
 * window height.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.setting.LocationSettingActivity
import com.calvelin.xcamera.util.toIntDimen
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LocationSwitchGuideFragment : DialogFragment() {
    private val tag = "LocationSwitchGuideFragment"
    /**
     * Kept only in memory, not in the saved-state Bundle, so a fragment the system recreates falls
     * back to 0. setTopMargin must run before onActivityCreated and onViewCreated read it.
     */
    private var topMargin: Int = 0

    fun setTopMargin(topMargin: Int) {
        this.topMargin = topMargin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.instance.logDebug(tag, "marginTop=${topMargin}")
        // The height is the banner allowance plus the offset. If 78f.toIntDimen() yields 234 and
        // topMargin is 120, the window is 354 tall, so the banner fits below the margin.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 78f.toIntDimen() + topMargin)
        dialog?.window?.setGravity(Gravity.TOP)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_location_inaccurate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutLogLocation = requireView().findViewById<FrameLayout>(R.id.fl_location_switch_guide)
        // The cast assumes the banner's parent supplies margin-capable layout params. Reassigning
        // layoutParams afterwards makes the view request a new layout.
        val layoutParams = layoutLogLocation.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        layoutLogLocation.layoutParams = layoutParams
        layoutLogLocation.setOnClickListener {
            startActivity(Intent(context, LocationSettingActivity::class.java))
            ServiceLocator.getInstance(LogService::class.java).logInfo("show_location_choose_pop_click")
        }
    }

    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes
        // Assignment replaces every existing flag with FLAG_NOT_FOCUSABLE alone. Key input
        // therefore stays with the window behind, and touches outside this top strip pass through
        // to it.
        params?.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog?.window?.attributes = params
    }

    private var timerDisposable: Disposable? = null
    override fun onResume() {
        super.onResume()
        // Disposing the previous subscription first means each resume restarts the countdown
        // instead of stacking timers. dismissAllowingStateLoss avoids a failure if the timer fires
        // after state was saved.
        timerDisposable?.dispose()
        // 3 秒后自动关闭
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribe {
            dismissAllowingStateLoss()
        }
        timerDisposable?.disposeOnDestroy(this)
    }
}
