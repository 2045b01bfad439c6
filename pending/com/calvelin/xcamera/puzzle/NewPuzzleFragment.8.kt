package com.calvelin.xcamera.puzzle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.business.PuzzleMoreFragment
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.touch.PuzzleItemTouchHelper
import com.calvelin.xcamera.puzzle.viewholder.HeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.ImageViewHolder
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewUseHolder
import com.calvelin.xcamera.puzzle.widget.SpacingItemDecoration
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
class NewPuzzleFragment : KeyboardAwareFragment() {

    // UI and logic components
    private val logTag: String = "NewPuzzleFragment - " + Integer.toHexString(hashCode())
    private lateinit var adapter: PuzzleAdapter
    private var currentPage: Int = 0

    private var rootView: View? = null
    private val loadStateMap = HashMap<Int, ItemViewHolder<PuzzleAdapterItemData>>()

    private val workInfo by lazy { viewModel().getViewModelWorkInfo() }

    /**
     * This is read once when the fragment is constructed and defaults to false.
     */
    private var guideShown = PreferenceUtil.getBoolean("puzzle_new_item_tip", false)

    // Template and puzzle configuration
    private var currentTemplateId: String? = null
    private var enableSave = false

    // Layout and view management
    private var layoutConfig: PuzzleItemTouchHelper? = null
    private var scaleAnimator: ValueAnimator? = null
    private lateinit var itemDecoration: SpacingItemDecoration

    private fun setupPictureList() {
        // Calculate grid span count
        val spanCount = if (requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth == 0)
            // Before the first layout, measuredWidth is 0, and GridLayoutManager needs at least
            // one span. Screen width stands in until the list is measured.
            DeviceInfoUtil.getScreenWidth(context).toInt() else requireView().findViewById<RecyclerView>(R.id.picListRv).measuredWidth

        // Configure RecyclerView
        requireView().findViewById<RecyclerView>(R.id.picListRv).layoutManager = GridLayoutManager(context, spanCount).apply {
            // One span per pixel, so spanCount is the list width. Photo cells get their pixel
            // width, and every other row takes all spans. Example: with spanCount 1080, three
            // columns, marginSmall 10 and marginLarge 20, standardWidth is (1080 - 20 - 40) / 3 =
            // 340. Column 0 gets 340 + 20 + 6.67, so 366. Column 1 gets 340 + 3.33 + 3.33, so 346.
            // Column 2 gets 340 + 20 + 6.67, so 366. Truncating to Int leaves a few spare spans in
            // the row.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // One span per pixel: photo cells get their width in pixels, all other rows take the full width
                override fun getSpanSize(position: Int): Int {
                    // getSpanSize reads adapter when the list lays out, after the assignment
                    // below. It does not read it when this lookup is created.
                    return if (adapter.getItemViewType(position) == PuzzleAdapter.viewTypePhoto) {
                        val item = adapter.items[position] as MediaModel
                        val mg = item.mediaGroup
                        val margin = PuzzleAdapter.marginSmall
                        val column = PuzzleJsonHelper.getMediaColumn(mg)
                        val width = PuzzleAdapter.marginLarge
                        val standardWidth = ((spanCount - (column - 1) * margin - 2 * width) / column).toFloat()
                        val normal = ((item.column * margin) / column.toFloat())
                        val small = (margin * (column - 1 - item.column)) / column.toFloat()
                        // The first media of a group gets an extra third of the width. In column 0
                        // it takes the whole row instead.
                        val realMedia = if (mg.media.first() === item.media) spanCount / 3 else 0
                        (if (item.column == 0) {
                            if (mg.media.first() === item.media) spanCount.toFloat() else standardWidth + width + small
                        } else if ((item.column % column) == (column - 1)) {
                            standardWidth + width + normal
                        } else {
                            standardWidth + normal + small + realMedia
                        }).toInt()
                    } else spanCount
                }
            }
        }

        // Configure item decoration
        requireView().findViewById<RecyclerView>(R.id.picListRv).removeItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.picListRv).addItemDecoration(itemDecoration)

        // Create and configure adapter
        adapter = PuzzleAdapter(viewModel().currentTheme.value!!).apply {
            setOnHeaderClick {
                onConfirmCallback.invoke()
            }

            setOnFooterClick {
                onCustomInfoClick.invoke()
            }
            setOnImageItemClick {
                onAddMediaClick.invoke(it)
            }
            setOnEmptyClick {
                onAddImage.invoke()
            }
            setOnTwoTextClick { model, currentPosition ->
                onTextClick.invoke(model, currentPosition)
            }
            setOnLogoClick {
                onLogoSelected.invoke(it)
            }

            setOnImageClick {
                onMediaClick.invoke(it)
            }

            setOnCommentClick { model, currentPosition ->
                onMediaLongClick.invoke(model, currentPosition)
            }

            setOnBigOneClick {
                onBigOneClick.invoke(it)
            }

            setOnMoreClick {  //  remove button
                onMediaRemove.invoke(it)
            }

            setOnDragStateChanged { canDrag, holder ->
                onHolderAction.invoke(canDrag, holder)
            }

            setOnEditStateChanged {
                onToggle.invoke(it)
            }

            setOnItemMoved { fromPosition, toPosition ->
                onSwap.invoke(fromPosition, toPosition)
            }
            setOnTextItemClick {
                onMediaTitleClick.invoke(it)
            }
            setOnFormItemChanged { item, value, position ->
                onItemAction.invoke(item, value, position)
            }

            setOnHeaderTitleClick { onCloseLogoClick.invoke() }
            setOnHeaderRemoveClick { onCloseClick.invoke() }
            // The header may be dismissed only when the logo and theme are both empty.
            setCanHeaderDismiss { canExit() }

            setShowFooter(guideShown)
            setViewModel(viewModel())
            // Inside apply, viewModel is the adapter's own one, so it must be set just above
            // first.
            viewModel.setEnableSave(enableSave)
        }

        // Initialize view holders for different types
        loadStateMap[PuzzleAdapter.viewTypeCustomInfo] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypeCustomInfo) as CustomInfoViewHolder
        loadStateMap[PuzzleAdapter.viewTypeHeader] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypeHeader) as HeaderViewHolder
        loadStateMap[PuzzleAdapter.viewTypePhoto] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypePhoto) as PuzzleAdapter.PhotoViewHolder
        loadStateMap[PuzzleAdapter.viewTypeTwoText] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypeTwoText) as TwoTextViewUseHolder
        loadStateMap[PuzzleAdapter.viewTypeImage] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypeImage) as ImageViewHolder
        loadStateMap[PuzzleAdapter.viewTypeAddToMediaGroup] = adapter.createItemViewHolder(requireView().findViewById(R.id.picListRv), PuzzleAdapter.viewTypeAddToMediaGroup) as PuzzleAdapter.AddToMediaGroupViewHolder

        // Initialize page and adapter
        currentPage = 0
        requireView().findViewById<RecyclerView>(R.id.picListRv).adapter = adapter
        updateSaveButtonAlpha()

        // Setup drag-and-drop functionality
        layoutConfig?.release()

        layoutConfig = PuzzleItemTouchHelper(PuzzleItemTouchCallback(adapter))
        layoutConfig?.attach(requireView().findViewById(R.id.picListRv))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This builds the animator if none exists yet, just to cancel it. All its view updates use
        // view?. so they do nothing when there is no view.
        obtainScaleAnimator()?.cancel()
    }

    /**
     * The animator is created once and reused. It repeats forever, one full turn per 1080 ms,
     * rotating the status icon.
     */
    private fun obtainScaleAnimator(): ValueAnimator? {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(0.0f, 360.0f).apply {
                (this@apply).repeatCount = -1
                (this@apply).repeatMode = ValueAnimator.RESTART
                duration = 1080
                addUpdateListener { animator ->
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = animator.animatedValue as Float
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        view?.findViewById<FrameLayout>(R.id.fl_toast_bg)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.toastLL)?.alpha = 1f
                    }

                    // With infinite repeat, this runs only when the animator is cancelled or
                    // ended. It fades the toast over 1.5 s, then hides it and restores alpha so
                    // the next start shows it fully.
                    override fun onAnimationEnd(animation: Animator) {
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                        view?.findViewById<LinearLayout>(R.id.toastLL)?.animate()?.alpha(0f)?.setDuration(1500)?.withEndAction {
                            view?.findViewById<FrameLayout>(R.id.fl_toast_bg)?.visibility = View.GONE
                            view?.findViewById<LinearLayout>(R.id.toastLL)?.alpha = 1f
                        }?.start()
                    }
                })
            }
        }
        return scaleAnimator
    }


    private val onConfirmCallback: () -> Unit = {
        if (viewModel().isEditMode() && !viewModel().getPuzzleState()) {
            commitPuzzle()
        } else {
            puzzleInfo.goPreview(puzzleType, context, superUser(), workInfo)
        }
    }

    private val onCustomInfoClick: () -> Unit = {
        context?.let {
            puzzleInfo.goPreview(puzzleInfo.isSignin(), it, viewModel().getViewModelWorkInfo())
        }
    }

    private val onAddMediaClick: (ImageItem) -> Unit = {
        context?.let { it1 ->
            puzzleInfo.goChooseImage(it1, viewModel())
        }
    }

    private val onAddImage: () -> Unit = {
        context?.let { it1 ->
            puzzleInfo.goChooseImage(it1, viewModel())
        }

    }

    private val onItemAction: (Item, String, Int) -> Unit = { item, action, position ->
        context?.let {
            puzzleInfo.handleMoreClick(item, action, it, super.getViewModel())
        }
    }

    private val onLogoSelected: (Logo) -> Unit = { item ->
        puzzleInfo.handleLogo(item, viewModel())
        consumer.accept(false)
    }

    private val onTextClick: (WorkReportTwoTextModel, Int) -> Unit = { i, currentPosition ->
        puzzleInfo.showTextEditDialog(context, i, viewModel())
    }

    private val onCloseLogoClick: () -> Unit = {
        consumer.accept(false)
        viewModel().clearLogoAndTheme()
    }

    /**
     * The tip flag is cleared both in memory and in preferences, so the footer stays hidden on the
     * next open. guideShown is false when handed to setUseLogoTheme.
     */
    private val onCloseClick: () -> Unit = {
        guideShown = false
        PreferenceUtil.putBoolean("puzzle_new_item_tip", false)

        requireView().findViewById<RecyclerView>(R.id.picListRv).hideKeyboard()
        requireView().findViewById<View>(R.id.ledLogo).visibility = View.GONE
        requireView().findViewById<View>(R.id.ledWorkReport).visibility = View.VISIBLE
        PuzzleDataSaveHelper.puzzleSelectionLogo(false)

        consumer.accept(false)
        adapter.viewModel.setUseLogoTheme(guideShown)

        adapter.notifyDataSetChanged()
    }

    private val canExit: () -> Boolean = {
        viewModel().isLogoAndThemeEmpty()
    }

    private val onMediaTitleClick: (TextItem) -> Unit = {
        puzzleInfo.onMediaTitleClick(it, viewModel())
    }

    private val onMediaClick: (MediaModel) -> Unit = {
        puzzleInfo.handleMediaClick(context?.applicationContext, viewModel(), it)
    }

    private val onMediaLongClick: (MediaModel, Int) -> Unit = { model, currentPosition ->
        puzzleInfo.onMediaLongClick(context, model, currentPosition, viewModel())
    }

    private val onMediaRemove: (MediaModel) -> Unit = {
        puzzleInfo.onMediaRemove(it, viewModel())
    }

    private val onBigOneClick: (MediaModel) -> Unit = {
        puzzleInfo.onBigOneClick(context, it, viewModel())
    }

    private val onHolderAction: (Boolean, RecyclerView.ViewHolder) -> Unit = { canDrag, holder ->
        if (canDrag) {
            layoutConfig?.startDrag(holder)
        }
    }

    private val onToggle: (Boolean) -> Unit = {
        wheel.setVisibility(if (it) View.VISIBLE else View.GONE)
    }

    private val onSwap: (Int, Int) -> Unit = { fromPosition, toPosition ->
        viewModel().swap(fromPosition, toPosition)
    }

    private val consumer: Consumer<Boolean> = object : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            setShwoA4Line(t)
            viewModel().setShowA4Line(isShwoA4Line())

            // INVISIBLE keeps the line's layout space, so toggling it does not shift the content
            // below.
            requireView().findViewById<LinearLayout>(R.id.lineA4).visibility = if (isShwoA4Line()) View.VISIBLE else View.INVISIBLE

            updateThemeLogo()
        }
    }

    private val themeListener: Consumer<Boolean> = object : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            setUseLogoTheme(t)
            viewModel().setUseLogoTheme(useLogoTheme())
            // Footers on the prebuilt holders are toggled along with the adapter's footer. A full
            // rebind then applies the change to visible rows.
            for ((key, value) in loadStateMap) {
                (value as BasePuzzleComponent<*>).footerHolder?.setVisible(useLogoTheme())
            }
            updateThemeWhenHavingLogo()
            adapter.setShowFooter(useLogoTheme())

            adapter.notifyDataSetChanged()

        }


    }

    private fun setupCallbacks() {

        // Without an attached activity, the more-options fragment is not added and neither
        // listener is wired.
        activity?.let { it1 ->
            UiUtils.addFragmentToActivity(
                it1, R.id.fl_puzzle_more, PuzzleMoreFragment::class.java, "PuzzleMoreFragment", Consumer { fragment ->
                    fragment.setShowA4Line(isShwoA4Line())                //A4分页线
                    fragment.setUseLogoTheme(useLogoTheme())              //使用带Logo的水印样式
                    fragment.setShowA4LineListener(consumer)
                    fragment.setThemeListener(themeListener)
                }
            )
        }

    }

}
