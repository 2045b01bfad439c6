package com.calvelin.xcamera.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R

/**
 * The one-time guide over the team watermark manager saying that the team's watermarks can also be
 * managed from a computer. It shows once per install; its button runs onGo and closes it.
 */
object PopupGuideUtil {
    private const val PREFS = "popup_guide"
    private const val KEY_SHOWN = "group_watermark_pc_guide_shown"

    @JvmStatic
    fun show(activity: FragmentActivity, anchor: View?, onGo: () -> Unit) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (anchor == null || prefs.getBoolean(KEY_SHOWN, false)) {
            return
        }
        anchor.post {
            if (!UiUtils.isActivityAlive(activity) || anchor.windowToken == null) {
                return@post
            }
            val content = LayoutInflater.from(activity).inflate(R.layout.popup_guide_pc, null)
            val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            content.findViewById<TextView>(R.id.tv_guide_go).setOnClickListener {
                onGo()
                popup.dismiss()
            }
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            prefs.edit().putBoolean(KEY_SHOWN, true).apply()
        }
    }
}
