/*
 * Shows a photo report as a RecyclerView list: header, media grid, text, form, add-media and
 * footer rows, each picked by the item's viewType. The adapter builds each holder through the
 * factory and hands it the click callbacks, the shared playback thread and the main-thread
 * handler. Binding passes the item at that position to its holder. Drag events from
 * PuzzleDragListener go back out through onItemMoved, onPressStateChanged and onEditStateChanged,
 * so the caller reorders and resubmits items. Photo holders size and space their cells from the
 * parent width and column count, and for videos play looping MediaPlayer output on a TextureView
 * over the cover image.
 */
package com.calvelin.xcamera.puzzle.adapter

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.WorkReportCustomViewHolder
import com.calvelin.xcamera.puzzle.VisibilityItemViewHolder
import com.calvelin.xcamera.puzzle.WorkReportFormViewHolder
import com.calvelin.xcamera.puzzle.PuzzleDragListener
import com.calvelin.xcamera.puzzle.PuzzleItemType
import com.calvelin.xcamera.puzzle.RotateTransformation
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaContinueAddModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.viewholder.BaseHeaderViewHolder
import com.calvelin.xcamera.puzzle.viewholder.WorkReportMediaViewHolder
import com.calvelin.xcamera.puzzle.viewholder.PuzzleItemViewHolder
import com.calvelin.xcamera.puzzle.viewholder.PuzzleViewHolderFactory
import com.calvelin.xcamera.puzzle.viewholder.TwoTextViewHolder2
import com.calvelin.xcamera.puzzle.viewmodel.WorkReportViewModel
import com.calvelin.xcamera.ui.camera.GuideUtil
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FontManager2
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * currentTheme is passed to the factory for every holder and to photo holders for font choice.
 * items is replaced as a whole by the caller; the adapter never edits it itself.
 */
class PuzzleAdapter(var currentTheme: PuzzleItemType) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PuzzleDragListener {

    /**
     * These ids must match each item's viewType and the types the factory can build, because
     * createItemViewHolder casts the holder by this number.
     */
    companion object {
        val VIEW_TYPE_HEADER = 1
        val VIEW_TYPE_FOOTER = 2
        val VIEW_TYPE_PHOTO = 3
        val VIEW_TYPE_EMPTY = 4
        val VIEW_TYPE_CUSTOM_INFO = 5
        val VIEW_TYPE_ADD = 6
        val VIEW_TYPE_TWO_TEXT = 7
        val VIEW_TYPE_IMAGE = 8
        val VIEW_TYPE_ADD_TO_MEDIA_GROUP = 9
        val VIEW_TYPE_FORM_INFO = 10
        private val VIEW_TYPE_UNUSED = 11

        /**
         * Grid spacing: MARGIN_SMALL is the gap between photo columns and above the first row,
         * MARGIN_LARGE the outer margin at the left and right edges of the grid.
         */
        val MARGIN_SMALL: Float = 6f.toFloatDimen()
        val MARGIN_LARGE: Float = 18f.toFloatDimen()
    }

    private val holderFactory = PuzzleViewHolderFactory()

    /** 单线程了，统一播完上一个，再播下一个 */
    private val singleExecutor = Executors.newSingleThreadExecutor()
    /**
     * Used by photo holders to run view work on the main thread once playback has been set up on
     * the executor thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val tAG = "PuzzleAdapter"

    /**
     * Optional; bindViewHolder only reads it after checking that it has been set.
     */
    lateinit var viewModel: WorkReportViewModel

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ItemViewHolder<PuzzleAdapterItemData>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Callbacks are copied into each holder when it is created, so assigning a new lambda to one
     * of the on* fields later does not reach holders that already exist. Set them before the list
     * is first laid out.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<PuzzleAdapterItemData> {
        val viewHolder = holderFactory.createViewHolder(currentTheme, parent, viewType)
        if (viewType == VIEW_TYPE_PHOTO) {
            val holder = viewHolder as PhotoViewHolder
            // The parent width is stored on the item view at creation because PhotoViewHolder.bind
            // needs it to compute the cell width and cannot reach the RecyclerView otherwise.
            holder.itemView.setTag(R.id.parent_width, parent.width)
            // Every photo holder gets the same executor, so starts and releases of all videos in
            // the list run one after another in call order.
            holder.singleExecutor = singleExecutor
            holder.mainHandler = mainHandler
            holder.onImageClick = onImageClick
            holder.onCommentClick = onCommentClick
            holder.onBigOneClick = onBigOneClick
            holder.onMoreClick = onMoreClick
            return holder
        } else if (viewType == VIEW_TYPE_TWO_TEXT) {
            val holder = viewHolder as TwoTextViewHolder2
            holder.onTextClickListener = onTwoTextClick
            return holder
        } else if (viewType == VIEW_TYPE_IMAGE) {
            val holder = viewHolder as WorkReportMediaViewHolder
            holder.imageClickListener = onImageItemClick
            holder.textClickListener = onTextItemClick
            return holder
        } else if (viewType == VIEW_TYPE_ADD_TO_MEDIA_GROUP) {
            val holder = viewHolder as AddToMediaGroupViewHolder
            holder.setOnImageClick(onImageItemClick)
            return holder
        } else if (viewType == VIEW_TYPE_HEADER) {
            val holder = viewHolder as BaseHeaderViewHolder
            holder.onLogoClickListener = onLogoClick
            holder.onLogoChangeListener = onHeaderTitleClick
            holder.onLogoDismissListener = onHeaderRemoveClick
            holder.onShowLogoListener = canHeaderDismiss
            holder.clickListener = View.OnClickListener { v ->
                onHeaderClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // The header row is assumed to be items[0]; the cast fails if the first item is not a
            // WorkReportHeaderModel.
            if (items.size > 0) {
                val headerModel = items[0] as WorkReportHeaderModel
                // One-time logo tip: it is shown only while the pref is 1 and the header has a
                // non-empty logo url. The pref is set to 2 before the popup opens, so it is not
                // offered again even if this header is recreated.
                if (PrefsStore.getFirstWatermarkPuzzleLogo() == 1) {
                    val logoUrl = headerModel.header?.logo?.url
                    if (!TextUtils.isEmpty(logoUrl)) {
                        val brandIv: AppCompatImageView? = holder.itemView.findViewById(R.id.brandIconIv)
                        if (brandIv != null) {
                            PrefsStore.setFirstWatermarkPuzzleLogo(2)
                            EventReporter.reportCollageLogoRecommendShow()
                            GuideUtil.createSimpleGuidePopup(brandIv, UiUtils.getString(R.string.puzzle_head_logo_notice), (-10f).toIntDimen(), 7f.toIntDimen())
                        }
                    }
                }
            }
            return holder
        } else if (viewType == VIEW_TYPE_CUSTOM_INFO) {
            val holder = viewHolder as WorkReportCustomViewHolder
            holder.clickListener = View.OnClickListener { v ->
                onFooterClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            return holder
        } else if (viewType == VIEW_TYPE_FORM_INFO) {
            val holder = viewHolder as WorkReportFormViewHolder
            holder.itemActionListener = onFormItemChanged
            holder.clickListener = View.OnClickListener { v ->
                onFooterClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            return holder
        } else if (viewType == VIEW_TYPE_FOOTER) {
            // showFooter is read only here, so changing it does not hide or show a footer holder
            // that already exists.
            val holder = viewHolder as VisibilityItemViewHolder
            holder.setVisible(showFooter)
            return holder
        } else if (viewType == VIEW_TYPE_EMPTY) {
            val holder = viewHolder as EmptyHolder
            holder.setOnImageClick(onImageItemClick)
            holder.setOnAddClick(onEmptyClick)
            return holder
        } else if (viewType == VIEW_TYPE_ADD) {
            val holder = viewHolder as AddHolder
            holder.setOnImageClick(onImageItemClick)
            holder.setOnAddClick(onEmptyClick)
            return holder
        }
        // Any other view type comes back from the factory without callbacks attached.
        return viewHolder
    }

    /**
     * position2 is the index among items of the same view type as reported by the view model; it
     * is left as it was when no view model has been set.
     */
    fun bindViewHolder(holder: ItemViewHolder<PuzzleAdapterItemData>, position: Int) {
        if (holder is PuzzleItemViewHolder<*> && ::viewModel.isInitialized) {
            holder.position2 = viewModel.getPositionInViewType(position)
        }
        holder.bind(items[position], position)
    }

    /**
     * Default no-op callbacks so that holders can always invoke them without null checks.
     */
    var onHeaderClick: () -> Unit = {}
    var onFooterClick: () -> Unit = {}
    var onFormItemChanged: (item: Item, value: String, index: Int) -> Unit = { _, _, _ -> }
    var onLogoClick: (Logo) -> Unit = {}
    var onImageItemClick: (ImageItem?) -> Unit = {}
    var onTextItemClick: (TextItem) -> Unit = {}
    var onEmptyClick: () -> Unit = {}
    var onTwoTextClick: (WorkReportTwoTextModel, Int) -> Unit = { _, _ -> }
    var onImageClick: (MediaModel) -> Unit = {}
    var onCommentClick: (MediaModel, position: Int) -> Unit = { _, _ -> }
    var onBigOneClick: (MediaModel) -> Unit = {}
    var onMoreClick: (MediaModel) -> Unit = {}
    var onPressStateChanged: (isPressed: Boolean, viewHolder: RecyclerView.ViewHolder) -> Unit = { _, _ -> }
    var onEditStateChanged: (Boolean) -> Unit = {}
    var onItemMoved: (Int, Int) -> Unit = { _, _ -> }
    var onHeaderTitleClick: () -> Unit = {}
    var onHeaderRemoveClick: () -> Unit = {}
    /**
     * Asked by the header holder whether its logo may be dismissed; the default allows it.
     */
    var canHeaderDismiss: () -> Boolean = { true }
    var showFooter: Boolean = true

    /**
     * The list the adapter reads from; replacing it does not notify RecyclerView, so the caller
     * must also call the notify methods.
     */
    var items: List<PuzzleAdapterItemData> = ArrayList()

    /**
     * Returns -1 for an out-of-range position, which moveItem uses to refuse drags onto positions
     * that do not exist.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= items.size || position < 0) {
            -1
        } else items[position].viewType
    }

    /**
     * A drag may only swap rows of the same view type, e.g. photo with photo; a photo over a
     * header returns false and nothing moves. The data change itself is left to onItemMoved.
     */
    override fun moveItem(oldPosition: Int, newPosition: Int): Boolean {
        if (getItemViewType(oldPosition) != getItemViewType(newPosition)) {
            return false
        }
        onItemMoved(oldPosition, newPosition)
        return true
    }

    override fun setItemDragState(isPressed: Boolean, pressedViewHolder: RecyclerView.ViewHolder) {
        onPressStateChanged(isPressed, pressedViewHolder)
    }

    override fun setSelectionActive(value: Boolean) {
        onEditStateChanged(value)
    }

    /**
     * Holder for one media cell in the grid. It owns a MediaPlayer and its output Surface, and
     * touches both only on the shared executor thread.
     */
    class PhotoViewHolder(val view: View, private val currentTheme: PuzzleItemType) : PuzzleItemViewHolder<PuzzleAdapterItemData>(view) {
        private val tAG = "PuzzleAdapter.PhotoViewHolder"
        private var player: MediaPlayer? = null
        private var playerSurface: Surface? = null

        var onImageClick: (MediaModel) -> Unit = {}
        var onCommentClick: (MediaModel, position: Int) -> Unit = { _, _ -> }
        var onBigOneClick: (MediaModel) -> Unit = {}
        var onMoreClick: (MediaModel) -> Unit = {}

        /**
         * Both are injected by createItemViewHolder right after construction and must be set
         * before bind or releasePlayer runs.
         */
        lateinit var singleExecutor: ExecutorService
        lateinit var mainHandler: Handler

        val imageView = view.findViewById<ImageView>(R.id.imageIv)
        private val videoView = view.findViewById<TextureView>(R.id.video_puzzle)
        private val infoArrowView = view.findViewById<AppCompatImageView>(R.id.infoArrowIv)
        private val infoText: AppCompatTextView = view.findViewById(R.id.infoTv)
        private val selectedDecorationView = view.findViewById<AppCompatImageView>(R.id.aivSelectedDecoration)
        private val bigOneView = view.findViewById<AppCompatImageView>(R.id.aivBigOne)
        private val moreView = view.findViewById<AppCompatImageView>(R.id.aivMore)

        /**
         * For themes c002 and c004 a font is loaded by name and applied to the comment text when
         * the callback fires.
         */
        init {
            when (currentTheme.typeName) {
                "c002", "c004" -> {
                    FontManager2.loadFont("HYXinRenWenSong55W", Consumer<Typeface> {
                        ViewUtils.setTypefaces(it, view.findViewById<TextView>(R.id.infoTv))
                    })
                }
            }
        }

        /**
         * bind lays out the cell in order: width and margins from the column, listeners, image
         * height, comment row, then the image or video content.
         */
        override fun bind(data: PuzzleAdapterItemData?, position: Int) {
            super.bind(data, position)
            if (data == null) return
            val photoModel = data as MediaModel
            val mediaGroup = photoModel.mediaGroup
            Logger.instance.logDebug(
                tAG,
                "on photo view holder bind position= $position,path=${photoModel.media.src}"
            )
            // Set by createItemViewHolder; the cast fails if this holder was made some other way.
            val parentContainerWidth = itemView.getTag(R.id.parent_width) as Int
            val mediaColumn = PuzzleJsonHelper.getMediaColumn(mediaGroup)
            // Cell width shares the parent width between columns after the gaps and outer margins.
            // Example with a 1080 px parent, 3 columns, 18 px small and 54 px large margins: (1080
            // - 36 - 108) / 3 = 312.
            val itemWidth = ((parentContainerWidth - MARGIN_SMALL * (mediaColumn - 1) - MARGIN_LARGE * 2) / mediaColumn).toInt()
            itemView.layoutParams.width = itemWidth
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            // Only the first row gets a top gap; later rows sit directly under the previous one.
            if (photoModel.row == 0) {
                layoutParams.topMargin = MARGIN_SMALL.toInt()
            } else {
                layoutParams.topMargin = 0
            }
            // Each column takes its share of the total gap space, split between left and right.
            // Continuing the example: column 0 gets left 54 (overridden) and right 12, column 1
            // gets 6 and 6, column 2 gets 12 and 54 (overridden), so 3 × 312 + 144 fills 1080
            // exactly.
            layoutParams.leftMargin = (MARGIN_SMALL * photoModel.column / mediaColumn).toInt()
            layoutParams.rightMargin = (MARGIN_SMALL * (mediaColumn - 1 - photoModel.column) / mediaColumn).toInt()
            if (photoModel.column == 0) {
                layoutParams.leftMargin = MARGIN_LARGE.toInt()
            }
            if (photoModel.column % mediaColumn == mediaColumn - 1) {
                layoutParams.rightMargin = MARGIN_LARGE.toInt()
            }
            imageView.setOnClickListener {
                onImageClick(photoModel)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            videoView.setOnClickListener {
                onImageClick(photoModel)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            bigOneView.setOnClickListener {
                onBigOneClick(photoModel)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            moreView.setOnClickListener {
                onMoreClick(photoModel)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            infoText.setOnClickListener {
                onCommentClick(photoModel, position)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Height defaults to width over the media aspect ratio, or over 3/4 when the group's
            // layout switch is off. A 312 px cell gives 416 px.
            var imageWidth = itemView.layoutParams.width
            var imageHeight: Float
            val ratio = if (photoModel.mediaGroup.betterLayoutSwitch) photoModel.media.aspectRatio else 3 / 4f
            imageHeight = imageWidth.toFloat() / ratio
            // A single column uses the image's own proportions, swapping width and height for 90
            // or 270 degree rotation. A 4000x3000 image rotated 90 in a 972 px cell is 4000 / 3000
            // × 972 = 1296 px high.
            if (PuzzleJsonHelper.getMediaColumn(mediaGroup) == 1) {
                if (photoModel.media.rotate % 180 == 90) {
                    imageHeight = photoModel.media.imageWidth.toFloat() / photoModel.media.imageHeight * imageWidth
                } else {
                    imageHeight = photoModel.media.imageHeight.toFloat() / photoModel.media.imageWidth * imageWidth
                }
            }
            // The arrow next to the comment is shown only in single-column layout; without a
            // comment both are hidden so the cell shrinks.
            if (!TextUtils.isEmpty(photoModel.media.comment)) {
                if (PuzzleJsonHelper.getMediaColumn(mediaGroup) == 1) {
                    infoArrowView.visibility = View.VISIBLE
                } else {
                    infoArrowView.visibility = View.GONE
                }
                infoText.visibility = View.VISIBLE
                infoText.text = photoModel.media.comment
            } else {
                infoArrowView.visibility = View.GONE
                infoText.visibility = View.GONE
            }
            // Sizes change only when the height differs, which keeps a recycled holder with the
            // same size from asking for a new layout.
            if (imageHeight.toInt() != imageView.layoutParams.height) {
                imageView.layoutParams.height = imageHeight.toInt()
                imageView.layoutParams.width = imageWidth
                // Reassigning the same params object makes the view request a new layout with the
                // edited size.
                imageView.layoutParams = imageView.layoutParams
                videoView.layoutParams.height = imageHeight.toInt()
                videoView.layoutParams.width = imageWidth
            }
            // Cells in edit selection show the decoration overlay.
            if (photoModel.media.inEdit) {
                selectedDecorationView.visibility = View.VISIBLE
            } else {
                selectedDecorationView.visibility = View.GONE
            }
            // Reset on every bind because video playback hides the cover once frames render, and a
            // recycled holder may have been left in that state.
            imageView.visibility = View.VISIBLE
            // 视频：封面图之上叠加播放
            if (photoModel.media.mediaType == 1) {
                Glide.with(imageView).load(photoModel.media.src).transform(RotateTransformation(photoModel.media.rotate.toFloat())).into(imageView)
                videoView.visibility = View.VISIBLE
                // Playback follows the surface lifecycle: it starts when the texture becomes
                // available and the player is released when the texture is destroyed.
                videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                        startPlayback(photoModel.media, Surface(surface))
                        Logger.instance.logDebug("PuzzleAdapter", "onSurfaceTextureAvailable")
                    }

                    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                        Logger.instance.logDebug("PuzzleAdapter", "onSurfaceTextureSizeChanged")
                    }

                    // Returning true lets the TextureView release the SurfaceTexture itself after
                    // the player has been told to let go.
                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                        Logger.instance.logDebug("PuzzleAdapter", "onSurfaceTextureDestroyed")
                        releasePlayer()
                        return true
                    }

                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                    }
                }
                // A recycled holder whose texture already exists will not get
                // onSurfaceTextureAvailable again, so playback is started directly here.
                val existingTexture = videoView.surfaceTexture
                if (videoView.isAvailable && existingTexture != null) {
                    startPlayback(photoModel.media, Surface(existingTexture))
                }
            } else {
                Glide.with(imageView).load(photoModel.media.src).transform(RotateTransformation(photoModel.media.rotate.toFloat())).into(imageView)
                videoView.visibility = View.GONE
            }
        }

        /**
         * Runs on the single executor so it cannot overlap a release of the same player. One
         * player is reused per holder; reset clears the previous source before the new one is set.
         */
        private fun startPlayback(media: Media, surface: Surface) {
            singleExecutor.execute {
                try {
                    val path = media.src
                    Logger.instance.logDebug(tAG, "start, path=$path")
                    if (player == null) {
                        player = MediaPlayer()
                    }
                    player?.reset()
                    // The previous output Surface is released and replaced by the new one, so the
                    // holder keeps at most one.
                    playerSurface?.release()
                    playerSurface = surface
                    player?.setDataSource(path)
                    player?.setSurface(surface)
                    player?.isLooping = true
                    // prepareAsync below returns at once; playback begins only in this callback
                    // once the source is ready.
                    player?.setOnPreparedListener { mp ->
                        Logger.instance.logDebug(tAG, "onPrepared")
                        mp.start()
                    }
                    // When the first video frame renders the cover image is hidden and the path is
                    // stored on the TextureView. Returning false leaves the info event to other
                    // handlers.
                    player?.setOnInfoListener { mp, what, extra ->
                        Logger.instance.logDebug(tAG, "setOnInfoListener $what")
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.tag = path
                            imageView.visibility = View.INVISIBLE
                        }
                        false
                    }
                    player?.prepareAsync()

                    // The view transform must be set on the main thread, so it is posted there
                    // using the sizes bind assigned to the video view.
                    mainHandler.post {
                        val widthX = videoView.layoutParams.width.toFloat()
                        val heightX = videoView.layoutParams.height.toFloat()
                        applyVideoTransform(widthX, heightX, media.imageWidth.toFloat(), media.imageHeight.toFloat(), media.rotate)
                    }
                } catch (e: Exception) {
                    Logger.instance.warnStackTrace(tAG, e)
                    e.printStackTrace()
                }
            }
        }

        /**
         * Queued after any pending startPlayback on the same executor, so a start followed by a
         * release ends with no player. stop can throw IllegalStateException if the player never
         * started, which is logged and then release still runs.
         */
        fun releasePlayer() {
            singleExecutor.execute {
                player?.setSurface(null)
                try {
                    player?.stop()
                } catch (e: IllegalStateException) {
                    Logger.instance.warnStackTrace(tAG, e)
                }
                player?.release()
                player = null
                playerSurface?.release()
                playerSurface = null
            }
        }

        /**
         * Fits the video inside the view keeping its aspect ratio, centred, then rotates it.
         * TextureView stretches content to the view by default, so the matrix first undoes that
         * stretch.
         */
        private fun applyVideoTransform(viewWidth: Float, viewHeight: Float, videoWidth: Float, videoHeight: Float, rotation: Int) {
            val fitWidth = viewWidth * videoHeight / viewHeight
            // If stretching would already keep the aspect ratio, no transform is set. A 600x800
            // video in a 300x400 view gives 300 × 800 / 400 = 600 and returns here.
            if (fitWidth.toInt() == videoWidth.toInt()) return
            // Scale factors for fitting the width and the height; with 90 or 270 degree rotation
            // the video's sides are swapped first.
            val viewRatio = if (rotation % 180 == 90) viewWidth / videoHeight else viewWidth / videoWidth
            val videoRatio = if (rotation % 180 == 90) viewHeight / videoWidth else viewHeight / videoHeight

            val matrix = Matrix()
            // 先平移视频至view中心位置
            matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2)
            // 铺满View，先压缩
            matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight)
            // 再按较小的比例缩放，保留纵横比，使视频完整显示在View中
            if (viewRatio >= videoRatio) {
                // The smaller factor is used so the whole frame fits. A 1920x1080 video in a
                // 300x400 view gives 0.156 for width and 0.370 for height, so 0.156 is used and
                // the content ends up about 300x169, centred vertically.
                matrix.postScale(videoRatio, videoRatio, viewWidth / 2, viewHeight / 2)
            } else {
                matrix.postScale(viewRatio, viewRatio, viewWidth / 2, viewHeight / 2)
            }
            // 缩放后视频中心在View中心，顺时针旋转rotation度
            matrix.postRotate(rotation.toFloat(), viewWidth / 2, viewHeight / 2)
            // invalidate redraws the view so the new matrix is used.
            videoView.setTransform(matrix)
            videoView.invalidate()
        }
    }

    /**
     * Row shown when the report has no media, with buttons to add media or to add text.
     */
    class EmptyHolder(view: View) : ItemViewHolder<PuzzleAdapterItemData>(view) {
        private var onImageClick: (ImageItem?) -> Unit = {}
        private var onAddClick: () -> Unit = {}

        /**
         * Media button passes null since no image item belongs to this row. ThrottledClickListener
         * controls how quickly repeated taps reach the callback.
         */
        fun setOnImageClick(value: (ImageItem?) -> Unit) {
            onImageClick = value
            val clickListener = ThrottledClickListener { onImageClick(null) }
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<View>(R.id.view_empty_add_media))
        }

        fun setOnAddClick(value: () -> Unit) {
            onAddClick = value
            val clickListener = ThrottledClickListener { onAddClick() }
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<View>(R.id.view_empty_add_text))
        }

        /**
         * Background shapes are drawn in code: a filled blue pill for the media button and a
         * tinted pill for the text button.
         */
        init {
            val addMediaView = itemView.findViewById<View>(R.id.view_empty_add_media)
            addMediaView.background = RoundedBackgroundDrawable(cornerRadius = 22f.toFloatDimen(), fillColor = itemView.resources.getColor(R.color.primary_blue))
            val addTextView = itemView.findViewById<View>(R.id.view_empty_add_text)
            addTextView.background = RoundedBackgroundDrawable(cornerRadius = 22f.toFloatDimen(), fillColor = Color.parseColor("#1a0093ff"))
        }
    }

    /**
     * Add row placed after existing content, with buttons to add more media or more text.
     */
    class AddHolder(view: View) : ItemViewHolder<PuzzleAdapterItemData>(view) {
        private var onImageClick: (ImageItem?) -> Unit = {}
        private var onAddClick: () -> Unit = {}

        fun setOnImageClick(value: (ImageItem?) -> Unit) {
            onImageClick = value
            // The bound item is read at click time, not when the listener is set, so a recycled
            // holder reports its current row. It must be a WorkReportMediaContinueAddModel or the
            // cast fails.
            val clickListener = ThrottledClickListener {
                val addModel = data as WorkReportMediaContinueAddModel
                onImageClick(addModel.imageItem)
            }
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<View>(R.id.tv_add_media))
        }

        fun setOnAddClick(value: () -> Unit) {
            onAddClick = value
            val clickListener = ThrottledClickListener { onAddClick() }
            ViewUtils.setOnClickListeners(clickListener, itemView.findViewById<View>(R.id.tv_add_text))
        }

        init {
            val clAdd = itemView.findViewById<ConstraintLayout>(R.id.cl_add)
            // Outlined rounded box drawn in code around the add buttons.
            clAdd.background = RoundedBackgroundDrawable(strokeWidth = 1f.toFloatDimen(), cornerRadius = 10f.toFloatDimen(), strokeColor = itemView.resources.getColor(R.color.divider))
        }
    }

    /**
     * Holder whose view is built in code rather than inflated: a single blue text row inviting the
     * user to add more images to a media group.
     */
    class AddToMediaGroupViewHolder(parent: ViewGroup) : ItemViewHolder<PuzzleAdapterItemData>(createAddView(parent)) {
        private var onImageClick: (ImageItem?) -> Unit = {}

        fun setOnImageClick(value: (ImageItem?) -> Unit) {
            onImageClick = value
            val clickListener = ThrottledClickListener {
                val addModel = data as WorkReportMediaContinueAddModel
                onImageClick(addModel.imageItem)
            }
            // The whole row is the click target; like AddHolder it reads the currently bound add
            // model at click time.
            ViewUtils.setOnClickListeners(clickListener, itemView)
        }

        companion object {
            private fun createAddView(parent: ViewGroup): View {
                val addText = TextView(parent.context)
                addText.text = "继续加图"
                addText.setTextColor(addText.resources.getColor(R.color.primary_blue))
                addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // Fixed height of 27 dp and a left margin of MARGIN_LARGE, so the text lines up
                // with the grid's outer edge.
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 27f.toIntDimen())
                layoutParams.leftMargin = MARGIN_LARGE.toInt()
                addText.layoutParams = layoutParams
                return addText
            }
        }
    }
}
