/*
 * Shows one photo, lets the user lay text stickers over it, and writes the result out as a PNG.
 * onCreate reads the path and flags from the intent, loads the image scaled to the measured
 * container, and opens the text editor for a new text right away. Each editor result adds,
 * replaces or removes a sticker on the sticker view. Saving captures the content layout as a
 * bitmap, compresses it on an IO thread and returns the file path as the activity result. The
 * shared TextMarkResources.selectedIndex is captured at construction, set to -1 in onCreate and
 * restored in onDestroy.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.services.ServiceRegistry
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialog
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.databinding.ActivityImageAddCharacterBinding
import com.calvelin.xcamera.ui.editTextTab.EditTextTabActivity
import com.calvelin.xcamera.ui.editTextTab.TabBitmapRenderer
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.TabSelectListener
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider
import com.calvelin.xcamera.ui.widget.sticker.DrawableSticker
import com.calvelin.xcamera.ui.widget.sticker.StickerItem
import com.calvelin.xcamera.ui.widget.sticker.StickerView
import com.calvelin.xcamera.uikit.IconTintUtils
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

class ImageAddCharacterActivity : BaseActivity() {
    /**
     * Index of the last tapped text sticker; it stays -1 until a text sticker is tapped.
     */
    private var stickerIndex: Int
    private var selectedBean: TabItem? = null
    /**
     * Time of the last accepted sticker tap; 0 means no tap has been accepted yet, which
     * isFastClick treats as never fast.
     */
    private var lastClickTime: Long

    private var photoSource: String
    private var imagePath: String
    private var useFileSource: Boolean = false
    /**
     * Set true when image loading starts and cleared only when the text editor reports a result;
     * while true, saveImage finishes without saving.
     */
    private var isLoadingContent: Boolean
    /**
     * Set once a layout pass still reports a zero size; after that, measureContent registers no
     * further layout listener and falls back to cachedSize.
     */
    private var layoutPending: Boolean
    /**
     * Last non-zero container size seen by measureContent, reused when the view has no measured
     * size.
     */
    private var cachedSize: Size? = null
    private val logTag = "ImageAddCharacterActivi"

    /**
     * Written on the IO thread: 1 when compression returns false or runs out of memory, 2 for any
     * other throwable.
     */
    private var saveErrorCode: Int = 0
    private var loadingDialog: LoadingDialog? = null
    private var isSaving: Boolean
    private var savedEditorState: Int
    lateinit var binding: ActivityImageAddCharacterBinding

    init {
        stickerIndex = -1
        lastClickTime = 0
        photoSource = ""
        imagePath = ""
        isLoadingContent = false
        layoutPending = false
        isSaving = false
        // Read before onCreate overwrites the shared index with -1, so onDestroy can put the old
        // value back.
        savedEditorState = TextMarkResources.selectedIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TextMarkResources.selectedIndex = -1

        val with = com.gyf.immersionbar.ImmersionBar.with(this, false)
        with.statusBarDarkFont(true)
        with.statusBarColor(R.color.bg_strong)
        with.fitsSystemWindows(true)
        with.navigationBarColor(R.color.bg_strong)
        with.init()

        // Missing extras become "" or false; an empty imagePath makes loadImage return without
        // loading anything.
        imagePath = intent?.getStringExtra(IntentExtraKeys.imagePathKey()) ?: ""
        photoSource = intent?.getStringExtra(IntentExtraKeys.photoSourceKey()) ?: ""
        useFileSource = intent?.getBooleanExtra(IntentExtraKeys.useFileSourceKey(), false) ?: false

        binding = DataBindingUtil.setContentView<ActivityImageAddCharacterBinding>(
            this, R.layout.activity_image_add_character
        )

        binding.ivBack.let {
            it.setImageDrawable(IconTintUtils.tint(ContextCompat.getDrawable(this, R.drawable.close_dark)!!, ContextCompat.getColor(this, R.color.icon_white)))
        }

        binding.stickerView.setOnStickerClickListener(object : StickerView.StickerClickAdapter() {
            override fun onStickerClick(stickerItem: StickerItem) {
                // Taps arriving within the jump-tap timeout of the last accepted tap are only
                // logged.
                if (!this@ImageAddCharacterActivity.isFastClick()) {
                    // Only text stickers that carry a TabItem reopen the editor, as a re-edit at
                    // the sticker's current position, so a non-empty result replaces that sticker.
                    if (stickerItem.isTextSticker() && stickerItem.getTabItem() != null) {
                        selectedBean = stickerItem.getTabItem()
                        stickerIndex = stickerItem.getIndex()
                        selectedBean?.let { openEditor(false, it, isReEdit = true, stickerItem.getIndex(), stickerItem.getLeftPosition(), stickerItem.getTopPosition()) }
                    }
                    // Runs for every accepted tap, text sticker or not: the view's selection is
                    // cleared before the tapped sticker is marked active.
                    binding.stickerView.clearSelection()
                    stickerItem.setActive(true)
                } else {
                    Xlog.d(logTag, "sticker click to fast")
                }
            }
        })

        binding.setOnAddCharacter { v: View ->
            onAddCharacterClick(v)
        }
        binding.setOnSave { v: View ->
            onSaveClick(v)
        }
        binding.setOnBack { v: View ->
            onBackClick(v)
        }

        binding.stickerView.setResetStickCenterWhenSizelayout(false)
        binding.executePendingBindings()

        loadBitmapContent()
        // The editor opens at once, while the image is still being measured and loaded.
        openNewTextEditor()
    }

    private fun onAddCharacterClick(view: View) {
        AnalyticsUtil.trackEvent("addText", photoSource, "photograph")
        openNewTextEditor()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onSaveClick(view: View) {
        AnalyticsUtil.trackEvent("save", photoSource, "photograph")
        saveImage()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onBackClick(view: View) {
        AnalyticsUtil.trackEvent("back", photoSource, "photograph")
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadBitmapContent() {
        // Stays true until openEditor's callback clears it, so a save requested before the editor
        // returns only closes the screen.
        isLoadingContent = true
        measureContent { size ->
            Xlog.d(logTag, "that first size:$size")
            loadImage(useFileSource, imagePath, size)
        }
    }

    /**
     * The decode is sized to the container through override. setDrawable handles both placeholders
     * and the final resource, so the container is resized for each BitmapDrawable delivered.
     */
    private fun loadImage(useFile: Boolean, path: String, containerSize: Size) {
        if (path.isEmpty()) return
        val requestBuilder = ServiceRegistry.imageService.newRequest(this)
        val loader = if (useFile) requestBuilder.file(FileProxy(path)) else requestBuilder.loadBitmap(path)
        loader.override(containerSize.width, containerSize.height)
            .listener(object : DrawableImageViewTarget(binding.ivImage) {
                override fun setResource(drawable: Drawable?) {
                    // Routing the final resource through setDrawable makes the bitmap-size check
                    // below run for the loaded image as well.
                    setDrawable(drawable)
                }
                override fun setDrawable(placeholder: Drawable?) {
                    super.setDrawable(placeholder)
                    if (placeholder is BitmapDrawable) {
                        val bmp = placeholder.bitmap
                        resizeImageContainer(bmp.width, bmp.height)
                    }
                }
            })
            .submit()
    }

    private fun resizeImageContainer(bitmapWidth: Int, bitmapHeight: Int) {
        // Usually answered from the measured view or cachedSize, since loadBitmapContent has
        // already measured once.
        measureContent { containerSize ->
            Xlog.d(logTag, "resize container max:" + containerSize + " , bitmap : " + bitmapWidth + "," + bitmapHeight)
            val container = binding.ivImage
            fitViewToRatio(container, containerSize.width, containerSize.height, bitmapWidth, bitmapHeight)
        }
    }

    // Reports the container size, waiting for a layout pass when it is not measured yet.
    private fun measureContent(onSize: (Size) -> Unit) {
        val viewWidth = binding.imageContainer.measuredWidth
        val viewHeight = binding.imageContainer.measuredHeight

        // A measured container is reported synchronously and also cached.
        if (viewWidth > 0 && viewHeight > 0) {
            Xlog.d(logTag, "on size by view size")
            val size = Size(viewWidth, viewHeight)
            cachedSize = size
            onSize(size)
            return
        }

        if (!layoutPending && cachedSize == null) {
            binding.imageContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (this@ImageAddCharacterActivity.isDestroyed) {
                        Xlog.d(logTag, "on layout changed after destroyed")
                        return
                    }
                    val w = binding.imageContainer.measuredWidth
                    val h = binding.imageContainer.measuredHeight
                    // A zero size leaves the listener registered, so it waits for the next layout
                    // change.
                    if (w <= 0 || h <= 0) {
                        layoutPending = true
                    } else {
                        // The listener removes itself after the first non-zero size and posts the
                        // callback, so onSize runs outside the layout callback.
                        binding.imageContainer.removeOnLayoutChangeListener(this)
                        handler.post {
                            Xlog.d(logTag, "on size by view layout")
                            val size = Size(w, h)
                            cachedSize = size
                            onSize(size)
                        }
                    }
                }
            })
            // Forces a layout pass so the listener above is triggered.
            binding.imageContainer.requestLayout()
            return
        }

        // Reached when a listener is already waiting or a size is cached; if no size is cached,
        // nothing is reported.
        cachedSize?.let {
            Xlog.d(logTag, "on size by view cache")
            onSize(it)
        }
    }

    private fun isFastClick(): Boolean {
        // A rejected tap does not move lastClickTime, so the window is measured from the last
        // accepted tap. For example, with a 500 ms timeout, taps at 0, 300 and 600 ms: the one at
        // 300 is rejected and the one at 600 is accepted.
        if (lastClickTime != 0L && System.currentTimeMillis() - lastClickTime < ViewConfiguration.getJumpTapTimeout()) return true
        lastClickTime = System.currentTimeMillis()
        return false
    }

    /**
     * The callback unregisters itself first and drops results arriving after the activity is
     * destroyed. An empty result removes the sticker whose TabItem equals initialBean; otherwise a
     * re-edit replaces the handled sticker and a new text is added at stickerIndex.
     */
    private fun openEditor(isNewText: Boolean, initialBean: TabItem, isReEdit: Boolean, stickerIndex: Int, left: Int, top: Int) {
        EditTextTabActivity.enterTakeExample()
        EditTextTabActivity.openEditorTab(this, object : TabSelectListener {
            override fun onSelect(result: String, bean: TabItem) {
                EditTextTabActivity.clearEditorCallBack()
                if (this@ImageAddCharacterActivity.isDestroyed) return
                // Any editor result, even an empty one, ends the loading state that blocks saving.
                isLoadingContent = false
                setShowTopIcon(bean.getId() != 100005)
                if (result.isEmpty()) {
                    removeSticker(initialBean)
                    return
                }
                if (isReEdit) {
                    replaceSticker(result, bean, left, top, true)
                } else {
                    addSticker(result, bean, stickerIndex, left, top, true)
                }
            }
        }, initialBean.getLabel(), initialBean.getId(), initialBean.isBold(), initialBean.getType())
    }

    private fun openNewTextEditor() {
        // A new text starts from the default style bean, is added with index 1, and is placed at
        // 0,0.
        openEditor(true, TextStyleProvider.defaultBean(), false, 1, 0, 0)
    }

    /**
     * The sticker view's selection is cleared before the new sticker is added, with timeIndex
     * passed through unchanged.
     */
    private fun addSticker(text: String, bean: TabItem, timeIndex: Int, left: Int, top: Int, addNow: Boolean) {
        binding.stickerView.clearSelection()
        val sticker = createSticker(text, bean, left, top, addNow)
        binding.stickerView.addSticker(sticker, timeIndex, addNow)
    }

    private fun replaceSticker(text: String, bean: TabItem, left: Int, top: Int, addNow: Boolean) {
        binding.stickerView.clearSelection()
        val sticker = createSticker(text, bean, left, top, addNow)
        binding.stickerView.replaceSticker(sticker)
    }

    private fun removeSticker(bean: TabItem) {
        // Only the first sticker whose TabItem equals the bean is removed; if none matches,
        // nothing happens.
        binding.stickerView.getStickers().firstOrNull { it.getTabItem() == bean }?.let {
            binding.stickerView.removeSticker(it)
        }
    }

    private fun createSticker(text: String, bean: TabItem, left: Int, top: Int, addNow: Boolean): DrawableSticker {
        // The text is rendered into a bitmap with a fresh TextStyleProvider. The sticker keeps the
        // bean so later taps and removals can find it by TabItem.
        val bitmap = TabBitmapRenderer.render(text, bean, this, TextStyleProvider())
        val drawable = BitmapDrawable(resources, bitmap)
        return DrawableSticker(drawable).apply {
            setLeftPosition(left)
            setTopPosition(top)
            setTabItem(bean)
            setActive(addNow)
        }
    }

    private fun setShowTopIcon(show: Boolean) {
        binding.stickerView.setShowRirhtTopIcon(show)
    }

    /**
     * -2 is LayoutParams.WRAP_CONTENT. If the bitmap is proportionally taller than the container,
     * the height is fixed to maxHeight and the width wraps; otherwise the width is fixed to
     * maxWidth and the height wraps. Example: a 1000x2000 container (ratio 2.0) with a 3000x4000
     * bitmap (ratio 1.33) gets width 1000 and a wrapped height; a 1000x3000 bitmap (ratio 3.0)
     * gets height 2000 and a wrapped width.
     */
    private fun fitViewToRatio(target: View, maxWidth: Int, maxHeight: Int, bitmapWidth: Int, bitmapHeight: Int) {
        if (target.layoutParams is ConstraintLayout.LayoutParams) {
            val lp = target.layoutParams as ConstraintLayout.LayoutParams
            if (maxHeight.toFloat() / maxWidth < bitmapHeight.toFloat() / bitmapWidth) {
                lp.width = -2
                lp.height = maxHeight
            } else {
                lp.width = maxWidth
                lp.height = -2
            }
        } else {
            // For layout params that are not ConstraintLayout params, the size is left unchanged
            // and only a layout is requested.
            Xlog.e(logTag, "target view is empty layout params: $target")
        }
        if (target.isInLayout) Xlog.d(logTag, "target view is in layout")
        if (target.isLayoutRequested) Xlog.d(logTag, "target view is request layout")
        target.requestLayout()
    }

    private fun saveImage() {
        if (isLoadingContent) {
            Xlog.d(logTag, " skip upload img")
            finish()
            return
        }
        showLoadingDialog()
        // Clears the handled sticker and redraws; performSave is posted rather than called
        // directly, so the view can redraw before it is captured.
        binding.stickerView.setHandlingSticker(null)
        binding.stickerView.invalidate()
        handler.post { performSave() }
    }

    private fun performSave() {
        // Blocks repeat saves while one is in progress; every exit path below resets the flag.
        if (isSaving) return
        isSaving = true
        val combinedBitmap = getCombinedBitmap()
        // A failed capture shows a toast, closes the dialog and finishes without setting a result.
        if (combinedBitmap == null) {
            ToastUtils.showToast("图片保存异常，请重启")
            isSaving = false
            dismissLoadingDialog()
            finish()
        } else {
            saveBitmapToFile(combinedBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSaveSuccess(it) },
                    { onSaveError(it) }
                ).attachNoOp(this)
        }
    }

    /**
     * Compression failures emit an empty path instead of an error, so they also arrive here and
     * are returned with RESULT_OK.
     */
    private fun onSaveSuccess(path: String) {
        dismissLoadingDialog()
        isSaving = false
        // The path is added to the launching intent under the result key, and that intent is
        // returned to the caller.
        setResult(RESULT_OK, intent.putExtra(IntentExtraKeys.resultKey(), path))
        finish()
    }

    /**
     * Only errors raised by the Observable itself reach here; the dialog closes but the activity
     * stays open.
     */
    private fun onSaveError(error: Throwable) {
        dismissLoadingDialog()
        isSaving = false
    }

    private fun showLoadingDialog() {
        // A new non-cancelable dialog is shown only when there is none or the previous one was
        // dismissed, so repeated calls don't stack dialogs.
        if (loadingDialog == null || loadingDialog?.isDismissed() == true) {
            loadingDialog = LoadingDialog().apply {
                setCancelable(false)
            }
            loadingDialog?.show(this)
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismissAllowingStateLoss()
    }

    private fun saveBitmapToFile(bitmap: Bitmap): Observable<String> {
        // Compression runs on the IO scheduler and the path is delivered on the main thread.
        return Observable.create<String> { emitter -> compressBitmap(bitmap, emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun compressBitmap(bitmap: Bitmap, emitter: ObservableEmitter<String>) {
        try {
            val folder = AppFileDirs.getInstance().getPhotoDir()
            // The file name comes from the corrected current time, formatted into the photo
            // directory path with an IMG_ prefix and a .png suffix.
            val path = folder + "IMG_" + CommonUtils.DateUtils2.formatFileTime(TimeUtils.getCorrectedTime()) + ".png"
            val fos = FileOutputStream(FileProxy(path))
            // use closes the stream whether compress returns or throws; PNG is lossless, so the
            // quality value does not change the output.
            if (fos.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) {
                Xlog.d(logTag, "compress file: $path ")
                emitter.onNext(path)
            } else {
                Xlog.d(logTag, "compress error ")
                saveErrorCode = 1
                emitter.onNext("")
            }
        } catch (e: OutOfMemoryError) {
            saveErrorCode = 1
            emitter.onNext("")
        } catch (t: Throwable) {
            saveErrorCode = 2
            Xlog.e(logTag, "save error $t")
            emitter.onNext("")
        } finally {
            // Every branch emits exactly one value before this completion, so the subscriber
            // always gets one path, empty on failure.
            emitter.onComplete()
        }
    }

    private fun getCombinedBitmap(): Bitmap? {
        // Captures contentLayout as currently drawn; a null capture is logged and passed on to
        // performSave.
        return UiUtils.captureView(binding.contentLayout) ?: run {
            Xlog.e(logTag, "get combine bitmap null")
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the shared selection index read in the init block, undoing the -1 set in
        // onCreate.
        TextMarkResources.selectedIndex = savedEditorState
    }
}
