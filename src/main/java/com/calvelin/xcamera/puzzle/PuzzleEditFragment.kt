/*
 * Shows a bottom dialog for editing one piece of text, with a title, a hint, a live
 * character-limit label, a clear button and a finish button that hands the trimmed text back. The
 * companion show method sets the plain fields through a configuration consumer before the dialog
 * builds its view. onCreateView reads those fields to fill and wire the layout. onActivityCreated
 * then styles the dialog window, pins it to the bottom and focuses the edit field to raise the
 * keyboard.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.util.textfilter.ChineseAwareLengthFilter

// Views that the synthetic import named, looked up by id.
private val Fragment.contentEt: AppCompatEditText get() = requireView().findViewById(R.id.contentEt)

class PuzzleEditFragment : TransitionDialogFragment() {

    var title = ""
    var contentHint = ""
    var content = ""

    var callback: Consumer<String>? = null
    var multiLine = false
    // Characters the user may type; it is shown in the limit label and doubled for the input
    // filter.
    var maxLength = 100

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The first child of the dialog's decor view is used as the inflation parent; a bare
        // FrameLayout stands in when there is no dialog or window yet.
        var root = dialog?.window?.decorView as ViewGroup?
        root = root?.getChildAt(0) as ViewGroup?
        if (root == null) {
            root = FrameLayout(context!!)
        }
        val newView = ViewUtils.inflate(context, root, R.layout.layout_puzzle_edit)
        newView.findViewById<AppCompatEditText>(R.id.contentEt).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is enabled and coloured only while the text has a non-blank
                // character, so a field of only spaces cannot be cleared.
                var colorRes = 0xff007aff.toInt()
                var enable = true
                if (s.isNullOrBlank()) {
                    colorRes = 0xffb0b2be.toInt()
                    enable = false
                }
                newView.findViewById<AppCompatTextView>(R.id.clearTv).setTextColor(colorRes)
                newView.findViewById<AppCompatTextView>(R.id.clearTv).isEnabled = enable
            }
        })
        newView.findViewById<AppCompatEditText>(R.id.contentEt).hint = contentHint
        // Text is preset only when it differs from the hint, so passing the hint back as content
        // leaves the field empty and showing the hint; the cursor goes to the end.
        if (!TextUtils.isEmpty(content) && !TextUtils.equals(content, contentHint)) {
            newView.findViewById<AppCompatEditText>(R.id.contentEt).setText(content)
            newView.findViewById<AppCompatEditText>(R.id.contentEt).setSelection(content.length)
        }

        newView.findViewById<AppCompatTextView>(R.id.titleTv).text = title
        // The filter's limit is twice maxLength, so the default of 100 becomes 200.
        newView.findViewById<AppCompatEditText>(R.id.contentEt).filters =
            arrayOf(ChineseAwareLengthFilter(maxLength * 2))

        if (!multiLine) {
            // Returning true consumes only the IME_NULL action, which hardware Enter sends, so
            // Enter cannot start a new line; other actions keep their default handling.
            newView.findViewById<AppCompatEditText>(R.id.contentEt).setOnEditorActionListener { _, actionId, _ ->
                actionId == EditorInfo.IME_NULL
            }
        }
        newView.findViewById<AppCompatTextView>(R.id.maxLengthTv).text = "最多输入${maxLength}个字"
        newView.findViewById<AppCompatTextView>(R.id.finishTv).setOnClickListener {
            // The callback receives the text with surrounding whitespace trimmed; the dialog is
            // dismissed even when no callback is set.
            callback?.apply {
                val text = newView.findViewById<AppCompatEditText>(R.id.contentEt).text.toString()
                accept(text.trim())
            }
            dismiss()
        }
        newView.findViewById<AppCompatTextView>(R.id.clearTv).setOnClickListener {
            newView.findViewById<AppCompatEditText>(R.id.contentEt).text?.clear()
        }
        return newView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(null)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        applyTransitionStyle(R.style.DialogTransitionFromBottom)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setDimAmount(0.3F)
        // Clearing this flag lets the dialog window take focus from the soft keyboard.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        // A tap anywhere on the root view that no child handles hides the keyboard.
        view?.setOnClickListener(KeyboardHideClickListener)
        this.view?.let { rootView ->
            rootView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on the first layout pass and does nothing else.
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // Posting delays focus and the keyboard request until the view is attached and laid out.
        view?.post {
            contentEt.requestFocus()
            UiUtils.showKeyboard(view?.findViewById<AppCompatEditText>(R.id.contentEt))
        }
    }

    companion object {
        fun show(
            parentFragment: Fragment,
            title: String,
            contentHint: String,
            content: String,
            maxLength: Int,
            callback: Consumer<String>?,
            multiLine: Boolean = false,
        ) {
            // The new instance is configured through the consumer before it is shown, so
            // onCreateView already sees these values; the class simple name serves as the fragment
            // tag.
            UiUtils.showChildBottomSheetConfigured(
                parentFragment,
                PuzzleEditFragment::class.java,
                PuzzleEditFragment::class.java.simpleName,
                Consumer<PuzzleEditFragment> {
                    it.title = title
                    it.contentHint = contentHint
                    it.content = content
                    it.maxLength = maxLength
                    it.callback = callback
                    it.multiLine = multiLine
                }
            )
        }
    }

    object KeyboardHideClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            UiUtils.hideKeyboard(v)
        }
    }
}
