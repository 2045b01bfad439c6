/*
 * Edits the title of a work-report template. onViewCreated reads the "content" JSON, "groupId" and
 * "type" arguments and parses the JSON into templateData. setupViews then wires the screen: a
 * delayed focus and keyboard request, two ways to close, and a text watcher that enables the
 * finish button only while the field holds text. Finish writes the text into the first header item
 * and re-serializes the template. It then opens a WorkReportFragment in CREATE status with the
 * same groupId and type, and removes this fragment.
 */
package com.calvelin.xcamera.puzzle

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import xhey.com.common.utils.CommonUtils

class TemplateTitleFragment : KeyboardAwareFragment() {
    private var titleLayout: LinearLayout? = null
    private var layoutParams: LinearLayout.LayoutParams? = null
    private var templateData: JsonModelBaseData? = null
    private var content: String? = null
    private var groupId: String? = null
    /**
     * Replaced in onViewCreated; Bundle.getInt yields 0 when the "type" key is absent, and the
     * safe call yields null only when there are no arguments at all.
     */
    private var type: Int? = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation only; all listeners are attached later from onViewCreated through setupViews.
        return inflater.inflate(R.layout.fragment_template_title, container, false)
    }

    private fun setupViews(view: View) {
        titleLayout = view.findViewById(R.id.ll_template_title)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // The 100 ms delay runs focus and showSoftInput after the view is attached; this.view is
        // looked up inside the callback, so nothing happens if the view is gone by then.
        Handler().postDelayed({
            val editText = this.view?.findViewById<AppCompatEditText>(R.id.contentEdit)
            editText?.requestFocus()
            (context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager)?.showSoftInput(
                this.view?.findViewById<AppCompatEditText>(R.id.contentEdit),
                InputMethodManager.SHOW_IMPLICIT
            )
        }, 100)
        // Both the close icon and a tap on the cl_template container dismiss through
        // calculateContentHeight, which hides the keyboard and removes this fragment.
        requireView().findViewById<AppCompatImageView>(R.id.closeIv).setOnClickListener {
            calculateContentHeight()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_template)
            .setOnClickListener {
                calculateContentHeight()
            }
        requireView().findViewById<AppCompatEditText>(R.id.contentEdit)
            .addTextChangedListener(object : SimpleTextWatcher() {
                // The check reads the field's text rather than the editable. Typing "a" gives the
                // solid background and enables finish; deleting it back to empty restores the
                // alpha background and disables it.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.let {
                        val isEmpty =
                            TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.contentEdit).text.toString())
                        if (!isEmpty) {
                            requireView().findViewById<AppCompatTextView>(R.id.finishTv).background =
                                activity?.getDrawable(R.drawable.bg_radius_5_0093ff)
                            requireView().findViewById<AppCompatTextView>(R.id.finishTv).isEnabled =
                                true
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.finishTv).background =
                                activity?.getDrawable(R.drawable.bg_radius_5_0093ff_alpha)
                            requireView().findViewById<AppCompatTextView>(R.id.finishTv).isEnabled =
                                false
                        }
                    }
                }
            })


        requireView().findViewById<AppCompatTextView>(R.id.finishTv).setOnClickListener {
            val workReportFragment = WorkReportFragment(WorkReportTemplateStatus.CREATE)
            val args = Bundle()
            // Requires templateData to have a header with at least one item; the first item's
            // content is overwritten with the typed title before serializing.
            templateData?.header?.items!![0].content =
                requireView().findViewById<AppCompatEditText>(R.id.contentEdit).text.toString()
            // The serialized template carries the edited title, so the next fragment receives it
            // rather than the original "content" argument.
            args.putString("content", WorkReportDataProcessor.serialize(templateData!!))
            args.putInt("type", type!!)
            args.putString("groupId", groupId)
            workReportFragment.arguments = args
            // The new fragment goes into the activity's fragmentContainer, while this fragment is
            // removed from its own parent manager by the following call.
            activity?.supportFragmentManager?.beginTransaction()!!
                .add(R.id.fragmentContainer, workReportFragment)
                .commit()
            calculateContentHeight()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        content = arguments?.getString("content")
        groupId = arguments?.getString("groupId")
        type = arguments?.getInt("type")
        // Throws if the "content" argument is missing, because content is asserted non-null here.
        templateData = WorkReportDataProcessor.fromJsonString(content!!)
        Logger.instance.logInfo("TemplateTitleFragment", "onViewCreated content:$content")
        setupViews(view)
    }


    /**
     * Despite its name, this only hides the keyboard for contentEdit and commits a removal of this
     * fragment; the commit is applied asynchronously.
     */
    fun calculateContentHeight() {
        CommonUtils.KeyboardUtil.hideKeyboard(context, view?.findViewById<AppCompatEditText>(R.id.contentEdit))
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object Launcher {

        /**
         * The caller's bundle becomes the arguments, so it must carry "content" and should carry
         * "groupId" and "type" for onViewCreated.
         */
        fun show(fragmentManager: FragmentManager, containerId: Int, bundle: Bundle) {
            val bottomSheetFragment = TemplateTitleFragment()
            bottomSheetFragment.arguments = bundle
            fragmentManager.beginTransaction()
                .add(containerId, bottomSheetFragment)
                .commit()
        }
    }
}
