package com.calvelin.xcamera.ui.camera.picNew.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.calvelin.xcamera.R

/**
 * The one-time guide on the preview: swiping left or right switches the watermark. "Got it"
 * closes it.
 */
class RealTimeGuideDialog() : DialogFragment() {

    constructor(activity: FragmentActivity) : this()

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, "RealTimeGuideDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_real_time_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_real_time_guide_ok).setOnClickListener { dismissAllowingStateLoss() }
    }
}
