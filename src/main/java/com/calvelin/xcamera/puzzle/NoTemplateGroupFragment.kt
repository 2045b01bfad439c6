/*
 * Shows the screen for a group that has no templates, added into a given container by launch with
 * the group's id and name as arguments. Once the activity exists, it reads those arguments and
 * puts the group name in the title bar, whose right icon removes the fragment. The add-template
 * area gets a rounded, bordered background. Tapping it logs an event through the activity-scoped
 * view model and opens PuzzleListActivity for the stored group id.
 */
package com.calvelin.xcamera.puzzle

import android.widget.ImageView
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.setOnClickSafeListener
import com.calvelin.xcamera.util.toFloatDimen

class NoTemplateGroupFragment : KeyboardAwareFragment() {
    /**
     * Obtained from the host activity, so every fragment of that activity shares this instance; it
     * is resolved on first access, which here is the click handler.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(WorkReportViewModel::class.java)
    }

    companion object {
        /**
         * @param groupId 分组ID
         * @param groupName 分组名称
         */
        fun launch(
            groupId: String,
            groupName: String,
            fragmentManager: FragmentManager,
            container: Int
        ) {
            val args = Bundle().apply {
                putString("groupId", groupId)
                putString("groupName", groupName)
            }
            // add puts the fragment on top of what the container already holds and skips the back
            // stack, so it goes away through an explicit remove such as the title bar icon's.
            fragmentManager.beginTransaction().add(
                container,
                NoTemplateGroupFragment::class.java,
                args
            ).commit()
        }
    }

    /**
     * Empty until onActivityCreated reads the argument, and read later by the click handler and
     * calculateContentHeight.
     */
    private var groupId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_no_template_group, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the fragment has no arguments; launch always sets both keys, and a
        // missing key falls back to an empty string.
        val groupName = arguments!!.getString("groupName") ?: ""
        groupId = arguments!!.getString("groupId") ?: ""
        val titleBar = requireView().findViewById<TitleBar>(R.id.tb_no_template)
        titleBar.apply {
            setTitle(groupName)
            findViewById<ImageView>(R.id.iv_image_right_1).setOnClickSafeListener {
                parentFragmentManager.beginTransaction().remove(this@NoTemplateGroupFragment).commit()
            }
        }

        val addTemplate1 = requireView().findViewById<View>(R.id.layout_add_template1)
        addTemplate1.background = RoundedBackgroundDrawable(
            1f.toFloatDimen(), 5f.toFloatDimen(),
            strokeColor = Color.parseColor("#e6e9ed")
        )

        val addTemplate = requireView().findViewById<View>(R.id.layout_add_template1)
        addTemplate.setOnClickSafeListener {
            viewModel.trackThemeSwitch("addTemplate")
            // Clicks can only arrive after onActivityCreated, so groupId already holds the
            // argument value here.
            PuzzleListActivity.start(activity, 2, groupId)
        }
    }

    /**
     * Returns the id of the shown group.
     */
    fun calculateContentHeight(): String {
        return groupId
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
