/*
 * Shows one picked image scaled to fit a container, lets the user lay text stickers over it, and
 * returns the flattened result to the caller. onCreate reads the image path from the intent, wires
 * the binding's click handlers, then loads the image through onSizeReady, loadImage and
 * adjustViewLayout once the container has a size. Adding or tapping text goes through
 * openTextEditor, whose callback adds, replaces or removes stickers built by createSticker. Saving
 * captures contentLayout to a bitmap, writes a PNG off the main thread, passes it through
 * uploadLogo, and then sets the result and finishes. TextMarkResources.selectedIndex is cleared in
 * onCreate and restored in onDestroy, and the saving flag keeps saves from overlapping.
 */
package com.calvelin.xcamera.puzzle

import com.calvelin.xcamera.services.ServiceRegistry
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.luck.picture.lib.entity.LocalMedia
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.databinding.ActivityPuzzleAddCharacterBinding
import com.calvelin.xcamera.base.dialogs.LoadingDialog
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.oss.FileNameHelper
import com.calvelin.xcamera.ui.edit.IntentExtraKeys
import com.calvelin.xcamera.ui.editTextTab.EditTextTabActivity
import com.calvelin.xcamera.ui.editTextTab.TabBitmapRenderer
import com.calvelin.xcamera.ui.editTextTab.TabItem
import com.calvelin.xcamera.ui.editTextTab.TabSelectListener
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextMarkResources
import com.calvelin.xcamera.ui.editTextTab.textstyle.TextStyleProvider
import com.calvelin.xcamera.ui.widget.sticker.DrawableSticker
import com.calvelin.xcamera.ui.widget.sticker.StickerItem
import com.calvelin.xcamera.ui.widget.sticker.StickerView
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.FileOutputStream

import xhey.com.common.utils.AppFileDirs
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

class PuzzleAddCharacterActivity : BaseActivity() {
    lateinit var binding: ActivityPuzzleAddCharacterBinding
    private val tag = "PuzzleAddCharacterActivity"
    var imagePath = ""
    /**
     * Read when the activity is constructed, before onCreate sets the shared index to -1, so
     * onDestroy can put back the value it had before this screen opened.
     */
    private val originalEditMode = TextMarkResources.selectedIndex
    /**
     * Zero means no click has been accepted yet, so the first tap is never treated as a fast
     * click.
     */
    private var lastClickTime = 0L


    /**
     * Pixel size of the last decoded BitmapDrawable, sent back with the saved path; it stays 0 if
     * no bitmap has been loaded.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Set when a layout callback still saw a zero size; while it is true and no size is cached,
     * onSizeReady adds no further listener.
     */
    private var pendingLayout = false
    /**
     * Last nonzero container size, used when the container cannot be measured at call time.
     */
    private var cachedSize: Size? = null
    /**
     * True from the start of a save until it succeeds or fails, so repeated save taps do not run
     * the pipeline twice.
     */
    private var saving = false
    private var loadingDialog: LoadingDialog?=null

    private var selectedStickerIndex = -1
    private var selectedBean: TabItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The value it replaces was captured in originalEditMode and is restored in onDestroy.
        TextMarkResources.selectedIndex = -1

        // A missing extra becomes an empty path, and loadImage then returns without showing
        // anything.
        imagePath = intent?.getStringExtra(IntentExtraKeys.imagePathKey()) ?: ""
        binding = DataBindingUtil.setContentView(this, R.layout.activity_puzzle_add_character)

        binding.stickerView.setOnStickerClickListener(object : StickerView.StickerClickAdapter() {
            override fun onStickerClick(sticker: StickerItem) {
                // Debounced by isFastClick. Only text stickers that carry a TabItem reopen the
                // editor, with fromSticker true so the callback replaces that sticker at its
                // current position.
                if (!isFastClick()){
                    val bean = sticker.tabItem
                    if (sticker.isTextSticker && bean != null) {
                        selectedBean = bean
                        selectedStickerIndex = sticker.index
                        openTextEditor(false,bean,true,sticker.index,sticker.leftPosition,sticker.topPosition)
                    }
                    // Runs for every accepted tap, text or not: selection is cleared first, then
                    // only the tapped sticker is marked active.
                    binding.stickerView.clearSelection()
                    sticker.isActive = true
                }else{
                    Xlog.d(tag,"sticker click to fast")
                }
            }
        })




        binding.onChangeImage = View.OnClickListener {
            AnalyticsUtil.trackClick("changePhoto", "", "collage")
            changeImage()
        }
        binding.onAddCharacter = View.OnClickListener {
            AnalyticsUtil.trackClick("addText","","collage")
            openAddText()
        }
        binding.onSave = View.OnClickListener {
            AnalyticsUtil.trackClick("save","","collage")
            saveCollage()
        }
        binding.onBack = View.OnClickListener {
            AnalyticsUtil.trackClick("back","","collage")
            finish()
       }
        binding.onDeleteCharacter = View.OnClickListener {
            AnalyticsUtil.trackClick("delete","","collage")
          // Confirmation dialog that reuses the generic confirm layout, with the message and both
          // dividers hidden.
          CommonDialogs.showDialog(this, R.layout.dialog_confirm, object :ViewConvertListener(){
              override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                  if (holder != null) {
                      val view = holder.getConvertView()
                      if (view != null) {
                          var v = view.findViewById<TextView>(R.id.title)
                          v.visibility = View.VISIBLE
                          view.findViewById<View>(R.id.viewDivider).visibility = View.GONE
                          v = view.findViewById(R.id.title)
                          v.text = getString(R.string.delete_sample_confirm_item)
                          v = view.findViewById(R.id.message)
                          v.visibility = View.GONE
                          v = view.findViewById(R.id.cancel)
                          v.text = getString(R.string.cancel_close)
                          v = view.findViewById<TextView>(R.id.confirm)
                          v.text = getString(R.string.confirm_close)
                          view.findViewById<View>(R.id.btnDivider).visibility = View.GONE
                          view.findViewById<View>(R.id.cancel).setOnClickListener { v:View? ->
                              dialog?.dismissAllowingStateLoss()

                          }
                          view.findViewById<View>(R.id.confirm).setOnClickListener{
                              // Deleting returns RESULT_OK with an empty path and 0 width and
                              // height instead of a file.
                              imagePath = ""
                              setResult(
                                  RESULT_OK, intent
                                  .putExtra(IntentExtraKeys.resultKey(), imagePath)
                                  .putExtra("ImageWidth", 0)
                                  .putExtra("ImageHeight", 0)
                              )
                              finish()
                              dialog?.dismissAllowingStateLoss()
                          }
                      }
                  }
              }
          }, false)
       }

        binding.stickerView.setResetStickCenterWhenSizelayout(false)
        // Applies the listeners assigned above right away, before any image loads.
        binding.executePendingBindings()
        // Loading waits until the image container has a measured size.
        initBitmapContent()
    }

    private fun initBitmapContent() {
        onSizeReady { size ->
            Xlog.d(tag, "that first size:$size")
            loadImage(imagePath, size)
        }
    }

    /**
     * An empty path is ignored, leaving the current image and the stored dimensions untouched.
     */
    private fun loadImage(path: String, size: Size) {
        if (path.isEmpty()){
            return
        }
        // Decodes at most the container size. After the drawable is set, only a BitmapDrawable
        // resizes ivImage and updates imageWidth and imageHeight; other drawable types are shown
        // without a resize.
        ServiceRegistry.imageService.newRequest(this)
            .loadBitmap(path).override(size.width, size.height).listener(object :DrawableImageViewTarget(binding.ivImage){
                // Forwards to setDrawable so that the resize logic below runs for this path too.
                override fun setResource(resource: Drawable?) {
                    setDrawable(resource)
                }

                override fun setDrawable(result: Drawable?) {
                    super.setDrawable(result)
                    if (result is BitmapDrawable){
                        resizeImageContainer(result.bitmap.width, result.bitmap.height)
                        imageWidth = result.bitmap.width
                        imageHeight = result.bitmap.height
                    }
                }
            }).submit()
    }

    /**
     * Goes through onSizeReady so the container bounds are known before the aspect ratios are
     * compared.
     */
    private fun resizeImageContainer(bitmapWidth: Int, bitmapHeight: Int) {
        onSizeReady { size ->
            Xlog.d(tag, "resize container max:$size , bitmap : $bitmapWidth,$bitmapHeight")
            adjustViewLayout(binding.ivImage, size.width, size.height, bitmapWidth, bitmapHeight)

        }
    }

    /**
     * Takes one of three paths. If the container is measured now (say 1080x1500), the size is
     * cached and the callback runs at once. If not, and no listener is pending and nothing is
     * cached, a one-shot layout listener is added. Otherwise the cached size is used. A live
     * measurement always wins over the cache.
     */
    private fun onSizeReady(onSize: (Size) -> Unit) {
        var measuredWidth = binding.imageContainer.measuredWidth
        var measuredHeight = binding.imageContainer.measuredHeight
        if (measuredWidth > 0 && measuredHeight > 0) {
            Xlog.d(tag, "on size by view size")
            val size = Size(measuredWidth, measuredHeight)
            this.cachedSize = size
            onSize.invoke(size)
        } else if (!pendingLayout && cachedSize == null) {
            binding.imageContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Layout can still be reported after destroy, and the callback must not touch
                    // the binding then.
                    if (this@PuzzleAddCharacterActivity.isDestroyed){
                        Xlog.d(tag,"on layout changed after destroyed")
                        return
                    }
                    measuredWidth = binding.imageContainer.measuredWidth
                    measuredHeight = binding.imageContainer.measuredHeight
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        // Removed before posting so this listener delivers at most one size.
                        binding.imageContainer.removeOnLayoutChangeListener(this)
                        // Posted so the callback, which may change layout params and request
                        // layout, runs after the current layout pass instead of inside it.
                        handler.post {
                            Xlog.d(tag, "on size by view layout")
                            val size = Size(measuredWidth, measuredHeight)
                            this@PuzzleAddCharacterActivity.cachedSize = size
                            onSize.invoke(size)
                        }
                    } else {
                        pendingLayout = true
                    }
                }
            })
            // Forces a layout pass so the listener gets called even if nothing else would lay the
            // container out again.
            binding.imageContainer.requestLayout()
        } else if (cachedSize != null) {
            Xlog.d(tag, "on size by view cache")
            cachedSize?.let { onSize.invoke(it) }
        }
    }


    /**
     * Measured from the last accepted click, because rejected taps do not update lastClickTime.
     * With a 500 ms timeout, taps at 0, 300 and 600 ms are accepted, rejected and accepted.
     */
    private fun isFastClick(): Boolean {
        if (lastClickTime != 0L && System.currentTimeMillis() - lastClickTime < ViewConfiguration.getJumpTapTimeout()) {
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }


    /**
     * Seeds the editor with the bean's label, id, bold flag and type. In the callback, empty
     * content removes the sticker that matches the original bean. Edited stickers are removed and
     * re-added at their old x and y. New text is inserted at the given index. The right-top icon
     * is hidden only when the edited item id is 100005.
     */
    private fun openTextEditor(isNewText: Boolean ,bean: TabItem,fromSticker : Boolean,index : Int,x:Int,y:Int) {
        EditTextTabActivity.puzzleTakeExample()
        EditTextTabActivity.openEditorTab(
            this, object :TabSelectListener{
                override fun onSelect(content: String, editBean: TabItem) {
                    EditTextTabActivity.clearEditorCallBack()
                    // The editor can report after this screen is gone, so the result is dropped
                    // then.
                    if (this@PuzzleAddCharacterActivity.isDestroyed){
                        return
                    }
                    setShowTopIcon(editBean.id != 100005)
                    if (content.isEmpty()){
                        removeStickerFor(bean)
                    }else{
                        if (fromSticker){
                            removeStickerFor(bean)
                            addSticker(content, editBean,x, y,true)
                        }else{
                            addStickerAt(content,editBean,index,x,y,true)
                        }
                    }
                }
            },bean.label,bean.id,bean.isBold,bean.type
        )
    }

    //添加贴纸
    private fun addStickerAt(content: String, bean: TabItem,index: Int,x: Int,y: Int,isSelected :Boolean) {
        // Clears the selection first so that, when isSelected is true, the new sticker is the only
        // active one.
        binding.stickerView.clearSelection()
        val sticker = createSticker(content,bean,x,y,isSelected)
        binding.stickerView.addSticker(sticker,index,isSelected)
    }
    /**
     * Unlike addStickerAt, appends the sticker instead of inserting it at an index.
     */
    private fun addSticker(
        content: String,
        bean: TabItem,
        x: Int,
        y: Int,
        isSelected: Boolean
    ) {
        binding.stickerView.clearSelection()
        val sticker = createSticker(content,bean,x,y,isSelected)
        binding.stickerView.addSticker(sticker)
    }


    private fun removeStickerFor(bean: TabItem) {
        // Matches by TabItem equality and removes only the first match; nothing happens if none
        // matches.
        val stickerToRemove = binding.stickerView.stickers.firstOrNull { it.tabItem == bean }
        if(stickerToRemove!=null){
            binding.stickerView.removeSticker(stickerToRemove)
        }

    }

    /**
     * Renders the text to a bitmap with a fresh TextStyleProvider. The stored position and tabItem
     * let a later tap reopen the editor and let removeStickerFor find this sticker.
     */
    private fun createSticker(
        content: String,
        bean: TabItem,
        x: Int,
        y: Int,
        isSelected: Boolean
    ): DrawableSticker {
        val textParams = TextStyleProvider()
        val bitmap = TabBitmapRenderer.render(content, bean, this, textParams)
        val drawable: Drawable = BitmapDrawable(resources, bitmap)
        val sticker = DrawableSticker(drawable)
        sticker.leftPosition = x
        sticker.topPosition = y
        sticker.tabItem = bean
        sticker.isActive = isSelected
        return sticker
    }


    private fun setShowTopIcon(show : Boolean){
        binding.stickerView.setShowRirhtTopIcon(show)
    }

    /**
     * Compares aspect ratios as height over width. With a 1000x1500 container (1.5) and an
     * 800x1600 image (2.0), 1.5 < 2.0, so the height is pinned to 1500 and the width wraps. With a
     * 1600x900 image (0.5625), the width is pinned to 1000 and the height wraps.
     */
    private fun adjustViewLayout(
        targetView: View,
        dstW: Int,
        dstH: Int,
        w: Int,
        h: Int
    ) {
        if(targetView.layoutParams is ConstraintLayout.LayoutParams){
            val lp = targetView.layoutParams as ConstraintLayout.LayoutParams
            //图片的真实宽高比小于显示区域的宽高比
            if (dstH.toFloat() / dstW < h.toFloat() / w) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.height = dstH
            } else {
                lp.width = dstW
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }else {
            // Params of any other type are left unchanged; the view still gets requestLayout
            // below.
            Xlog.e(tag,"target view is empty layout params: $targetView")
        }
        // These two checks only log the view's layout state; neither changes what follows.
        if (targetView.isInLayout){
            Xlog.d(tag,"target view is in layout")
        }
        if (targetView.isLayoutRequested){
            Xlog.d(tag,"target view is request layout")
        }
        targetView.requestLayout()
    }

    private fun openAddText(){
        // New text starts from the default bean, inserted at sticker index 1 with position 0,0.
        val bean = TextStyleProvider.defaultBean()
        openTextEditor(true,bean,false,1,0,0)
    }


    // 更换图片
    private fun changeImage() {
        // The new image is loaded at the container size, and loadImage then resizes ivImage to the
        // new aspect ratio.
        pickImage { path ->
            onSizeReady { size ->
                loadImage(path,size)
            }
        }
    }


    private fun saveCollage() {
        // The tip and tag views are hidden, and the handling sticker is cleared with a redraw
        // requested, all before the capture below, so that state is not part of the saved bitmap.
        findViewById<TextView>(R.id.tv_text_tip).visibility = View.GONE
        findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
        showLoadingDialog()
        binding.stickerView.setHandlingSticker(null)
        binding.stickerView.invalidate()
        // Posted so the capture runs after the current message, once the invalidate request has
        // been made.
        handler.post {
            if (saving) {
                return@post
            }
            saving = true
            val bitmap = combineBitmap()
            if (bitmap != null) {
                // The PNG is written on the io scheduler and then passed to uploadLogo; success
                // and error handling run on the main thread. onUploadSuccess runs before
                // returnSavedResult. Errors from either stage reach onSaveError, and the empty
                // error consumer keeps them from reaching the global handler.
                saveBitmapObservable(bitmap)
                    .flatMap { path -> uploadLogo(path) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { path -> onUploadSuccess(path) }
                    .doOnNext { path -> returnSavedResult(path) }
                    .doOnError { throwable -> onSaveError(throwable) }
                    .subscribe({ }, { })
            } else {
                // A failed capture ends the screen with no result set.
                ToastUtils.showToast("图片保存异常，请重启")
                saving = false
                dismissLoadingDialog()
                finish()
            }
        }
    }


    private fun onUploadSuccess(path: String) {
        dismissLoadingDialog()
        saving = false
    }

    /**
     * The width and height are those of the loaded source bitmap, not of the captured composite.
     */
    private fun returnSavedResult(path: String) {
        setResult(
            RESULT_OK, intent
                .putExtra(IntentExtraKeys.resultKey(), path)
                .putExtra("ImageWidth", imageWidth)
                .putExtra("ImageHeight", imageHeight)
        )
        finish()
    }


    /**
     * The screen stays open and saving is reset, so the user can tap save again.
     */
    private fun onSaveError(throwable: Throwable) {
        ToastUtils.showToast("示例图上传失败，请重试")
        dismissLoadingDialog()
        saving = false
    }

    private fun showLoadingDialog() {
        // A new non-cancelable dialog is created only when none exists or the last one was
        // dismissed, so repeat calls do not stack dialogs.
        if (loadingDialog == null || loadingDialog?.isDismissed == true) {
            loadingDialog = LoadingDialog()
            loadingDialog?.isCancelable = false
            loadingDialog?.show(this)
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Set to 1 when compress returns false or memory runs out, and to 2 for any other throwable.
     */
    private var saveErrorCode = 0

    /**
     * The file name comes from the corrected time in the photo directory, and use closes the
     * stream. Every failure is turned into an empty-path onNext rather than onError. The finally
     * block completes the stream after that single emission.
     */
    private fun saveBitmapObservable(bitmap: Bitmap): Observable<String> {
        return Observable.create<String> { emitter ->
            try {
                val sdcard = AppFileDirs.getInstance().getPhotoDir()
                val path = sdcard + "IMG_" + CommonUtils.DateUtils2.formatTime(
                    TimeUtils.getCorrectedTime()
                ) + ".png"
                val result =
                    FileOutputStream(FileProxy(path)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (result) {
                    Xlog.d(tag, "compress file: $path ")
                    emitter.onNext(path)
                } else {
                    Xlog.d(tag, "compress error ")
                    saveErrorCode = 1
                    emitter.onNext("")
                }
            } catch (e: OutOfMemoryError) {
                saveErrorCode = 1
                emitter.onNext("")
            } catch (e: Throwable) {
                saveErrorCode = 2
                Xlog.e(tag, "save error $e")
                emitter.onNext("")
            } finally {
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Upload errors are logged here and still pass downstream to the caller's error handling.
     */
    private fun uploadLogo(logoPath: String): Observable<String> {
        val observable = FileNameHelper.createUploadLogoOssService(logoPath)
        return observable.doOnError { throwable ->
            onUploadError(
                throwable
            )
        }
    }

    private fun onUploadError(throwable: Throwable) {
        Xlog.e(tag, "upload error $throwable")
    }

    /**
     * Captures the whole content layout, image plus stickers, as one bitmap; null is logged and
     * returned.
     */
    private fun combineBitmap(): Bitmap? {
        val bitmap = UiUtils.viewToBitmap(binding.contentLayout)
        return if (bitmap != null) {
            bitmap
        } else {
            Xlog.e(tag, "get combine bitmap null")
            null
        }
    }

    private fun pickImage(onPicked: (String) -> Unit) {
        // Opens the gallery for one image, with camera capture allowed and no compression.
        // Cancelling does nothing, and only the first result's realPath is passed on.
        com.luck.picture.lib.PictureSelector.create(this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
            .imageEngine(com.calvelin.xcamera.ui.album.PictureImageLoader.getInstance())
            .maxSelectNum(1)
            .imageSpanCount(3)
            .isCamera(true)
            .isCompress(false)
            .forResult(object : com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia?> {
                override fun onCancel() {
                }
                override fun onResult(result: List<LocalMedia?>?) {
                    Xlog.d(tag, "result=" + result + ",path=" + if (result?.size ?: 0 > 0) result?.get(0)?.realPath else "")
                    if (result?.isNotEmpty() == true) {
                        result.get(0)?.let { localMedia ->
                            onPicked.invoke(localMedia.realPath)
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the shared text-mark selection that onCreate cleared.
        TextMarkResources.selectedIndex = originalEditMode
    }

}
