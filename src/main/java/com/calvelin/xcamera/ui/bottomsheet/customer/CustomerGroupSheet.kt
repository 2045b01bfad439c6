/*
 * Shows a bottom sheet that lists the parent fragment's work groups and lets the user pick one,
 * then passes the chosen group id to a callback. showSheet builds the fragment with a title
 * argument and callback, then adds it to a container. The shared CustomerViewModel supplies the
 * groups, which the adapter shows as unselected rows. The adapter's click handler keeps at most
 * one row selected and enables the confirm button. Confirming or tapping back slides the panel
 * down and removes the fragment when the animation ends.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.TitleBar

class CustomerGroupSheet : KeyboardAwareFragment(), View.OnClickListener {
    /**
     * Scoped to the parent fragment so the sheet reads the same workGroups as its host; first
     * access throws if the sheet was not added inside a parent fragment.
     */
    private val viewModel: CustomerViewModel by lazy {
        val parentFragment = parentFragment!!
        ViewModelProvider(parentFragment).get(CustomerViewModel::class.java)
    }

    /**
     * Created at construction so the init block can attach its click handler before any view
     * exists.
     */
    private val adapter = GroupSelectAdapter()
    /**
     * Each getter calls findViewById on every access and throws through requireView before
     * onCreateView or after onDestroyView.
     */
    private val ll_group_list: View get() = requireView().findViewById(R.id.ll_group_list)
    private val rv_group_list: RecyclerView get() = requireView().findViewById(R.id.rv_group_list)
    private val tv_group_list_title: TitleBar get() = requireView().findViewById(R.id.tv_group_list_title)
    private val tv_select_group_complete: View get() = requireView().findViewById(R.id.tv_select_group_complete)
    /**
     * Defaults to a no-op; showSheet replaces it, but it is not stored in arguments.
     */
    var onGroupSelected: (String) -> Unit = { groupId -> }

    init {
        // Single selection: unselect the previous group before selecting the clicked one
        adapter.onGroupClick = { group, index ->
            if (!group.selected) {
                // Returns -1 when nothing is selected yet, such as on the first pick, so the guard
                // below skips the unselect step.
                val oldOne = adapter.groups.indexOfFirst { it.selected }
                if (oldOne >= 0) {
                    adapter.groups[oldOne].selected = false
                    adapter.notifyItemChanged(oldOne)
                }
                group.selected = true
                adapter.notifyItemChanged(index)
                // Undoes the disabled look set in onActivityCreated once a group has been chosen.
                tv_select_group_complete.isClickable = true
                tv_select_group_complete.alpha = 1f

            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_need_comfirm_customer_group, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fallback title is used only when arguments exist but lack "title"; with null
        // arguments the title is left as the layout sets it.
        arguments?.let {
            tv_group_list_title.setTitle(it.getString("title", "选择团队"))
        }

        rv_group_list.adapter = adapter
        rv_group_list.layoutManager = LinearLayoutManager(context)
        // A zero change duration stops RecyclerView's cross-fade when selection changes call
        // notifyItemChanged.
        rv_group_list.itemAnimator?.changeDuration = 0
        viewModel.workGroups.observe(viewLifecycleOwner) {
            // Every emission rebuilds the whole list with selected set to false; parseColor throws
            // on a malformed color string.
            adapter.groups = it.map { group ->
                GroupItem(
                    group.group_name,
                    group.group_id,
                    android.graphics.Color.parseColor(group.group_color),
                    false
                )
            }
            adapter.notifyDataSetChanged()
        }

        ViewUtils.setOnClickListeners(ThrottledClickListener(this), tv_select_group_complete)
        // The confirm button starts disabled and dimmed until a row is picked.
        tv_select_group_complete.isClickable = false
        tv_select_group_complete.alpha = 0.3f

        tv_group_list_title.setBackClickListener {
            dismissSheet()
        }

        // Slide the sheet in from the bottom
        ll_group_list.post {
            ll_group_list.startAnimation(TranslateAnimation(0f, 0f, ll_group_list.measuredHeight.toFloat(), 0f).apply {
                duration = 200
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        // The panel becomes visible only when the slide starts.
                        ll_group_list.visibility = View.VISIBLE

                    }

                })
            })
        }
    }

    override fun onClick(v: View?) {

        if (v == tv_select_group_complete) {
            // With no selected row the callback is skipped, but the sheet still closes.
            adapter.groups.find { it.selected }?.let { onGroupSelected(it.groupId) }
            dismissSheet()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun attachSheet(
        fragmentManager: FragmentManager,
        containerViewId: Int
    ) {
        // Adds this sheet to the given container; commit runs the transaction asynchronously.
        fragmentManager
            .beginTransaction()
            .add(containerViewId, this)
            .commit()
    }

    // Slide the sheet out, then remove this fragment
    private fun dismissSheet() {
        ll_group_list.post {
            ll_group_list.startAnimation(TranslateAnimation(0f, 0f, 0f, ll_group_list.measuredHeight.toFloat()).apply {
                duration = 200
                setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            // Removal waits for the slide-out to finish so the exit animation
                            // plays on a live view.
                            parentFragmentManager.beginTransaction()
                                .remove(this@CustomerGroupSheet)
                                .commit()
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    }
                )
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun showSheet(
            containerViewId: Int,
            fragmentManager: FragmentManager,
            title: String,
            callback: (String) -> Unit
        ) {
            // Arguments and callback are set before the transaction so they exist when the views
            // are created.
            val fragment = CustomerGroupSheet()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment.onGroupSelected = callback
            fragment.attachSheet(fragmentManager, containerViewId)
        }
    }
}
