package com.calvelin.xcamera.ui.workspace.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Asks for a name (a team's or a site's). The callback gets the trimmed name and false, as the
 * name was typed rather than picked; an empty name keeps the dialog open.
 */
class LocationNameDialog : DialogFragment() {

    private var name: String = ""
    private var title: String = ""
    private var onConfirm: (String, Boolean) -> Unit = { _, _ -> }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.calvelin.xcamera.R.layout.dialog_location_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<AppCompatEditText>(com.calvelin.xcamera.R.id.locationNameInput)
        view.findViewById<AppCompatTextView>(com.calvelin.xcamera.R.id.locationNameTitle).text = title
        input.setText(name)
        view.findViewById<View>(com.calvelin.xcamera.R.id.locationNameCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(com.calvelin.xcamera.R.id.locationNameConfirm).setOnClickListener {
            val text = input.text?.toString()?.trim() ?: ""
            if (text.isNotEmpty()) {
                dismiss()
                onConfirm(text, false)
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, name: String, title: String, onConfirm: (String, Boolean) -> Unit) {
            val dialog = LocationNameDialog()
            dialog.name = name
            dialog.title = title
            dialog.onConfirm = onConfirm
            dialog.show(fragmentManager, LocationNameDialog::class.java.simpleName)
        }
    }
}
