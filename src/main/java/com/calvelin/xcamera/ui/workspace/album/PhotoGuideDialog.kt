/*
 * Shows a one-time bottom-sheet guide for two known titles, remembering in the "photoGuide"
 * SharedPreferences that each has been acknowledged. show() reads the flag for the title: unseen,
 * it builds the dialog through showDialog; otherwise, and for any other title, it calls the
 * listener at once. Inside the dialog, the button writes the flag, hides the sheet and reports
 * through dismissCallback. onDestroyView runs the listener stored in onDismiss. The title reaches
 * the dialog only through the arguments bundle.
 */
package com.calvelin.xcamera.ui.workspace.album

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.toIntDimen
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.tvPhotoGuideTitle: TextView get() = requireView().findViewById(R.id.tvPhotoGuideTitle)
/**
 * Like the other two getters, this looks the view up on each access and throws when the fragment
 * has no view.
 */
private val Fragment.tvPhotoGuide: TextView get() = requireView().findViewById(R.id.tvPhotoGuide)
private val Fragment.tvPhotoGuideKnown: TextView get() = requireView().findViewById(R.id.tvPhotoGuideKnown)

class PhotoGuideDialog : BottomSheetDialogFragment() {
    // Called with true when the button is pressed, before the sheet finishes hiding; show() never
    // sets it.
    var dismissCallback: Consumer<Boolean>? = null
    // Defaults to a no-op; showDialog replaces it with the caller's listener.
    var onDismiss: () -> Unit = { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragent_photo_guide, container, false)
    }

    // Runs after the dialog and its window exist, which the bottom-sheet lookup below needs.
    override fun onActivityCreated(savedInstaceState: Bundle?) {
        super.onActivityCreated(savedInstaceState)
        val dialog = this.dialog
        // Clearing the Material sheet container's background lets the layout's own background
        // show; the same container supplies the BottomSheetBehavior.
        val d_view = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        d_view?.background = ColorDrawable(Color.TRANSPARENT)
        val behavior = d_view?.let { BottomSheetBehavior.from(it) }
        behavior?.peekHeight = 650f.toIntDimen()
        // The !! throws if no arguments were set; showDialog always supplies a bundle with
        // "title".
        val item = arguments!!.getString("title")
        tvPhotoGuideTitle.text = item
        // Offsets count characters of this 16-character string; the ranges 2–7 and 10–16 cover the
        // two quoted names, which get primary_text_color.
        val span = SpannableString("点击“工作台”，查看“分类照片”")
        span.setSpan(ForegroundColorSpan(
            resources.getColor(R.color.color_sub_title)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(ForegroundColorSpan(
            resources.getColor(R.color.primary_text_color)), 2, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(ForegroundColorSpan(
            resources.getColor(R.color.color_sub_title)), 7, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(ForegroundColorSpan(
            resources.getColor(R.color.primary_text_color)), 10, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvPhotoGuide.text = span
        // Only the two known titles write a flag; an unknown title writes nothing.
        tvPhotoGuideKnown.setOnClickListener {
            context?.run {
                val sp = getSharedPreferences("photoGuide", Context.MODE_PRIVATE)
                when (item) {
                    "找到保存的照片" -> {
                        sp.edit().putBoolean("photoGuideSave", true).apply()
                    }
                    "找到收藏的照片" -> {
                        sp.edit().putBoolean("photoGuideCollect", true).apply()
                    }
                }
            }
            // isHideable must be true before STATE_HIDDEN is accepted; a dialog of any other type
            // is dismissed directly.
            if (this.dialog is BottomSheetDialog) {
                (this.dialog as BottomSheetDialog).behavior.isHideable = true
                (this.dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                dismiss()
            }
            dismissCallback?.accept(true)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    companion object PhotoGuideCompanion {
        /**
         * For example, the saved-photo title with photoGuideSave already true skips the dialog and
         * calls onDismissListener immediately, as does any unknown title.
         */
        fun show(context: Context, manager: FragmentManager, title: String, onDismissListener: () -> Unit) {
            when (title) {
                "找到保存的照片" -> {
                    context.run {
                        val sp = getSharedPreferences("photoGuide", Context.MODE_PRIVATE)
                        if (!sp.getBoolean("photoGuideSave", false)) {
                            showDialog(manager, title, onDismissListener)
                        } else {
                            onDismissListener()
                        }
                    }
                }
                "找到收藏的照片" -> {
                    context.run {
                        val sp = getSharedPreferences("photoGuide", Context.MODE_PRIVATE)
                        if (!sp.getBoolean("photoGuideCollect", false)) {
                            showDialog(manager, title, onDismissListener)
                        } else {
                            onDismissListener()
                        }
                    }
                }
                else -> {
                    onDismissListener()
                }
            }
        }

        private fun showDialog(manager: FragmentManager, item: String, onDismissListener: () -> Unit) {
            val fragment = PhotoGuideDialog()
            // With cancel disabled, back presses and outside taps leave it open, so the button is
            // the only way out.
            fragment.isCancelable = false
            fragment.onDismiss = onDismissListener
            val bundle = Bundle()
            bundle.putString("title", item)
            fragment.arguments = bundle
            fragment.show(manager, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires whenever the view is destroyed, not only after the button, so the caller's
        // listener runs once per shown view.
        onDismiss.invoke()
    }
}
