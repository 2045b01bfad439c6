/*
 * Shows three typeset options and returns the chosen label to a callback. show() passes the
 * current label under "content", and onActivityCreated colours the option whose text matches it. A
 * click on any wired view, whether an option, cancel or the background, sends the current content
 * to the callback and removes the fragment. Cancel and background clicks leave content as passed
 * in, so they return the starting label.
 */
package com.calvelin.xcamera.puzzle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.tv_first: TextView get() = requireView().findViewById(R.id.tv_first)
private val Fragment.tv_second: TextView get() = requireView().findViewById(R.id.tv_second)
private val Fragment.tv_third: TextView get() = requireView().findViewById(R.id.tv_third)
private val Fragment.tv_cancel: TextView get() = requireView().findViewById(R.id.tv_cancel)
private val Fragment.contentView: View get() = requireView().findViewById(R.id.contentView)

class ImageTypesetFragment : KeyboardAwareFragment(), View.OnClickListener {
    // Holds the label to return; it starts from the "content" argument.
    private var content: String = ""
    var callback: (String) -> Unit = { _ -> }

    companion object {
        /**
         * For an option to be highlighted, content must equal that option's text exactly.
         */
        fun show(fragmentManager: FragmentManager, @IdRes container:Int, content: String, callback: (String) -> Unit) {
            val fragment = ImageTypesetFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle
            fragment.callback = callback
            fragmentManager.beginTransaction().add(container, fragment).commit()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workreport_image_typeset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            tv_first,
            tv_second,
            tv_third,
            tv_cancel,
            contentView
        )
        // Without a "content" argument, content stays empty and no option is coloured.
        arguments?.getString("content")?.let { str ->
            content = str
            // Branch conditions here are runtime strings, so str is compared with each option's
            // current text in order. The first match is coloured, and no match leaves all options
            // unchanged.
            when(str){
                tv_first.text.toString() -> tv_first.setTextColor(UiUtils.getColor(R.color.color_0093ff))
                tv_second.text.toString() -> tv_second.setTextColor(UiUtils.getColor(R.color.color_0093ff))
                tv_third.text.toString() -> tv_third.setTextColor(UiUtils.getColor(R.color.color_0093ff))
            }
        }
    }

    // The colour change on an option is not undone on the others, because the fragment closes
    // right after the callback.
    override fun onClick(v: View?) {
        when (v) {
            tv_first -> {
                content = tv_first.text.toString()
                tv_first.setTextColor(UiUtils.getColor(R.color.color_0093ff))
            }

            tv_second -> {
                content = tv_second.text.toString()
                tv_second.setTextColor(UiUtils.getColor(R.color.color_0093ff))
            }

            tv_third -> {
                content = tv_third.text.toString()
                tv_third.setTextColor(UiUtils.getColor(R.color.color_0093ff))
            }

            // Cancel and background clicks leave content unchanged, so the callback echoes the
            // starting label.
            tv_cancel -> {
            }

            contentView -> {
            }

        }
        // Runs after every click, including views that match no branch above.
        callback(content)
        closeFragment()
    }

    // Removes itself through the manager it was added to, which for ImageInputFragment is its
    // child manager.
    private fun closeFragment() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commit()
    }
}
