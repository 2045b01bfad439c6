/*
 * Shows a modal, non-cancelable progress dialog whose bar advances on a timer rather than from
 * real work, titled with the stored unfreeze day count. Attaching to the window starts an Rx
 * interval that raises the bar; detaching or showCompleted stops it, and showCompleted also
 * switches the title and button to a finished state. Views are looked up in onCreate, so
 * setCloseListener does nothing until the dialog has been shown once.
 */
package com.calvelin.xcamera.base.dialogs

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.uikit.btn.XHeyButton
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import com.calvelin.android.framework.log.JsonHelper

/**
 * 天前照片解冻时的假进度loading
 */
class FakeLoadingDialogWithProgress(context: Context) : AppCompatDialog(context, R.style.DepartAddDialog) {
    private var progressValue = 0
    private val progressIncrement = 2
    /**
     * Integer division: (2 * 60) / 100 is 120 / 100, which is 1, so the bar ticks once per second
     * and reaches 100 after 50 ticks, about 50 seconds.
     */
    private val progressInterval = (progressIncrement * 60) / 100
    private var progressTimerDisposable: Disposable? = null
    private var closeButton: XHeyButton? = null
    private var progressView: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_with_progress_common)
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        val window = window
        setCancelable(false)
        window?.setGravity(Gravity.CENTER)
        window?.attributes = layoutParams

        // The day count is read once here, so a later change to the preference does not update an
        // already created dialog.
        findViewById<AppCompatTextView>(R.id.tv_loading_tittle)?.text = "${PrefsStore.getUnfreezeDays()}天前照片正在准备中"

        progressView = findViewById(R.id.dialog_loading_progress_bar)
        closeButton = findViewById(com.calvelin.xcamera.uikit.R.id.close)

        // This default close action is replaced entirely, not chained, when setCloseListener is
        // called.
        closeButton?.setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each tick adds 2; the tick that would push the value to 102 disposes the subscription
        // instead of touching the bar, so it stops at 100.
        progressTimerDisposable = Observable.interval(progressInterval.toLong(), TimeUnit.SECONDS).subscribe {
            progressValue += progressIncrement
            if (progressValue <= 100) {
                progressView?.progress = progressValue
            } else {
                progressTimerDisposable?.dispose()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticking once the dialog leaves the window, however it was dismissed.
        progressTimerDisposable?.dispose()
    }

    fun showCompleted() {
        findViewById<AppCompatTextView>(R.id.tv_loading_tittle)?.text = "${PrefsStore.getUnfreezeDays()}天前照片处理完成"
        closeButton?.setText("好的")
        progressView?.progress = 100
        // Disposing here keeps a pending tick from overwriting the completed state.
        progressTimerDisposable?.dispose()
    }

    fun setCloseListener(listener: View.OnClickListener) {
        closeButton?.setOnClickListener(ThrottledClickListener(listener))
    }

    fun showAndTrack(from: String, groupId: String?) {
        super.show()
        // Shows first, then logs the pop-up event with the group ID, which may be null, and the
        // page type passed as from.
        Xlog.track("show_pop_unfreeze_photos_of_90_days_before", JsonHelper.JsonBuilder().put("groupID", groupId).put("pageType", from).getJson())
    }

}
