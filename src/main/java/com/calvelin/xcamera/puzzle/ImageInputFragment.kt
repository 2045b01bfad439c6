/*
 * Edits the caption of a collage text picture and picks one of three layout types for it. The
 * caller adds it through show(), passing the starting text and layout under "text" and "layout"
 * plus a callback. onActivityCreated reads those arguments, labels the layout row and routes
 * clicks to onClick. Finish reports the edited title with flag false. Delete, after a confirm
 * dialog, reports the original text with flag true. The layout row opens ImageTypesetFragment as a
 * child and maps the label it returns back to 0, 1 or 2. Every exit removes the fragment from its
 * parent manager.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.util.EventReporter
import xhey.com.common.utils.CommonUtils
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.titleEdit: EditText get() = requireView().findViewById(R.id.titleEdit)
private val Fragment.atvSetTypeText: AppCompatTextView get() = requireView().findViewById(R.id.atvSetTypeText)
private val Fragment.contentEdit: EditText get() = requireView().findViewById(R.id.contentEdit)
private val Fragment.cancelButton: Button get() = requireView().findViewById(R.id.cancelButton)
private val Fragment.deleteButton: Button get() = requireView().findViewById(R.id.deleteButton)
private val Fragment.completeButton: Button get() = requireView().findViewById(R.id.completeButton)
private val Fragment.clDiagramLayout: ConstraintLayout get() = requireView().findViewById(R.id.clDiagramLayout)

class ImageInputFragment : KeyboardAwareFragment(), View.OnClickListener {
    // Receives the text, the layout type and a deletion flag, which is true only from the delete
    // dialog. The default does nothing, so a fragment built without show() still runs.
    var callback: (String, Int, Boolean) -> Unit = { _, _, _ -> }
    private var titleText: String = ""
    // Holds 0, 1 or 2 once read from arguments or chosen in the typeset picker; starts at 1.
    var layoutType: Int = 1

    companion object {
        /**
         * The bundle is used as given, so it should carry "text" and "layout". The callback is set
         * on the instance, not put in the bundle.
         */
        fun show(fragmentManager: FragmentManager, @IdRes container: Int, bundle: Bundle, callback: (String, Int, Boolean) -> Unit) {
            val fragment = ImageInputFragment()
            fragment.arguments = bundle
            fragment.callback = callback
            fragmentManager.beginTransaction().add(container, fragment).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workreport_image_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tints the status bar while this screen is visible; onStop sets it back to white.
        activity?.window?.setStatusBarColor(Color.parseColor("#F9F9F9"))
        // Focus and the soft keyboard are requested 100 ms later. The guard below drops the
        // request if the fragment was removed or lost its view in that time.
        Handler().postDelayed({
            if (!isAdded || getView() == null) return@postDelayed
            titleEdit?.requestFocus()
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setStatusBarColor(Color.parseColor("#FFFFFF"))
    }

    // Back closes the fragment and returns true, so the press goes no further.
    override fun consumeBackPress(): Boolean {
        closeFragment()
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // All clicks pass through one throttled wrapper into onClick. Clicks on titleEdit and
        // contentEdit match no branch there.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            titleEdit,
            contentEdit,
            cancelButton,
            deleteButton,
            completeButton,
            clDiagramLayout
        )
        // A missing "text" key gives an empty title.
        titleText = arguments?.getString("text") ?: ""
        // A missing "layout" key falls back to 1.
        layoutType = arguments?.getInt("layout", 1)!!
        // layout types 0, 1 and 2 match the three typeset options
        when (layoutType) {
            0 -> atvSetTypeText.text = getString(R.string.image_input_notice_one)
            1 -> atvSetTypeText.text = getString(R.string.image_input_notice_two)
            2 -> atvSetTypeText.text = getString(R.string.image_input_notice_three)
        }
        titleEdit.setText(titleText)
        // Puts the cursor after the last character, e.g. at 3 for "abc".
        titleEdit.setSelection(titleText.length)
    }

    override fun onClick(view: View?) {
        when (view) {
            completeButton -> {
                EventReporter.reportCollageAddTextPic("finish", "picBoxPage")
                // Sends what is now in titleEdit, not the starting titleText.
                callback(titleEdit.text.toString(), layoutType, false)
                closeFragment()
                CommonUtils.KeyboardUtil.hideKeyboard(context, titleEdit)
                CommonUtils.KeyboardUtil.hideKeyboard(context, contentEdit)
            }

            cancelButton -> {
                EventReporter.reportCollageAddTextPic("cancel", "picBoxPage")
                closeFragment()
            }

            deleteButton -> {
                EventReporter.reportCollageAddTextPic("delete", "picBoxPage")
                CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                        holder?.convertView?.apply {
                            findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                            findViewById<View>(R.id.viewDivider).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.delete_template_confirm_item)
                            findViewById<AppCompatTextView>(R.id.message).visibility = View.GONE
                            findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                            findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.delete)
                            findViewById<View>(R.id.btnDivider).visibility = View.GONE
                            findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
                                dialog?.dismiss()
                            }
                            findViewById<AppCompatButton>(R.id.confirm).setOnClickListener {
                                // Deletion reports titleText, the text passed in arguments, rather
                                // than any edits made in the field.
                                callback(titleText, layoutType, true)
                                closeFragment()
                                dialog?.dismiss()
                            }
                        }
                    }
                })
            }

            clDiagramLayout -> {
                EventReporter.reportCollageAddTextPic("picTypesetting", "picBoxPage")
                CommonUtils.KeyboardUtil.hideKeyboard(context, titleEdit)
                // The picker is added to this fragment's child manager in puzzleContainer. It
                // receives the current label so it can highlight the matching option.
                ImageTypesetFragment.show(
                    childFragmentManager,
                    R.id.puzzleContainer,
                    atvSetTypeText.text.toString()
                ) { itemName ->
                    if (TextUtils.isEmpty(itemName))
                        // An empty result leaves both the layout type and the label unchanged.
                        return@show
                    // Maps the label back to a type by comparing it with the same strings used
                    // when the label was set, e.g. notice_three gives 2. A label matching none of
                    // them keeps the old type but still replaces the text.
                    if (itemName == getString(R.string.image_input_notice_one)) {
                        layoutType = 0
                    } else if (itemName == getString(R.string.image_input_notice_two)) {
                        layoutType = 1
                    } else if (itemName == getString(R.string.image_input_notice_three)) {
                        layoutType = 2
                    }
                    atvSetTypeText.text = itemName
                }
            }
        }
    }

    // Hides the keyboard for titleEdit, then removes this fragment through the manager that holds
    // it.
    private fun closeFragment() {
        CommonUtils.KeyboardUtil.hideKeyboard(context, titleEdit)
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
    }
}
