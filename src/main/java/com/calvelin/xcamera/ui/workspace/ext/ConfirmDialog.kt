/*
 * Builds a centred confirmation dialog with a left and a right button. Its texts, colours, bold
 * state and right-button visibility are plain fields that onCreate reads once, so callers must set
 * them before the first show(), as the companion helpers do. Each button dismisses the dialog
 * first and then runs its optional Runnable. onStart makes the window background transparent and
 * stretches the window to screen width with a side margin.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil

import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.SeparatorTextBinding
import com.calvelin.xcamera.util.toFloatDimen

class ConfirmDialog(
    context: Context,
    private val message: String,
    val rightClickListener: Runnable?,
    val leftClickListener: Runnable?
) : Dialog(context) {

    var leftText: String = UiUtils.getString(R.string.cancel)
    var rightText: String = UiUtils.getString(R.string.ok_to_delete)

    var leftTextColor = UiUtils.getColor(R.color.black)
    var rightTextColor = UiUtils.getColor(R.color.color_FA5741)

    /**
     * Only affects the right button (tvMove), and only by making it bold.
     */
    var rightBold = false

    /**
     * When true, hides the right button and, through the visibility copy below, its separator
     * line, leaving only the left button.
     */
    var hideMove = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window?.run {
            setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)

        val binding: SeparatorTextBinding = DataBindingUtil.inflate(layoutInflater, R.layout.confirm_dialog, null, false)
        binding.setText(message)
        binding.tvLeftLabel.text = leftText
        binding.tvLeftLabel.setOnClickListener {
            dismiss()
            leftClickListener?.run()
        }
        binding.tvLeftLabel.setTextColor(leftTextColor)
        if (rightBold) {
            binding.tvMove.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        binding.tvMove.visibility = if (hideMove) View.GONE else View.VISIBLE
        // The separator follows the right button so that hiding it leaves no stray line.
        binding.lineView.visibility = binding.tvMove.visibility
        binding.tvMove.setOnClickListener {
            dismiss()
            rightClickListener?.run()
        }
        binding.tvMove.text = rightText
        binding.tvMove.setTextColor(rightTextColor)
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()
        window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
        // horizontalMargin is a fraction of the screen width, so the value from toFloatDimen is
        // divided by widthPixels; for example 90 px on a 1080 px wide screen gives about 0.083.
        window?.attributes?.horizontalMargin = 30f.toFloatDimen() / context.resources.displayMetrics.widthPixels
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        /**
         * 这个方法没有取消按钮，无论用户点击哪个按钮，对话框都会被取消，不需要调用者调用cancel()或者dismiss()。
         */
        fun showConfirmDialog(context: Context, message: String, cancel: Boolean, confirm: String, confirmClickListener: () -> Unit) {
            // The trailing lambda fills leftClickListener and the right listener is null, so the
            // one visible button is the left one, which carries the confirm text.
            val confirmDialog = ConfirmDialog(context, message, null) {
                run{ confirmClickListener() }
            }
            confirmDialog.hideMove = true
            confirmDialog.leftText = confirm
            confirmDialog.leftTextColor = Color.parseColor("#3072f6")
            // cancel only decides whether the back key cancels, because onCreate, which show()
            // runs afterwards, turns off cancelling on outside touch.
            confirmDialog.setCancelable(cancel)
            confirmDialog.show()
        }

        /**
         * 左右两个按钮的对话框，点击任一按钮都会关闭对话框
         */
        fun showDualDialog(context: Context, message: String, cancel: Boolean, rightText: String, rightTextColor: Int, leftText: String, leftTextColor: Int, rightClickListener: () -> Unit, leftClickListener: () -> Unit) {
            // The Kotlin lambdas are wrapped as Runnables in constructor order, with right first
            // and then left.
            val confirmDialog = ConfirmDialog(context, message, { rightClickListener() }, { leftClickListener() })

            confirmDialog.leftText = leftText
            confirmDialog.leftTextColor = leftTextColor
            confirmDialog.rightText = rightText
            confirmDialog.rightTextColor = rightTextColor

            confirmDialog.setCancelable(cancel)
            confirmDialog.show()
        }
    }
}
