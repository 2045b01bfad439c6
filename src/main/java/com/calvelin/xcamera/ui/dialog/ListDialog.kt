/*
 * Shows a dialog pinned to the bottom of the screen with move, rename, delete and cancel rows, and
 * reports each tap to one listener as an integer index before dismissing itself. Callers set the
 * listener and the restricted flag before the dialog is shown, because onCreate reads the flag
 * once while building the views. Every click goes through one throttled listener. It matches the
 * tapped view against the four rows, notifies the caller, closes the dialog, and then passes the
 * view to the analytics click tracker.
 */
package com.calvelin.xcamera.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R

/**
 * 删除/重命名 - Dialog
 */
class ListDialog(context: Context): AppCompatDialog(context, R.style.DepartAddDialog) {

    /**
     * Indices sent to onItemClick; cancel sends the literal 3 instead of a constant.
     */
    companion object {
        const val ITEMIndex_RENAME = 1
        const val ITEMIndex_DELETE = 2
        const val ITEMIndex_MOVE = 4
    }

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Read only in setupViews, so changing it after onCreate leaves the visible rows unchanged.
     */
    private var restricted: Boolean = false

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_dialog)

        setupViews()
    }

    fun setRestricted(restricted: Boolean) {
        this.restricted = restricted
    }

    private fun setupViews() {
        // The changed attributes are assigned back to the window so that the full width,
        // wrap-content height and bottom gravity take effect.
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = params


        // Restricted mode hides rename, delete and their divider lines, which leaves only move and
        // cancel.
        if (this.restricted) {
            findViewById<AppCompatTextView>(R.id.rename_depart)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.delete_depart)?.visibility = View.GONE
            findViewById<View>(R.id.line2)?.visibility = View.GONE
            findViewById<View>(R.id.line3)?.visibility = View.GONE
        }

        ViewUtils.setOnClickListeners(clickListener, findViewById<AppCompatTextView>(R.id.rename_depart),
            findViewById<AppCompatTextView>(R.id.delete_depart),
            findViewById<LinearLayoutCompat>(R.id.cancel),
            findViewById<AppCompatTextView>(R.id.move_member))
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    /**
     * Property initializers run during construction, before onCreate, so this listener already
     * exists when setupViews registers it. Views are matched by identity with fresh findViewById
     * lookups.
     */
    private val clickListener = ThrottledClickListener {
        when (it) {
            findViewById<AppCompatTextView>(R.id.move_member) -> {
                onItemClickListener?.apply {
                    this.onItemClick(ITEMIndex_MOVE)
                }

                dismiss()
            }
            findViewById<AppCompatTextView>(R.id.rename_depart) -> {
                onItemClickListener?.apply {
                    this.onItemClick(ITEMIndex_RENAME)
                }

                dismiss()
            }
            findViewById<AppCompatTextView>(R.id.delete_depart) -> {
                onItemClickListener?.apply {
                    this.onItemClick(ITEMIndex_DELETE)
                }

                dismiss()
            }
            // Cancel also notifies the listener (index 3), so callers get a callback even when
            // nothing is chosen.
            findViewById<LinearLayoutCompat>(R.id.cancel) -> {
                onItemClickListener?.apply {
                    this.onItemClick(3)
                }

                dismiss()
            }
            else -> {
            }
        }

        // Runs for every click, including views matched by the empty else branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

}
