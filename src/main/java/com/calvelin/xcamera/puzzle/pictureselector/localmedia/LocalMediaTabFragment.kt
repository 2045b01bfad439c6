/*
 * Hosts two child fragments in one container and switches between them with two tab labels. The
 * active label is styled bold and its indicator is shown. Both children are added once and then
 * hidden or shown rather than replaced, so each keeps its views and state and gets onHiddenChanged
 * on every switch. Tab clicks also log an analytics event, routed according to the host activity.
 * The folder list query is started here through the shared view model, which the child list
 * fragment observes.
 */
package com.calvelin.xcamera.puzzle.pictureselector.localmedia

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.pictureselector.PictureSelectorViewModel
import com.calvelin.xcamera.ui.localpreview.LocalPictureSelectorActivity
import android.widget.TextView
import androidx.fragment.app.Fragment

// Views that the synthetic import named, looked up by id.
private val Fragment.tv_tab_all: TextView get() = requireView().findViewById(R.id.tv_tab_all)
private val Fragment.tv_tab_video: TextView get() = requireView().findViewById(R.id.tv_tab_video)
private val Fragment.view_all_indicator: View get() = requireView().findViewById(R.id.view_all_indicator)
private val Fragment.view_video_indicator: View get() = requireView().findViewById(R.id.view_video_indicator)

class LocalMediaTabFragment : KeyboardAwareFragment(), View.OnClickListener {

    private val viewModel: PictureSelectorViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PictureSelectorViewModel::class.java)
    }

    // Nothing in this class reassigns it, so it stays 0 and selectTab(selectedTab) always selects
    // the first (all) tab.
    private var selectedTab = 0
        private set
    private val videoTab = 1

    // Created along with this fragment, so the same child instances are reused for its whole
    // lifetime.
    private val videoFragment = LocalMediaListFragment()
    private val allFragment = LocalMediaFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_local_media_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both children go into the same container in one transaction; the selectTab call right
        // after hides one of them, so only one is visible.
        childFragmentManager.beginTransaction()
            .add(R.id.fl_local_media_container, allFragment)
            .add(R.id.fl_local_media_container, videoFragment)
            .commit()
        // Both labels share one ThrottledClickListener that wraps this fragment, so their clicks
        // arrive in onClick.
        ViewUtils.setOnClickListeners(ThrottledClickListener(this), tv_tab_all, tv_tab_video)
        selectTab(selectedTab)
        viewModel.queryFolderList()
    }

    // Values other than 0 and 1 change nothing. Each branch sets both labels and both indicators,
    // so the display never depends on which tab was shown before.
    private fun selectTab(tab: Int) {
        if (tab == selectedTab) {
            tv_tab_all.typeface = Typeface.DEFAULT_BOLD
            tv_tab_all.setTextColor(resources.getColor(R.color.color_333))
            view_all_indicator.visibility = View.VISIBLE
            tv_tab_video.typeface = Typeface.DEFAULT
            tv_tab_video.setTextColor(resources.getColor(R.color.color_9b9))
            view_video_indicator.visibility = View.GONE
            childFragmentManager.beginTransaction()
                .hide(videoFragment)
                .show(allFragment)
                .commit()
        } else if (tab == videoTab) {
            tv_tab_all.typeface = Typeface.DEFAULT
            tv_tab_all.setTextColor(resources.getColor(R.color.color_9b9))
            view_all_indicator.visibility = View.GONE
            tv_tab_video.typeface = Typeface.DEFAULT_BOLD
            tv_tab_video.setTextColor(resources.getColor(R.color.color_333))
            view_video_indicator.visibility = View.VISIBLE
            childFragmentManager.beginTransaction()
                .hide(allFragment)
                .show(videoFragment)
                .commit()
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            tv_tab_all -> {
                selectTab(selectedTab)
                // Inside LocalPictureSelectorActivity the click goes to Logger under
                // click_page_local_album with a clickItem field. In any other host it goes through
                // viewModel.reportClick with a different key.
                activity?.let { a ->
                    if (a is LocalPictureSelectorActivity) {
                        Logger.instance.logEvent(
                            "click_page_local_album",
                            JsonHelper.JsonBuilder().put("clickItem", "allPhoto").json)
                    } else {
                        viewModel.reportClick("topAllPic")
                    }
                }
            }
            tv_tab_video -> {
                selectTab(videoTab)
                activity?.let { a ->
                    if (a is LocalPictureSelectorActivity) {
                        Logger.instance.logEvent(
                            "click_page_local_album",
                            JsonHelper.JsonBuilder().put("clickItem", "video").json)
                    } else {
                        viewModel.reportClick("topVideo")
                    }
                }
            }
        }
        // Runs for every click, including one that matches neither label.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
