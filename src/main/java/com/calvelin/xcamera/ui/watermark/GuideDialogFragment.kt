/*
 * Shows a guide layout as a dialog with a transparent window; a tap outside does not dismiss it,
 * while its close button does.
 */
package com.calvelin.xcamera.ui.watermark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import com.calvelin.xcamera.R

class GuideDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_guide_for_first_id52, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the window background lets the inflated layout's own edges show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        // Only outside touches are blocked; a back press can still cancel, because isCancelable
        // keeps its default.
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<AppCompatImageButton>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }
    }
}
