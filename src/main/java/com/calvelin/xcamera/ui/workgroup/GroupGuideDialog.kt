package com.calvelin.xcamera.ui.workgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.calvelin.xcamera.R

/**
 * A guide for a group feature: a title, a picture, a text and two buttons, each handing the
 * dialog to its listener. Built by GroupApi.newGuideDialog.
 */
class GroupGuideDialog : DialogFragment() {
    var title: String = ""
    var content: String = ""
    @DrawableRes
    var imageRes: Int = 0
    var preText: String = ""
    var goText: String = ""
    var preListener: Observer<GroupGuideDialog>? = null
    var goListener: Observer<GroupGuideDialog>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_group_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.atvGuideTitle).text = title
        view.findViewById<AppCompatTextView>(R.id.atvGuideContent).text = content
        if (imageRes != 0) view.findViewById<AppCompatImageView>(R.id.aivGuideImage).setImageResource(imageRes)
        view.findViewById<AppCompatTextView>(R.id.atvGuidePre).apply {
            text = preText
            setOnClickListener { preListener?.onChanged(this@GroupGuideDialog) }
        }
        view.findViewById<AppCompatTextView>(R.id.atvGuideGo).apply {
            text = goText
            setOnClickListener { goListener?.onChanged(this@GroupGuideDialog) }
        }
    }
}
