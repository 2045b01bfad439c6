package com.calvelin.xcamera.puzzle

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.load.ItemViewHolder
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.base.dialogs.LoadingDialogWithProgress
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.Logo
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.touch.PuzzleItemTouchHelper
import com.calvelin.xcamera.puzzle.widget.SpacingItemDecoration
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import xhey.com.share.PlatformType

class NewPuzzleFragment : KeyboardAwareFragment() {
    private var isDragging: Boolean = false
    private var itemTouchHelper: PuzzleItemTouchHelper? = null
    private var scaleAnimator: ValueAnimator? = null
    private var scaleFactor: Float = 0f
    private var isExporting: Boolean = false
    /**
     * This stays null until it is assigned, so each use needs a null check or a safe call.
     */
    private var adapter: PuzzleAdapter? = null
    private var puzzleComponent: BasePuzzleComponent? = null
    private var pageCount: Int = 0
    private var addedImageIndex: Int = 0
    private var preferences: SharedPreferences? = null
    private var addedTextIndex: Int = 0
    private var loadingDialog: LoadingDialogWithProgress? = null
    private var failToShareDialog: ConfirmDialog? = null
    private var shareDialog: ShareBottomSheetDialog? = null
    private var mainHandler: MainHandler? = null
    /**
     * This must be assigned before it is first read. Reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private var showSecondary: Boolean = false
    private var hasWorkGroup: Boolean = false
    private var captureRequested: Boolean = false
    private var currentMode: Int = 0
    private val LOG_TAG: String
    /**
     * The Lazy holds an Any?, so its value can be null even after it is computed, and every reader
     * has to handle null.
     */
    private val scopeDelegate: Lazy<Any?>
    /**
     * This holds one component per string key. Putting an existing key replaces the earlier
     * component instead of adding a second one.
     */
    private val puzzleComponents: HashMap<String, BasePuzzleComponent>
    /**
     * Holders are keyed by Int, so storing a holder under a key already in use drops the previous
     * holder.
     */
    private val itemViewHolders: HashMap<Int, ItemViewHolder<PuzzleAdapterItemData>>
    private var currentTemplateId: String? = null
    private val itemTouchListener: PuzzleItemTouchListener
    private var isTemplateLoaded: Boolean = false
    private val animationEnd: () -> Unit
    private val componentCallback: PuzzleComponentCallback
    private val onAddImageClick: () -> Unit
    private val onAddTextClick: () -> Unit
    private val onImageItemClick: (ImageItem) -> Unit
    private val onAddLogoClick: () -> Unit
    private val onItemTextChanged: (Item, String, Int) -> Unit
    private val onLogoClick: (Logo) -> Unit
    private val A4_WIDTH_REDUNDANCY: Int
    private val onWorkReportTextChanged: (WorkReportTwoTextModel, Int) -> Unit
    private val onDragStart: () -> Unit
    private val onDragEnd: () -> Unit
    private val isEditing: () -> Boolean
    private val onTextItemClick: (TextItem) -> Unit
    private val onMediaClick: (MediaModel) -> Unit
    private val onMediaMoved: (MediaModel, Int) -> Unit
    private val onMediaDelete: (MediaModel) -> Unit
    private val onMediaEdit: (MediaModel) -> Unit
    private val onItemDragStateChanged: (Boolean, RecyclerView.ViewHolder) -> Unit
    private val animStart: (Boolean) -> Unit
    private val onItemMoved: (Int, Int) -> Unit
    private val itemDecoration: SpacingItemDecoration
    private val throttledClickListener: ThrottledClickListener
    private var isAnimating: Boolean
    private var currentAnimator: Animator?
    private val MODE_DEFAULT: Int
    private val MODE_STICKER: Int
    private val A4_MODE: Int
    private var sharePlatform: PlatformType?
    private val shareCallback: ShareBottomSheetDialog.ShareCallback
    private val MODE_KEY: String
}
