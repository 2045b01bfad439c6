package com.calvelin.xcamera.puzzle

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.app.hubert.guide.model.HighLight
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.ui.widget.SafeHandler
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.pictureselector.PuzzlePictureSelectorActivity
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.puzzle.touch.PuzzleItemTouchHelper
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.showBlackToast
import com.calvelin.xcamera.util.showConfirmDialog
import com.calvelin.xcamera.util.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs

class NewPuzzleFragment : KeyboardAwareFragment() {
    private lateinit var adapter: PuzzleAdapter
    private var layoutConfig: PuzzleItemTouchHelper? = null
    private lateinit var previewController: PuzzleH5ShareManager

    private lateinit var puzzleComponent: BasePuzzleComponent
    private var shareDialog: ShareBottomSheetDialog? = null
    private lateinit var failToShareDialog: ConfirmDialog
    private var hasWorkGroup = false

    private var scaleFactor = 0F


    private var guideShown = false
    private lateinit var editGuideAnimator: Animator
    override fun onDestroy() {
        super.onDestroy()
        // The shared signSet is cleared so it does not carry into the next puzzle screen.
        TimeSet.signSet.clear()
        editGuideAnimator.end()

        previewController.let {
            it.clearCache()
        }
    }

    private fun savePuzzle() {
        val fl_toast_bg = requireView().findViewById<FrameLayout>(R.id.fl_toast_bg)
        // The status overlay being visible marks a save in progress, so a second tap is refused
        // instead of starting another export.
        if (fl_toast_bg.visibility == View.VISIBLE) {
            ToastUtils.showCustomToast("拼图正在保存中，请稍后再试")
            return
        }
        viewModel.configTime()
        val jsonModelBaseData = viewModel.makeJson()
        if(jsonModelBaseData != null) {
            val baseId = jsonModelBaseData.header.base_id
            puzzleComponent = BasePuzzleComponent(baseId, 2, view!! as ViewGroup, context!!, PuzzleAdapter(viewModel.currentTheme.value!!), null, jsonModelBaseData)
            puzzleComponent.setViewModel(viewModel)
            // Abort before the progress overlay is shown, so a refused temp JPEG leaves the screen
            // unchanged.
            if (!puzzleComponent.saveToTempJpeg()){
                ToastUtils.showToastResId(R.string.fail_to_puzzle_over_user_comment_limit)
                return
            }
        }
        puzzleComponent.setListener(previewController)
        // Reset so the first status line reads 0% rather than the value left by the previous save.
        scaleFactor = 0f

        fl_toast_bg.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.statusIconIv).setImageResource(R.drawable.loc_refresh_loading)
        requireView().findViewById<AppCompatTextView>(R.id.statusTv).text = "拼图保存中${scaleFactor.toInt()}%\n请勿离开当前页面"
        requireView().findViewById<LinearLayout>(R.id.toastLL).animate().cancel()
        val saveHandler = SafeHandler(viewLifecycleOwner)
        // Shows the save progress while it is below 100%
        val saveTask = Runnable {
            // Only values in 0 until 100 are written. The task is posted and may run later, so the
            // view is looked up with null checks.
            if (scaleFactor >= 0F && scaleFactor < 100F) {
                view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = "拼图保存中${scaleFactor.toInt()}%\n请勿离开当前页面"
            }
        }
        val gifAnimator = createProgressAnimator()
        gifAnimator?.start()


        scaleFactor = 0f
        puzzleComponent.setListener(previewController)
        hasWorkGroup = !TextUtils.isEmpty(WorkGroupAccount.getInstance().userId)
        puzzleComponent.exportPuzzle(guideShown,Consumer<Float> {
            // Throttles progress updates: a value within 5 points of the last shown one is dropped
            // while the last shown is at most 95. For example, at 40 a report of 43 is ignored and
            // 46 is shown; above 95 every report passes, so the final values still arrive.
            if (abs(scaleFactor-it)< 5 && scaleFactor <=95) return@Consumer
            scaleFactor = it

            saveHandler.post(saveTask)
        })?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            PuzzleResultConsumer(this, saveHandler, saveTask, jsonModelBaseData),
            io.reactivex.functions.Consumer { t: Throwable ->
                saveHandler.removeCallbacks(saveTask)
                createProgressAnimator()?.end()
                if (t is PuzzleThrowable) {
                    // Codes -3 and -4 show the length-limit dialog instead of the generic failure
                    // status.
                    checkSaveResult(t.puzzleResult.code){
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                        view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.loc_refresh_failed)
                        view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = getString(R.string.save_fail)
                    }
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.rotation = 0f
                    view?.findViewById<AppCompatImageView>(R.id.statusIconIv)?.setImageResource(R.drawable.loc_refresh_failed)
                    view?.findViewById<AppCompatTextView>(R.id.statusTv)?.text = getString(R.string.save_fail)
                }
                // A failed export may come from a deleted source file, so the list is redrawn to
                // reflect it.
                if (viewModel.isSelectedMediaDeleted()) {
                    showToast("选中的照片已被删除")
                    adapter.notifyDataSetChanged()
                }
                Logger.instance.logDebug(logTag, "puzzle failed", t)
            }
        ).attachNoOp(viewLifecycleOwner)
    }

    // Result codes -3 and -4 mean the picture is too long to be saved
    private fun checkSaveResult(result: Int, runnable: Runnable) {
        if (result == -3 || result == -4) {
            showConfirmDialog("保存失败：图片长度超过限制", true)
        } else {
            runnable.run()
        }
    }

    private fun addPictures(item : ImageItem?) {
        val count = viewModel.mediaList().size
        // The total is capped at 30 items, counting those already in the puzzle.
        if (count >= 30) {
            showBlackToast("最多只能拼30张图片")
            return
        }

        val mediaPaths = HashSet<String>()
        var isAlreadyContainVideo = viewModel.mediaList().find { it.media.mediaType == 1 } != null
        // Only media types 0 and 1 are listed; type 1 is limited to one per puzzle.
        PictureSelectorConfig.setMediaFilter { media ->
            media.mediaType == 0 || media.mediaType == 1
        }
        // Selection stays open while existing plus selected is below 30. With 28 items present,
        // picks are allowed at selectedCount 0 and 1, so at most 2 are added.
        PictureSelectorConfig.setMediaSelectable { media, selectedCount ->
            !mediaPaths.contains(media.path) && count + selectedCount < 30
                    && (media.mediaType != 1 || !isAlreadyContainVideo)
        }
        PictureSelectorConfig.setPhotoSelectable { media, selectedCount ->
            val isSelectable = media.mediaType != 1 || !isAlreadyContainVideo
            isSelectable && !mediaPaths.contains(media.path) && count + selectedCount < 30
        }

        activity?.let { activity ->
            ResultFragment.startForResult(activity, Intent(context, PuzzlePictureSelectorActivity::class.java),
                PicturesResultConsumer(this, item))
        }
    }

    private fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val m = Matrix()
        // Axes scale independently, so aspect ratio is not kept. For example, 200x100 to 100x100
        // gives 0.5 by 1.0. The true flag enables bitmap filtering.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        m.postScale(scaleWidth, scaleHeight)

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true)
    }

    private fun showTipForMediaLayout() {
        val jsonModelBaseData = viewModel.makeJson()
        if(jsonModelBaseData != null) {
            val baseId = jsonModelBaseData.header.base_id
            viewModel.updateBaseId(baseId)
        }
        // Style is read from preferences and defaults to 2 when unset.
        val style = TodayApplication.appContext.getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE).getInt("styleKey", 2)
        val rv = requireView().findViewById<RecyclerView>(R.id.picListRv)
        var firstView: View? = null
        var lastView: View? = null
        var position = 1
        // Only attached children are visited, and only content items advance position. With style
        // 2, positions 1, 3, 5… qualify, so 5 items end on item 5; with style 3, 5 items end on
        // item 4; with style 1, every item qualifies.
        rv.children.forEach { view ->
            val vh = rv.findContainingViewHolder(view) ?: return@forEach
            val isVh = vh.itemViewType == PuzzleAdapter.ITEM_TYPE_CONTENT
            if (isVh) {
                when(style) {
                    1 -> {
                        firstView = view
                    }
                    2-> {
                        if (position % 2 == 1) firstView = view
                    }
                    3-> {
                        if (position % 3 == 1) firstView = view
                    }
                }
                position++
            }
            if (isVh) lastView = view
        }

        // No guide is shown unless at least one content item is on screen.
        lastView ?: return
        val target = firstView ?: return

        val titleRect = Rect()
        val captionRect = Rect()
        val locationWindow = IntArray(2)
        val locationScreen = IntArray(2)
        target.getLocationInWindow(locationWindow)
        target.getLocalVisibleRect(titleRect)
        target.getLocationOnScreen(locationScreen)
        target.getGlobalVisibleRect(captionRect)
        Logger.instance.logInfo("viewPositon","locationWindow:" + locationWindow[0] +" " + locationWindow[1])
        Logger.instance.logInfo("viewPositon","localRect:" + titleRect)
        Logger.instance.logInfo("viewPositon","globalRect:" + captionRect)
        Logger.instance.logInfo("viewPositon","locationScreen:" + locationScreen)
        val window = activity!!.window
        if (window != null) {
            val winParams = window.attributes
            if (winParams != null) {
                // Outside fullscreen, the rect is moved up by the status bar height so the
                // highlight lines up with the window content.
                if (winParams.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    val sh = ScreenUtil.getStatusBarHeight(activity)
                    captionRect.top -= sh;
                    captionRect.bottom -= sh
                }
            }
        }

        val circleRect = RectF(
            captionRect.left.toFloat(),
            captionRect.top.toFloat(),
            captionRect.right.toFloat(),
            captionRect.bottom.toFloat()

        )

        // Declared before the highlight so the click listener can call it; it does nothing unless
        // reassigned.
        var close: () -> Unit = {}

        val highlightModel = com.app.hubert.guide.model.b.a_2()
            .a(GuideHighlightModel(R.layout.view_guide_rv1, Gravity.BOTTOM, 0))
            .a(View.OnClickListener { close() })
            .a(GuideDeleteIconDrawer(circleRect, this@NewPuzzleFragment, target))
            .a()

        com.app.hubert.guide.a_2.a(activity).a("grid_view_guide")
            .a(GuideVisibilityCallback(close, target)).a(true)
            .a(
                com.app.hubert.guide.model.a_2.a()
                    .a(circleRect, HighLight.Shape.RECTANGLE, highlightModel)
                    .a(false)
            ).a()
    }

    private fun showFailToShareDialog() {
        this@NewPuzzleFragment.context?.let {
            // The dialog is built once and then reused on later failures.
            if (!::failToShareDialog.isInitialized) {
                val message: String = UiUtils.getString(R.string.fail_to_generate_h5_url)
                failToShareDialog = ConfirmDialog(
                    it, message,
                    Runnable {
                        generateShareLink(true)
                        Logger.instance.logEvent(
                            "collage_save_share_link_fail_pop_click",
                            JsonHelper.JsonBuilder().put("clickItem", "retry").json
                        )
                    }, ShareLinkCancelRunnable.cancelAction
                ).apply {
                    setLeftTextColor(UiUtils.getColor2(R.color.color_0093ff))
                    setRightTextColor(UiUtils.getColor2(R.color.color_0093ff))
                    setRightText(UiUtils.getString(R.string.retry))
                }
            }

            failToShareDialog.run {
                // Guards against stacking a second show on an already visible dialog.
                if (!isShowing) show()
            }
        }
    }

    private fun resetPuzzle() {
        shareDialog = null
        previewController.clearCache()
        viewModel.clearMedia()
        viewModel.resetState()
        updateSaveButtonAlpha()
        adapter.notifyDataSetChanged()
        updateA4Line()
        // Data is reloaded only when workgroup membership changed since it was last recorded.
        val hadWorkGroup = hasWorkGroup
        hasWorkGroup = !TextUtils.isEmpty(WorkGroupAccount.getInstance().userId)
        if (hadWorkGroup != hasWorkGroup) {
            viewModel.reloadData()
        }
    }

    private val logTag = NewPuzzleFragment::class.java.simpleName
}
