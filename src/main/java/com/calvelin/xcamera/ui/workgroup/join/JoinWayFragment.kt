/*
 * Lets the user choose to search for a work group by name or by number, or to leave. Each tap is
 * logged as the same analytics event with a different clickItem value. The tap then either
 * finishes the activity or shows JoinGroupFragment. That fragment gets a page type plus the
 * keyword and openedFromList values copied from this fragment. Both fields are read at click time,
 * so they must be set before the user taps.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment

class JoinWayFragment : KeyboardAwareFragment() {

    /**
     * Both fields are passed unchanged to JoinGroupFragment, with keyword becoming its sourceTag.
     */
    var openedFromList: Boolean = false
    var keyword: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(
            context,
            container,
            R.layout.fragment_group_join_choose
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            view.findViewById<View>(R.id.aivBack),
            view.findViewById<View>(R.id.clGroupSearchNum),
            view.findViewById<View>(R.id.clGroupSearchName)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The clicked view is compared by identity with views looked up in the current view. When the
     * view is null, the whole block is skipped.
     */
    private val clickListener: View.OnClickListener = ThrottledClickListener { v: View ->
        view?.apply {
            when {
                v === findViewById<View>(R.id.aivBack) -> {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_choose_joinway_page_click",
                        JsonHelper.JsonBuilder().put("clickItem", "back").getJson()
                    )

                    activity?.finish()
                }

                v === findViewById<View>(R.id.clGroupSearchName) -> {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_choose_joinway_page_click",
                        JsonHelper.JsonBuilder().put("clickItem", "groupName").getJson()
                    )
                    // The new fragment goes into the container whose id belongs to the clicked
                    // row's parent. pageType 1 marks the name search.
                    UiUtils.showFragment(parentFragmentManager, (v.parent as View).id, JoinGroupFragment::class.java)
                    { f: JoinGroupFragment ->
                        f.apply {
                            pageType = 1
                            sourceTag = this@JoinWayFragment.keyword
                            openedFromList = this@JoinWayFragment.openedFromList
                        }
                    }
                }

                v === findViewById<View>(R.id.clGroupSearchNum) -> {
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "workgroup_joingroup_choose_joinway_page_click",
                        JsonHelper.JsonBuilder().put("clickItem", "groupNumber").getJson()
                    )
                    UiUtils.showFragment(parentFragmentManager, (v.parent as View).id, JoinGroupFragment::class.java)
                    { f: JoinGroupFragment ->
                        f.apply {
                            // pageType 2 marks the number search; the two copied values are the
                            // same as in the name branch.
                            pageType = 2
                            sourceTag = this@JoinWayFragment.keyword
                            openedFromList = this@JoinWayFragment.openedFromList
                        }
                    }
                }

            }

            Unit
        }
    }


}
