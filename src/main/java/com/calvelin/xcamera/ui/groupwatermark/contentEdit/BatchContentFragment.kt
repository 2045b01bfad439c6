/*
 * Lets the user edit a list of strings as one multi-line text, one entry per line, and hands the
 * edited lines back through a callback. The input list and the callback sit in the companion
 * object, so they must be set before the view is created and are shared by every instance. On view
 * creation the fragment joins the list into the edit field, switches the window to adjust-resize
 * and opens the keyboard. The OK button splits the text and reports it, while close just pops the
 * back stack. The soft input mode saved on creation is restored when the view is destroyed.
 */
package com.calvelin.xcamera.ui.groupwatermark.contentEdit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R

class BatchContentFragment : Fragment(), View.OnClickListener {

    /**
     * Window soft input mode read in onViewCreated and written back in onDestroyView; stays 0 when
     * no activity is attached at creation.
     */
    private var savedSoftInputMode = 0

    companion object {

        /**
         * Companion state outlives any single fragment and is not part of the fragment's saved
         * state.
         */
        private var callback: Consumer<ArrayList<String>>? = null
        private var contents: ArrayList<String>? = null

        fun setCallback(consumer: Consumer<ArrayList<String>>?) { callback = consumer }
        fun setContents(strings: ArrayList<String>?) { contents = strings }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

//        获取软键盘模式
        savedSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
//        设置软键盘为 adjustResize 模式
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        ViewUtils.setOnClickListeners(this, requireView().findViewById<AppCompatTextView>(R.id.atvCloseBatch), requireView().findViewById<AppCompatTextView>(R.id.atvBatchOK))

        // Each entry gets a trailing newline, so ["a","b"] becomes "a\nb\n" and the cursor lands
        // after it at index 4; a null list leaves the field empty and skips the focus request.
        contents?.let {
            val sb = StringBuilder()
            it.forEach { s ->
                sb.append(s).append("\n")
            }
            val string = sb.toString()

            val aetBatchContent = requireView().findViewById<AppCompatEditText>(R.id.aetBatchContent)
            aetBatchContent.requestFocus()
            aetBatchContent.setText(string)
            aetBatchContent.setSelection(string.length)
        }

        // Posted to the view's queue so the keyboard request runs after the current layout work
        // rather than during onViewCreated.
        requireView().findViewById<AppCompatEditText>(R.id.aetBatchContent).post {
            UiUtils.showKeyboard(view.findViewById<AppCompatEditText>(R.id.aetBatchContent))
        }

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_batch_content, container, false)


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.atvCloseBatch -> parentFragmentManager.popBackStack()
            R.id.atvBatchOK -> {
                val aetBatchContent = requireView().findViewById<AppCompatEditText>(R.id.aetBatchContent)
                // Splitting keeps empty pieces, so unchanged text "a\nb\n" comes back as
                // ["a","b",""] and an empty field gives [""].
                val split = aetBatchContent.text.toString().split("\n")
                callback?.accept(ArrayList<String>(split))
                parentFragmentManager.popBackStack()
            }
        }

        // Tracking runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        activity?.window?.setSoftInputMode(savedSoftInputMode)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
