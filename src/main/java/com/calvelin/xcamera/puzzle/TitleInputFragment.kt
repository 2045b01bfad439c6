/*
 * A full-screen editor for one title string, attached by show() on top of a container with a
 * bundle holding the starting text under "text" and a result callback. The callback receives the
 * edited title and a flag: false when the user finishes, true after a confirmed delete; cancel and
 * back press close without calling it. The callback lives only in a field, not in the arguments,
 * so an instance created any other way keeps the no-op default. Every exit goes through
 * dismissEditor, which hides the keyboard and removes this fragment.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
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

class TitleInputFragment : KeyboardAwareFragment(), View.OnClickListener {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            id: Int,
            bundle: Bundle,
            callback: (String, Boolean) -> Unit
        ) {
            val fragment = TitleInputFragment()
            fragment.arguments = bundle
            fragment.resultCallback = callback
            // Uses add, not replace, so whatever is already in the container stays underneath the
            // editor.
            fragmentManager.beginTransaction().add(id, fragment).commit()
        }
    }

    /**
     * Read once from arguments; only used to prefill the title field and place the cursor.
     */
    private var initialText = ""
    var resultCallback: (String, Boolean) -> Unit = { _, _ -> }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_workreport_title_content_text_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with onStop, which sets white rather than restoring whatever colour was there
        // before.
        activity?.window?.statusBarColor = Color.parseColor("#F9F9F9")
        // Focus the title field and show the keyboard after a short delay
        Handler().postDelayed({
            // The view is looked up again inside the delayed block; if the fragment was removed
            // within the 100 ms, view is null and focus and keyboard are skipped.
            this@TitleInputFragment.view?.findViewById<EditText>(R.id.titleEdit)?.requestFocus()
            context?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(this@TitleInputFragment.view?.findViewById<EditText>(R.id.titleEdit), InputMethodManager.SHOW_IMPLICIT)
            }
        }, 100)
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.statusBarColor = Color.parseColor("#FFFFFF")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // All five views route to onClick, but the two edit fields match no branch there and are
        // only tracked.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            requireView().findViewById(R.id.titleEdit),
            requireView().findViewById(R.id.contentEdit),
            requireView().findViewById(R.id.cancelButton),
            requireView().findViewById(R.id.deleteButton),
            requireView().findViewById(R.id.completeButton),
        )
        // A null bundle or missing key yields an empty string, so the selection lands at index 0.
        initialText = arguments?.getString("text") ?: ""
        requireView().findViewById<EditText>(R.id.titleEdit).setText(initialText)
        requireView().findViewById<EditText>(R.id.titleEdit).setSelection(initialText.length)
    }

    /**
     * Leaves without calling resultCallback and returns true after scheduling removal.
     */
    override fun consumeBackPress(): Boolean {
        dismissEditor()
        return true
    }

    override fun onClick(v: View?) {
        // Each branch compares v against a fresh findViewById lookup, so a match needs the exact
        // view instance.
        when (v) {
            requireView().findViewById<AppCompatButton>(R.id.completeButton) -> {
                EventReporter.reportCollageAddTextPic("finish", "textBoxPage")
                val value = requireView().findViewById<EditText>(R.id.titleEdit)
                // Called before dismissEditor, so the receiver runs while this fragment is still
                // attached.
                resultCallback(value.text.toString(), false)
                dismissEditor()
                // The remove transaction from dismissEditor is committed asynchronously, so
                // requireView still succeeds here.
                CommonUtils.KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.titleEdit))
                CommonUtils.KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.contentEdit))
            }
            requireView().findViewById<AppCompatImageView>(R.id.cancelButton) -> {
                EventReporter.reportCollageAddTextPic("cancel", "textBoxPage")
                dismissEditor()
            }
            requireView().findViewById<AppCompatTextView>(R.id.deleteButton) -> {
                EventReporter.reportCollageAddTextPic("delete", "textBoxPage")
                // Nothing is reported back until the dialog is confirmed; the dialog's cancel only
                // closes the dialog and the editor stays open.
                CommonDialogs.showConfirmDialog(activity, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                        holder?.getConvertView()?.run {
                            findViewById<AppCompatTextView>(R.id.title).visibility = View.VISIBLE
                            findViewById<View>(R.id.viewDivider).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.delete_template_confirm_item)
                            findViewById<AppCompatTextView>(R.id.message).visibility = View.GONE
                            findViewById<AppCompatButton>(R.id.cancel).text = getString(R.string.cancel_close)
                            findViewById<AppCompatButton>(R.id.confirm).text = getString(R.string.delete)
                            findViewById<View>(R.id.btnDivider).visibility = View.GONE
                            findViewById<AppCompatButton>(R.id.cancel).setOnClickListener { clicked ->
                                dialog?.dismiss()
                                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                            }
                            findViewById<AppCompatButton>(R.id.confirm).setOnClickListener { clicked ->
                                resultCallback(requireView().findViewById<EditText>(R.id.titleEdit).text.toString(), true)
                                dismissEditor()
                                dialog?.dismiss()
                                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
                            }
                        }
                    }
                })
            }
        }
        // Runs for every click, including ones that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Shared exit for finish, cancel, back press and confirmed delete; it hides the keyboard for
     * the title field only.
     */
    private fun dismissEditor() {
        CommonUtils.KeyboardUtil.hideKeyboard(context, requireView().findViewById(R.id.titleEdit))
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
