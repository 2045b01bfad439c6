/*
 * Shows a non-cancelable loading dialog with a progress bar, an optional tip and an optional
 * message. The tip and message are read only in onCreate, so set them before the dialog is first
 * shown. Progress and close-listener calls reach views only after onCreate; earlier calls do
 * nothing because the views are still null.
 */
package com.calvelin.xcamera.base.dialogs

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R

class LoadingDialogWithProgress(context: Context) :
    AppCompatDialog(context, R.style.DepartAddDialog) {
    private var progressBar: ProgressBar? = null
    private var closeView: View? = null
    private var tipView: View? = null
    private var showTip: Boolean = false
    private var message = ""

    fun setShowTip(show: Boolean) {
        showTip = show
    }

    fun setMessage(text: String) {
        message = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_with_progress)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.setGravity(Gravity.CENTER)
            window?.attributes = this
        }
        // Back presses and outside touches do not dismiss it, so callers must dismiss it
        // themselves, for example from the close listener.
        setCancelable(false)
        progressBar = findViewById(R.id.simpleProgressBar)
        closeView = findViewById(R.id.close)
        tipView = findViewById(R.id.shareLinkTip)
        if (showTip) {
            tipView?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the dialog height stays the
            // same whatever showTip is.
            tipView?.visibility = View.INVISIBLE
        }
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty((message))) {
            val tipTextView = findViewById<AppCompatTextView>(R.id.tv_loading_message)
            tipTextView?.text = message
        }
    }

    fun setProgress(progress: Int) {
        progressBar?.progress = progress
    }

    fun setCloseListener(listener: View.OnClickListener) {
        closeView?.setOnClickListener(ThrottledClickListener(listener))
    }
}
