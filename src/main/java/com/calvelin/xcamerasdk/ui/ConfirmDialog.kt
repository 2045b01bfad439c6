/*
 * Shows a modal dialog that back presses and outside taps cannot close, with an optional title, an
 * optional message and one confirm button whose label and Runnable come from the constructor.
 * onCreate inflates the layout, fills in the texts, then wires the button. show() then sizes the
 * window and fades the root view in.
 */
package com.calvelin.xcamerasdk.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.AnimationUtils2
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamerasdk.R
import com.calvelin.xcamerasdk.util.Check
import xhey.com.common.utils.CommonUtils

class ConfirmDialog(
    private var mContext: Context,
    private var mTitle: String,
    private var mDes: String,
    private var mTvConfirm: String,
    private var confirmAction: Runnable?
) : AppCompatDialog(mContext) {

    fun getConfirmAction(): Runnable? {
        return confirmAction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_default_alert)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Both steps look up views, so they must run after setContentView.
        reNewText()
        confirm()
    }


    private fun reNewText() {
        if (!Check.isEmpty(mTitle)) {
            findViewById<AppCompatTextView>(R.id.title)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.title)!!.text = mTitle
        } else {
            findViewById<AppCompatTextView>(R.id.title)!!.visibility = View.GONE
        }
        if (!Check.isEmpty(mDes)) {
            findViewById<AppCompatTextView>(R.id.message)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.message)!!.text = mDes
        } else {
            findViewById<AppCompatTextView>(R.id.message)!!.visibility = View.GONE
        }
        // A blank label leaves the layout's own button text in place.
        if (!Check.isEmpty(mTvConfirm)) {
            findViewById<AppCompatButton>(R.id.confirm)?.apply {
                text = mTvConfirm
            }
        }
    }

    private fun confirm() {
        findViewById<AppCompatButton>(R.id.confirm)?.apply {
            setOnClickListener {
                // A click within 300 ms of the previous one is only tracked; it neither dismisses
                // the dialog nor runs the action.
                if (CommonUtils.ClickGuard.isFastClick(300)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                } else {
                    // The dialog is dismissed before the action runs; with a null action the click
                    // just closes it.
                    dismiss()
                    confirmAction?.run()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }


    override fun show() {
        super.show()
        // Runs after super.show(), which triggers onCreate on first show, so the window and
        // content exist by now.
        resetWindowAttr()
        AnimationUtils2.fadeIn(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun resetWindowAttr() {
        val window = window ?: return
        window.attributes.apply {
            width = UiUtils.dpToPx(335f)
            gravity = Gravity.CENTER
            // Assigning the attributes back makes the window apply the new width and gravity.
            window.attributes = this
        }
    }


}
