/*
 * A bottom-sheet dialog lets the user search for a place, pick one from a paged list, or clear the
 * current pick. Every action goes through a PlaceSearchViewModel shared with the parent fragment.
 * The search bar and the adapter callbacks call into it, and its results, selection and error
 * streams drive the adapter, the title bar and the error messages. On view creation it puts the
 * cached keyword back in the box and searches for it at once. While the search box has focus, a
 * tip label sits in the dialog's coordinator above the sheet and follows the sheet as it slides
 * down.
 */
package com.calvelin.xcamera.ui.workspace.album.placesearch

import com.calvelin.xcamera.util.showToast
import com.calvelin.android.framework.log.UiUtils
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.BaseBottomSheetDialogFragment
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.watermark.search.StandardSearchBar
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable

class PlaceSearchListFragment : BaseBottomSheetDialogFragment() {
    /**
     * The view model lives in the parent fragment's store, so the parent and this dialog see the
     * same state. The parent must be a ViewModelStoreOwner, or the cast fails on first use.
     */
    private val viewModel: PlaceSearchViewModel by lazy { ViewModelProvider(parentFragment as ViewModelStoreOwner).get(PlaceSearchViewModel::class.java) }
    private val adapter: PlaceSearchAdapter by lazy { PlaceSearchAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        setHeightRatio(0.786f)
        return inflater.inflate(R.layout.fragment_place_search_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: android.os.Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TitleBar>(R.id.title_bar).setBackClickListener {
            dismissAllowingStateLoss()
            viewModel.sensorLog("cancel")
        }

        view.findViewById<RecyclerView>(R.id.rv_place).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_place).adapter = adapter
        // The cache is saved before the dialog closes and the place is selected.
        adapter.onPlaceClick = {
            viewModel.saveCache()
            dismissAllowingStateLoss()
            viewModel.selectPlace(it)
        }
        adapter.onLoadMoreClick = {
            viewModel.loadMore()
        }

        // Returning false records the outside tap without consuming it.
        setOnOutsideTouchListener { _, _ ->
            viewModel.sensorLog("mantle")
            false
        }
        view.findViewById<StandardSearchBar>(R.id.search_place).limitSearchNum = Int.MAX_VALUE
        view.findViewById<StandardSearchBar>(R.id.search_place).actionSearch = {
            it?.let { query -> viewModel.search(query.toString()) }

            viewModel.sensorLog("search")
        }
        view.findViewById<StandardSearchBar>(R.id.search_place).actionClear = {
            viewModel.clearSearchText()
        }
        // The title bar's right button is set only when the selection is not DEFAULT_PLACE.
        // Tapping it blanks the button, empties the search input, resets the selection through the
        // view model and closes the dialog.
        viewModel.currentSelectPlace.observe(this.viewLifecycleOwner) {
            adapter.setSelectedItem(it)
            adapter.notifyDataSetChanged()
            if (it != PlaceSearchViewModel.DEFAULT_PLACE) {
                view.findViewById<TitleBar>(R.id.title_bar).setRightButton("重置") {
                    view.findViewById<TitleBar>(R.id.title_bar).setRightButton("") {}
                    view.findViewById<StandardSearchBar>(R.id.search_place).aetSSearchInput.setText("")
                    viewModel.resetSelect()
                    dismissAllowingStateLoss()
                }
            }
        }

        viewModel.searchResultList.observe(this.viewLifecycleOwner) {
            adapter.setData(it)
            adapter.notifyDataSetChanged()
        }

        // A ResponseThrowable passes its response to NetworkStatusUtil. Any other error shows the
        // generic network-error toast.
        viewModel.searchError.observeEvent(viewLifecycleOwner, Observer {
            if (it is ResponseThrowable) {
                NetworkStatusUtil.errorResponse(activity, it.response)
            } else {
                showToast(getString(
                    R.string.network_error))
            }
        })

        // The observers are registered above, so the first search's results reach the adapter. The
        // cursor is reset before that search runs.
        viewModel.resetCursor()

        val cacheDataKeyword = viewModel.getCacheDataKeyword()
        view.findViewById<StandardSearchBar>(R.id.search_place).aetSSearchInput.setText(cacheDataKeyword)
        viewModel.search(cacheDataKeyword)

        // On focus, a tip view tagged "tips" is reused if it exists and is built only on the first
        // focus. On blur it is set to INVISIBLE rather than removed, so the next focus finds it
        // again.
        view.findViewById<StandardSearchBar>(R.id.search_place).addOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                viewModel.sensorLog("searchBox")
                if (dialog is BottomSheetDialog) {
                    val dialog = dialog as BottomSheetDialog
                    var findTips = false
                    val coordinatorLayout = dialog.delegate.findViewById<CoordinatorLayout>(
                        R.id.coordinator)
                    if (coordinatorLayout != null) {
                        // The "tips" tag must match the one set in addSearchTips, or every focus
                        // adds another label.
                        val view = coordinatorLayout.findViewWithTag<View>("tips")
                        if (view != null) {
                            view.visibility = View.VISIBLE
                            findTips = true
                        }
                    }
                    if (!findTips) addSearchTips(dialog)
                }
            } else {
                if (dialog is BottomSheetDialog) {
                    val dialog = dialog as BottomSheetDialog
                    val coordinatorLayout = dialog.delegate.findViewById<CoordinatorLayout>(
                        R.id.coordinator)
                    coordinatorLayout?.findViewWithTag<View>("tips")?.visibility = View.INVISIBLE
                }
            }
        }
        view.findViewById<StandardSearchBar>(R.id.search_place).setOnSearchBoxClickListener {
            viewModel.sensorLog("searchBox")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Builds the tip label and adds it to the dialog's coordinator, then hooks a sheet callback
     * that moves and fades the label as the sheet slides. Returns without doing anything if the
     * dialog has no coordinator or no bottom-sheet view.
     */
    private fun addSearchTips(dialog: BottomSheetDialog) {
        val coordinatorLayout = dialog.delegate.findViewById<CoordinatorLayout>(
            R.id.coordinator)
        val bottomSheet = dialog.delegate.findViewById<FrameLayout>(
            R.id.design_bottom_sheet)
        if (coordinatorLayout == null || bottomSheet == null) return

        val view = TextView(coordinatorLayout.context)
        view.text = "搜索【XX区】可筛选该地区所有照片"
        view.gravity = Gravity.CENTER_VERTICAL
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        view.setTypeface(Typeface.DEFAULT_BOLD)
        view.setTextColor(view.resources.getColor(R.color.text_highlight))
        view.background = view.resources.getDrawable(R.drawable.bg_secondary_btn_r4)
        view.setPadding(UiUtils.dpToPx(14F), 0, 0, 0)
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(36F))
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.leftMargin = UiUtils.dpToPx(10F)
        params.rightMargin = UiUtils.dpToPx(10F)
        // The sheet height is read once, when the label is made, and later slides use that same
        // value.
        val distance = bottomSheet.height
        // The tip sits 6 dp above the sheet's height. At density 3 with a distance of
        // 300 px, the margin is 18 + 300 = 318 px.
        params.bottomMargin = UiUtils.dpToPx(6F) + distance
        view.tag = "tips"
        // Index 1 places the label right after the coordinator's first child in its child list.
        coordinatorLayout.addView(view, 1, params)

        //拖动时更新提示的位置
        BottomSheetBehavior.from(bottomSheet)
            .addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING ||
                        newState == BottomSheetBehavior.STATE_HIDDEN) {
                        view.isClickable = false
                    } else {
                        view.isClickable = false
                    }
                }

                // Only offsets from 0 down to -1 are handled, which is the range between collapsed
                // and hidden. The label moves down by the same share of the sheet height. With
                // distance 300 and offset -0.5, translationY is 150 and alpha stays 1.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (slideOffset <= 0) {
                        view.translationY = -slideOffset * distance
                        // The label fades over the last fifth of the slide. At -0.9, alpha is 0.1
                        // / 0.2 = 0.5, and at -1 it reaches 0.
                        if (slideOffset < -0.8f) {
                            view.alpha = (slideOffset + 1) / 0.2f
                        } else {
                            view.alpha = 1f
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Shows the dialog with a null tag. The manager passed in should belong to a parent
         * fragment, so that the view model lookup above can find it.
         */
        fun show(fragmentManager: FragmentManager) {
            val placeSearchListFragment = PlaceSearchListFragment()
            placeSearchListFragment.show(fragmentManager, null)
        }
    }
}
