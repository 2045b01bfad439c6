/*
 * Shows a full-width input dialog at the bottom of the screen for entering a department name, with
 * the keyboard raised when it opens. The title, hint, initialText, buttonText and lengthVisible
 * properties are read once in onCreate, so they must be set before the first show(). Typed text
 * passes a symbol filter and a length filter. A text watcher keeps the confirm button's alpha and
 * clickability in step with whether the field is empty. Confirm hands the text to the listener and
 * the consumer, then dismisses, and the keyboard is hidden half a second later.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.util.textfilter.ByteLengthFilter
import xhey.com.common.utils.CommonUtils.KeyboardUtil
open class BaseAddDialog(context: Context) : AppCompatDialog(context, R.style.DepartAddDialog) {
    private val maxLength = 40
    private val lengthFormat = UiUtils.getString(R.string.depart_length_tip)
    open var title = UiUtils.getString(R.string.add_sub_depart)
    open var hint = UiUtils.getString(R.string.add_depart_hit)
    var initialText = ""
    open var buttonText = UiUtils.getString(R.string.add)
    var submitEnabled = true
    open var lengthVisible = false
    /**
     * Receives the field text on confirm, after onClickListener has been called.
     */
    var resultConsumer: Consumer<String>? = null

    var onClickListener: ConfirmListener? = null
    /**
     * Bound to the looper of the thread that builds the dialog; dismiss posts the delayed keyboard
     * hide onto it.
     */
    private val handler = Handler()
    /**
     * The edit field applies filters in array order: this one first, then lengthFilter with the
     * limit of 40 taken from maxLength.
     */
    private var charFilter: InputFilter = InvalidCharFilter()
    private val lengthFilter = ByteLengthFilter(maxLength)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_depart)
        initViews()
    }

    private fun initViews() {
        val window = window
        val wmLp = window?.attributes
        wmLp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmLp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = wmLp
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's EditText take the input method.
        // ALWAYS_VISIBLE then opens the keyboard on show, and ADJUST_PAN pans the window instead
        // of resizing it.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        //显示键盘
        findViewById<AppCompatEditText>(R.id.depart_edit)!!.filters =
            arrayOf(charFilter, lengthFilter)
        // The watcher is attached before setText, so initialText already triggers
        // afterTextChanged, and the counter and button state reflect it.
        findViewById<AppCompatEditText>(R.id.depart_edit)!!.addTextChangedListener(textWatcher)
        findViewById<AppCompatEditText>(R.id.depart_edit)!!.requestFocus()
        findViewById<AppCompatTextView>(R.id.tv_title)!!.text = title
        // initialText also passes through both filters, so a value containing an emoji is replaced
        // by an empty string.
        findViewById<AppCompatEditText>(R.id.depart_edit)!!.setText(initialText)
        val originText = findViewById<AppCompatEditText>(R.id.depart_edit)!!.text?.toString()
            ?: ""
        // Places the cursor after the last character of the text as it stands after filtering.
        if (!TextUtils.isEmpty(originText)) {
            findViewById<AppCompatEditText>(R.id.depart_edit)!!.setSelection(originText.length)
        }
        findViewById<AppCompatEditText>(R.id.depart_edit)!!.hint = hint
        findViewById<AppCompatTextView>(R.id.add)!!.text = buttonText
        findViewById<AppCompatTextView>(R.id.length)!!.visibility = if (lengthVisible) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.back)!!.setOnClickListener {
            dismiss()
        }
        // Calls onConfirm with submitEnabled as the second argument, then resultConsumer, then
        // dismisses; either callback may be null.
        findViewById<AppCompatTextView>(R.id.add)!!.setOnClickListener {
            onClickListener?.onConfirm(
                findViewById<AppCompatEditText>(R.id.depart_edit)!!.text.toString(),
                submitEnabled
            )
            resultConsumer?.accept(findViewById<AppCompatEditText>(R.id.depart_edit)!!.text.toString())
            dismiss()
        }
        // Must come after setOnClickListener, which makes the view clickable again; a field that
        // starts empty leaves the button unclickable.
        findViewById<AppCompatTextView>(R.id.add)!!.isClickable = originText.isNotEmpty()
    }

    interface ConfirmListener {
        fun onConfirm(departName: String, creating: Boolean)
    }

    /**
     * 过滤代理字符和其他符号（如表情）
     */
    class InvalidCharFilter internal constructor() : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Rejects the whole inserted chunk if any one character is a surrogate half or an
            // other-symbol. For example, pasting "ab" followed by an emoji inserts nothing, not
            // even "ab".
            for (i in start until end) {
                val type = Character.getType(source[i])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            // Null tells the framework to keep the source text unchanged.
            return null
        }

    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return
            // The counter shows editable.length, a character count, even though the limit is
            // applied by ByteLengthFilter.
            if (lengthVisible) findViewById<AppCompatTextView>(R.id.length)!!.text =
                java.lang.String.format(
                    lengthFormat,
                    editable.length
                )
            // An empty field dims the button to 0.3 alpha and disables clicks; any text restores
            // full alpha and clicks.
            if (editable.toString().isEmpty()) {
                findViewById<AppCompatTextView>(R.id.add)!!.alpha = 0.3f
                findViewById<AppCompatTextView>(R.id.add)!!.isClickable = false
            } else {
                findViewById<AppCompatTextView>(R.id.add)!!.alpha = 1f
                findViewById<AppCompatTextView>(R.id.add)!!.isClickable = true
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs 500 ms after the dialog closes and hides the keyboard for the edit field looked up
        // from this dialog.
        handler.postDelayed({
            KeyboardUtil.hideKeyboard(
                TodayApplication.appContext,
                findViewById<AppCompatEditText>(
                    R.id.depart_edit
                )
            )
        }, 500)
    }
}
