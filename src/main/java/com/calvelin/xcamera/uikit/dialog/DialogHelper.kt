package com.calvelin.xcamera.uikit.dialog

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * The UI kit's dialogs: a title, an optional text and picture, and one or two buttons. A button's
 * handler gets the dialog and the button; returning true keeps the dialog open, false closes it.
 */
object DialogHelper {

    fun showImageDialog(
        activity: FragmentActivity, cancelable: Boolean, title: String, content: String, button: String,
        onClick: (DialogInterface, View) -> Boolean, image: Drawable?
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(cancelable)
        image?.let { builder.setView(ImageView(activity).apply { setImageDrawable(it) }) }
        builder.setPositiveButton(button, null)
        return show(builder, onClick, null)
    }

    fun showTwoButtonDialog(
        activity: FragmentActivity, cancelable: Boolean, titleIcon: Int, title: String, content: String,
        left: String, right: String, onLeft: (DialogInterface, View) -> Boolean,
        onRight: (DialogInterface, View) -> Boolean, image: Drawable?
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(cancelable)
        if (titleIcon != 0) builder.setIcon(titleIcon)
        image?.let { builder.setView(ImageView(activity).apply { setImageDrawable(it) }) }
        builder.setNegativeButton(left, null).setPositiveButton(right, null)
        return show(builder, onRight, onLeft)
    }

    fun showTextDialog(
        activity: FragmentActivity, cancelable: Boolean, title: String, button: String,
        onClick: (DialogInterface, View) -> Boolean
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setCancelable(cancelable)
        builder.setPositiveButton(button, null)
        return show(builder, onClick, null)
    }

    private fun show(
        builder: AlertDialog.Builder, onPositive: (DialogInterface, View) -> Boolean,
        onNegative: ((DialogInterface, View) -> Boolean)?
    ): AlertDialog {
        val dialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { v ->
                if (!onPositive(dialog, v)) dialog.dismiss()
            }
            if (onNegative != null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { v ->
                    if (!onNegative(dialog, v)) dialog.dismiss()
                }
            }
        }
        dialog.show()
        return dialog
    }
}
