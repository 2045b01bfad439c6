package com.calvelin.xcamera.puzzle

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.toIntDimen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class NewPuzzleFragment : KeyboardAwareFragment() {
    private var a4LineVisible: Boolean = false
    private var a4LineTop: Int = 0

    private var guideShown: Boolean = false
    private lateinit var editGuideAnimator: Animator

    private fun checkHeaderSwitchesDelayed() {
        stopGuideAnimator()
        refreshGuideState()
        updateA4Line()
        // The check runs 300 ms later on the main thread, and the timer is disposed together with
        // the fragment.
        disposeOnDestroy(
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                val header = viewModel().jsonData()?.header ?: return@subscribe
                val items = header.items ?: return@subscribe

                // 页眉中有开启的项时播放编辑引导动画
                val n = items.count { it.switchStatus }
                val logo = header.logo?.let { if (it.switchStatus) 1 else 0 } ?: 0
                val imageCount = header.imageItems.count { it.switchStatus }
                // The guide only plays when at least one header text item, the logo or an image
                // item is switched on.
                if (n + logo + imageCount > 0) {
                    updateGuideHeight(true)
                }
            }, this
        )
    }

    private fun updateSaveButtonAlpha() {
        // isBlank() != false also treats a null header as blank. The save button is dimmed to 0.3
        // only when there are no form items, the header is blank and the guide has not been shown.
        if (viewModel().formItems().isEmpty() && (viewModel().headerModel()?.isBlank() != false) && !guideShown) {
            view?.findViewById<AppCompatTextView>(R.id.saveTv)?.alpha = 0.3f
            return
        }
        view?.findViewById<AppCompatTextView>(R.id.saveTv)?.alpha = 1f
    }

    private fun showFirstEditLogo(onConfirm: () -> Unit) {
        CommonDialogs.showConfirmDialog(
            activity,
            FirstEditLogoConvertListener(this, onConfirm)
        )
    }

    private fun showHasSignChangeDialog(onConfirm: () -> Unit) {
        CommonDialogs.showConfirmDialog(
            activity,
            SignChangeConvertListener(this, onConfirm)
        )
    }

    private lateinit var onConfirmCallback: () -> Unit

    private fun openContentEditor(index: Int) {
        CaptureState.cityName = "useProcess"
        // Index 1 logs the title editing path, and every other index logs the general content
        // path.
        if (index == 1) {
            onTemplateClicked("titleEditContent")
        } else {
            onTemplateClicked("editContent")
        }

        val listFragment = PuzzleEditListFragment()
        // The !! throws if no theme has been set yet.
        listFragment.setCurrentTheme(viewModel().themeLiveData.value!!.themeId())
        listFragment.setParams(viewModel().editParams())
        listFragment.setSelectedColors(viewModel().selectedColors())
        listFragment.setResultCallback { data ->
            viewModel().setEditing(false)
            viewModel().setWatermarks(data)
            currentThemeId()
            stopGuideAnimator()
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "collage_content_edit_done",
                JsonHelper.JsonBuilder()
                    .put("themeID", viewModel().themeLiveData.value!!.themeId())
                    .putArray("UsedItem", data.filter { it.isVisible }.map { it.id.toString() })
                    .put("themeColorType", listFragment.getColorSelectType()).json
            )
        }
        // The open annotation sheet is closed before the list fragment is shown over it.
        if (annotationPanel.isAdded) {
            annotationPanel.dismissSheet()
        }
        // The list is added to the container holding this fragment. If there is no view, nothing
        // is added.
        view?.let {
            parentFragmentManager.beginTransaction()
                .add((it.parent as ViewGroup).id, listFragment)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        updateA4Line()
    }

    private fun updateA4Line() {

        val activeItemPosition = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: -1
        val holder = requireView().findViewById<RecyclerView>(R.id.picListRv)?.layoutManager?.findViewByPosition(activeItemPosition)

        val params = holder?.layoutParams as ViewGroup.MarginLayoutParams?
        val linePosition = if (activeItemPosition >= 0) holder?.top ?: 0 else 0 // 首个可见项的顶部位置
        val aboveHeight = measureAboveHeight()

        // Distance the list has scrolled past its top. For example, aboveHeight 800, first visible
        // top -120 and topMargin 10 give 800 - (-130) = 930.
        val scrollY = aboveHeight - (linePosition - (params?.topMargin ?: 0))

        Logger.instance.logDebug(logTag, "a4Line aboveHeight=$aboveHeight  dy:$scrollY")

        requireView().findViewById<LinearLayout>(R.id.lineA4).visibility = if (a4LineVisible) View.VISIBLE else View.INVISIBLE

        if (a4LineTop <= 0) {
            // The content is treated as A4 portrait (297:210), so a width of 1080 px gives 1080 *
            // 297 / 210 = 1527 px in integer math. The value is computed only while a4LineTop <=
            // 0, then reused.
            val contentHeight = requireView().findViewById<ConstraintLayout>(R.id.contentView).measuredWidth * 297 / 210 // A4纸张的高宽比
            a4LineTop = contentHeight - requireView().findViewById<LinearLayout>(R.id.lineA4).measuredHeight / 2 + requireView().findViewById<AppCompatImageView>(R.id.backIv).measuredHeight
        }

        requireView().findViewById<LinearLayout>(R.id.lineA4).run {

            with(layoutParams as ViewGroup.MarginLayoutParams) {
                // Subtracting the scroll keeps the line fixed to the content, so it moves up as
                // the list scrolls.
                topMargin = a4LineTop - scrollY
                // The margin is changed in place, so the params are assigned back to apply the new
                // layout.
                layoutParams = this
            }
        }
    }

    /**
     * Sums the heights of the items above the first visible one by binding them into cached
     * holders from loadStateMap and measuring them off screen. The width is EXACTLY the list width
     * and the height is UNSPECIFIED. Returns 0 when there are no items or the first visible
     * position is 0 or less.
     */
    private fun measureAboveHeight(): Int {
        val activePos = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0
        val spec1 = View.MeasureSpec.makeMeasureSpec(requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth, View.MeasureSpec.EXACTLY)
        val spec2 = View.MeasureSpec.makeMeasureSpec(requireView().findViewById<RecyclerView>(R.id.picListRv).measuredHeight, View.MeasureSpec.UNSPECIFIED)
        var totalHeight = 0
        val items = viewModel().itemsLiveData.value
        if (items == null || activePos <= 0) {
            return totalHeight
        }
        for (idx in 0 until activePos) {
            val itemType = adapter.getItemViewType(idx)
            val holder = loadStateMap[itemType]
            if (itemType == PuzzleAdapter.viewTypeTitle ||
                itemType == PuzzleAdapter.viewTypeFooter ||
                itemType == PuzzleAdapter.viewTypePhoto ||
                itemType == PuzzleAdapter.viewTypeEmpty ||
                itemType == PuzzleAdapter.viewTypeCustomInfo
            ) {
                holder?.bind(items[idx], idx)
                holder?.itemView?.measure(spec1, spec2)
                totalHeight += (holder?.itemView?.measuredHeight ?: 0) + (holder?.itemView?.layoutParams as ViewGroup.MarginLayoutParams).run { topMargin + bottomMargin }
            } else {
                if (itemType == PuzzleAdapter.viewTypeMedia) {
                    (items[idx] as MediaModel).run {
                        // Only media items with column 0 are measured and added; other columns add
                        // no height.
                        if (column != 0) {
                            return@run
                        }
                        holder?.bind(this, idx)
                        // 首次测量时按图片卡片的宽度缓存测量规格
                        if (currentPage == 0) {
                            Logger.instance.logDebug(logTag, "measureSpec not correct")
                            holder?.itemView?.measure(spec1, spec2)
                            currentPage = View.MeasureSpec.makeMeasureSpec(
                                holder?.itemView?.findViewById<View>(R.id.rowCard)?.measuredWidth ?: 0,
                                View.MeasureSpec.EXACTLY
                            )
                        }
                        holder?.itemView?.measure(currentPage, spec2)
                        Logger.instance.logDebug(logTag, "image height:${holder?.itemView?.measuredHeight ?: 0}")
                        // A missing holder or missing margins add 0 instead of failing.
                        totalHeight += (holder?.itemView?.measuredHeight ?: 0) + ((holder?.itemView?.layoutParams as ViewGroup.MarginLayoutParams?)?.run { topMargin + bottomMargin }
                            ?: 0)
                    }
                }
            }
        }
        return totalHeight
    }

    private fun stopGuideAnimator() {
        // end() jumps the animator to its final values rather than leaving it midway.
        if (editGuideAnimator.isRunning || editGuideAnimator.isStarted) {
            editGuideAnimator.end()
        }
    }

    private fun updateGuideHeight(playAnim: Boolean) {
        val margin = toIntDimen(3f)
        val linePosition = requireView().findViewById<RecyclerView>(R.id.picListRv)?.top
        val scrollTarget = requireView().findViewById<View>(R.id.puzzle_edit_guide)
        (scrollTarget?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = linePosition!! - margin
        val focusPosition = (requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (focusPosition == RecyclerView.NO_POSITION) {
            return
        }
        // The guide is only resized and played when the first visible item is a title, footer or
        // add row. Any other type returns early.
        if (adapter.getItemViewType(focusPosition) == PuzzleAdapter.viewTypeTitle ||
            adapter.getItemViewType(focusPosition) == PuzzleAdapter.viewTypeFooter ||
            adapter.getItemViewType(focusPosition) == PuzzleAdapter.viewTypeAdd
        ) {
            requireView().findViewById<RecyclerView>(R.id.picListRv).children.forEach {
                val vh = requireView().findViewById<RecyclerView>(R.id.picListRv).findContainingViewHolder(it)
                if (vh != null && (
                        vh.itemViewType == PuzzleAdapter.viewTypeTitle ||
                            vh.itemViewType == PuzzleAdapter.viewTypeFooter ||
                            vh.itemViewType == PuzzleAdapter.viewTypeAdd
                        )
                ) {
                    // The child at adapter position 0 sets the height to its bottom plus two
                    // margins.
                    if (vh.adapterPosition == 0) {
                        scrollTarget?.layoutParams?.run {
                            if (this is ViewGroup.MarginLayoutParams) {
                                this.height = it.bottom + (margin * 2)
                                Logger.instance.logDebug(logTag, "guide height=${this.height}")
                            }
                        }
                    }
                    // Every matching child overwrites the height again when the list contains an
                    // add or footer item, so the last matching child processed decides the final
                    // height.
                    viewModel().itemsLiveData.value?.run {
                        if (indexOfLast { it.getViewType() == PuzzleAdapter.viewTypeAdd } >= 0) {
                            scrollTarget?.layoutParams?.run {
                                if (this is ViewGroup.MarginLayoutParams) {
                                    this.height = it.bottom + (margin * 2)
                                    Logger.instance.logDebug(logTag, "guide height=${this.height}")
                                }
                            }
                        }
                    }
                    viewModel().itemsLiveData.value?.run {
                        if (indexOfLast { it.getViewType() == PuzzleAdapter.viewTypeFooter } >= 0) {
                            scrollTarget?.layoutParams?.run {
                                if (this is ViewGroup.MarginLayoutParams) {
                                    this.height = it.bottom + (margin * 2)
                                    Logger.instance.logDebug(logTag, "guide height=${this.height}")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return
        }
        // The params were changed in place, so reassigning them makes the change take effect.
        requireView().findViewById<View>(R.id.puzzle_edit_guide)?.layoutParams = scrollTarget?.layoutParams
        if (playAnim) {
            if (editGuideAnimator.isRunning || editGuideAnimator.isStarted) {
                editGuideAnimator.end()
            }
            editGuideAnimator.setTarget(requireView().findViewById<View>(R.id.puzzle_edit_guide))
            editGuideAnimator.start()
        }
    }

    private lateinit var rootView: View

    private val loadStateMap = HashMap<Int, ItemViewHolder<PuzzleAdapterItemData>>()

    private lateinit var adapter: PuzzleAdapter

    private lateinit var currentTemplateId: String

    private var currentPage: Int = 0

    private lateinit var logTag: String

    private lateinit var annotationPanel: PuzzleEditSheet

    private lateinit var onMediaTitleClick: (TextItem) -> Unit

    private lateinit var onHolderAction: (Boolean, RecyclerView.ViewHolder) -> Unit
}
