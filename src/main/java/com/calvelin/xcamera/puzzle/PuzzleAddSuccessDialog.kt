/*
 * Bottom sheet dialog shown after a puzzle template is added, built through the static show
 * method, which packs the group id, template id and update time into the fragment arguments.
 * onCreateView reads the group id back, hands the fragment itself to the data binding, and shows
 * the group hint only for a real group. openPuzzleAndFinish opens PuzzleActivity with the same
 * arguments and finishes the host activity. The dialog cannot be cancelled by back press or
 * outside touch, so it closes only through that method, hiding or dismissal.
 */
package com.calvelin.xcamera.puzzle

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.PuzzleItemBinding
import com.calvelin.xcamera.util.SettingsStore

class PuzzleAddSuccessDialog : BottomSheetDialogFragment() {
    private var groupId: String = ""
    private var viewCache: HashMap<Int, View>? = null
    private var dialog: Dialog? = null

    companion object {
        /**
         * A null activity makes this a no-op; a null groupId is stored as null, which onCreateView
         * then treats like an empty group.
         */
        fun show(activity: FragmentActivity?, groupId: String?, templateId: String, updateTime: Long) {
            if (activity == null) return

            val fragmentManager = activity.supportFragmentManager
            fragmentManager?.let {
                val addSuccessFragment = PuzzleAddSuccessDialog()
                val bundle = Bundle()
                bundle.putString("groupId", groupId)
                bundle.putString("templateId", templateId)
                bundle.putLong("updateTime", updateTime)
                addSuccessFragment.arguments = bundle
                addSuccessFragment.show(fragmentManager, "WorkReportAddSuccessFragment")
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog so that it takes effect on the dialog being
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)
        this.dialog = super.onCreateDialog(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return dialog as Dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // groupId keeps its empty default when the argument is absent or null.
        arguments?.getString("groupId")?.let {
            groupId = it
        }

        val rootView = inflater.inflate(R.layout.layout_puzzle_add_success, container, false)
        val binding = DataBindingUtil.bind<PuzzleItemBinding>(rootView)
        binding?.setPuzzleItem(this)
        // Both an empty id and "0" count as no group, so the hint is hidden and the flag is not
        // written.
        if (groupId.isNotEmpty() && groupId != "0") {
            // The flag is written again each time the view is created with a group.
            SettingsStore.putBoolean(R.string.key_add_group_work_report_success, true)
            rootView.findViewById<AppCompatTextView>(R.id.groupCanUseText).visibility = View.VISIBLE
        } else {
            rootView.findViewById<AppCompatTextView>(R.id.groupCanUseText).visibility = View.GONE
        }
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding the fragment dismisses it instead of leaving an invisible dialog attached.
        if (hidden) dismiss()
    }

    fun openPuzzleAndFinish() {
        activity?.let {
            val arguments = getArguments()
            if (arguments != null) {
                // groupId may be null here when none was passed, and getLong yields 0 if
                // updateTime is missing.
                PuzzleActivity.startWithTemplate(it, arguments.getString("groupId"), arguments.getString("templateId"), arguments.getLong("updateTime"))
            } else {
                PuzzleActivity.start(it)
            }
            // The host activity is finished in both branches, after the puzzle screen has been
            // started.
            it.finish()
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
