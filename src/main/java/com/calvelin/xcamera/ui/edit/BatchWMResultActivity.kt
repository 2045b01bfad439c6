/*
 * Shows the results of a batch watermark edit as a two-column grid and lets the user save them all
 * to the picture folder and gallery, gated by the batch save mode and VIP status. The results live
 * in the companion's shared list, which must be filled before the screen starts, because onCreate
 * reads it to build the counts and the adapter. Tapping an item calls openEditorAt, which records
 * editResult for the SingleEditEvent handler to update afterwards. EventBus registration in
 * onCreate is matched by unregistration in onDestroy.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialog
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.business.PaymentHelper
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.puzzle.pictureselector.model.PictureSelectorConfig
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.config.FeatureConfig
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy

class BatchWMResultActivity : BaseActivity() {
    private val pendingPaths: LinkedBlockingQueue<String> = LinkedBlockingQueue()

    lateinit var adapter: BatchResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_wm_result)
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.init()
        // Adds one queue entry per batch result, each taken from getLastEditInfo at this moment,
        // so the queue starts the same size as the list.
        batchResultList.forEach {
            pendingPaths.add(PrefsStore.getLastEditInfo())
        }
        // Registered here so the two @Subscribe handlers below get events while the screen exists;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        findViewById<AppCompatImageView>(R.id.aivBatchResultBack).setOnClickListener {
            LogSinks.DefaultBatchEditLogSink.log("back", PersonalVipHelper.isVip)
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<AppCompatImageView>(R.id.aivCloseSingleEditRemind).setOnClickListener {
            LogSinks.DefaultBatchEditLogSink.log("close", PersonalVipHelper.isVip)
            findViewById<Group>(R.id.singleEditGroup).setVisibility(View.GONE)
        }
        findViewById<AppCompatImageView>(R.id.atvBatchSaveBG).setOnClickListener {
            Xlog.d("batch_", "atvBatchSaveBG on click")

            // The log records the queued values, the total result count and how many results are
            // marked edited.
            LogSinks.DefaultBatchEditLogSink.log(
                "save",
                PersonalVipHelper.isVip,
                pendingPaths.toList(),
                batchResultList.size,
                batchResultList.count { it.isEdited },
            )

            // Modes 0 and 2 only allow batch saving for VIP users
            if ((FeatureConfig.getBatchSaveMode() == 0 || FeatureConfig.getBatchSaveMode() == 2) &&
                !PersonalVipHelper.isVip
            ) {
                Xlog.d("batch_", "atvBatchSaveBG not vip")
                // Without VIP this opens the member page.
                PaymentHelper.checkLoginStatus(this, WorkGroupManager.getInstance().userId) {}
                // Leaves the listener without saving anything when the VIP check fails.
                return@setOnClickListener
            }

            // Atomic because it is incremented both inside the IO-dispatched block and in the
            // catch.
            val copyFailedCount = AtomicInteger(0)
            lifecycleScope.launch {
                val loadingDialog = LoadingDialog()
                loadingDialog.show(this@BatchWMResultActivity)
                // Reverses the shared companion list in place, so each save tap flips its order
                // again.
                batchResultList.reverse()
                val saveFolder = CommonUtils.StoragePaths.getPictureDir()
                batchResultList.forEach {
                    Xlog.d("batch_", "for each editedPath: ${it.editedPath}")
                    try {
                        withContext(Dispatchers.IO) {
                            // Takes the last path segment, e.g. "/x/y/a.jpg" gives "a.jpg".
                            val editedFileName = it.editedPath.split("/").last()
                            Xlog.d("batch_", "fileName: $editedFileName")
                            // True only when a copy was attempted and returned false; a file
                            // already in the save folder is not copied and counts as success.
                            val copyResult = if (File(it.editedPath).parent != saveFolder) {
                                FileUtil.copyFileToSdcard(FileProxy(it.editedPath), saveFolder, TodayApplication.appContext) == false
                            } else {
                                false
                            }
                            if (copyResult) {
                                copyFailedCount.incrementAndGet()
                            }
                            // Built from the picture folder plus the file name, so it points at
                            // the copy, or at the original when it was already there.
                            val filePath = "${CommonUtils.StoragePaths.getPictureDir()}/$editedFileName"
                            FileUtil.saveMediaToGallery(
                                filePath,
                                false,
                            )
                            Xlog.d(
                                "batch_",
                                "after move newPath: $filePath",
                            )
                        }
                    } catch (e: Exception) {
                        // A failing item is counted and the loop moves on to the next result
                        // instead of stopping the save.
                        copyFailedCount.incrementAndGet()
                        Xlog.d("batch_", "copy exception: ${e.message}")
                    }
                }
                // The failure count is only logged; the user sees the same success sheet either
                // way.
                Xlog.d("batch_", "copy failed: ${copyFailedCount.get()}")
                loadingDialog.dismissAllowingStateLoss()
                // RESULT_OK is set only after every item has been processed.
                setResult(RESULT_OK)
                UiUtils.showBottomSheetSimple(this@BatchWMResultActivity, BatchWMResultFragment::class.java, "BatchWMResultFragment")
            }
        }
        findViewById<AppCompatTextView>(R.id.atvBatchCount).setTypeface(FontManager.numberTypeface)
        findViewById<AppCompatTextView>(R.id.atvBatchCountUnit).setTypeface(FontManager.numberTypeface)
        findViewById<AppCompatTextView>(R.id.atvBatchCount).text = batchResultList.size.toString()
        findViewById<AppCompatTextView>(R.id.atvBatchSave).text = "全部保存（${batchResultList.size}张）"
        // The estimate is the result count plus two, e.g. 5 pictures show 7 minutes.
        findViewById<AppCompatTextView>(R.id.atvBatchSaveTime).text = "大概为您节省了 ${batchResultList.size + 2} 分钟"
        adapter = BatchResultAdapter(batchResultList)
        findViewById<RecyclerView>(R.id.rvBatchResult).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvBatchResult).adapter = adapter
    }

    /**
     * Marks the exit as cancelled, matching the back button in the layout.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAfterSingleEdit(event: SingleEditEvent) {
        // Undoes what openEditorAt set: batch editing back on and the index label cleared.
        EditActivity.isBatchEditing = true
        EditActivity.editIndexText = ""
        PrefsStore.getLastEditInfo()?.let {
            // Drops the oldest entry and appends the new value, keeping the queue size fixed; the
            // entry replaced is the head, not the one at the edited position.
            pendingPaths.poll()
            pendingPaths.add(it)
        }
        // editResult comes from openEditorAt; when it is null, the list is left unchanged.
        editResult?.applySingleEdit(event.editedPath)
        // Redraws the whole grid, since any item may have changed.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closeBatch(event: CloseBatchEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list lives in the companion and outlives this instance, so it is emptied here for
        // the next batch once the screen is finishing.
        if (isFinishing) {
            // Not cleared on a configuration-change recreation, so the new instance still sees the
            // results.
            batchResultList.clear()
        }
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Shared by this screen, the adapter and openEditorAt; entries are EditedResult objects
         * with original and edited paths.
         */
        val batchResultList = ArrayList<EditedResult>()
        private var closeAction: () -> Unit = {}
        /**
         * The result currently opened in the single editor; updateAfterSingleEdit applies the new
         * edited path to it.
         */
        var editResult: EditedResult? = null

        /**
         * Finds the media whose real path equals the result's original path and opens it through
         * the picture selector callback; an out-of-range position throws, and no match does
         * nothing.
         */
        fun openEditorAt(
            position: Int,
            activity: FragmentActivity,
        ) {
            val result = batchResultList[position]
            EditActivity.mediaList.forEachIndexed { index, media ->
                if (media.localMedia?.realPath == result.originalPath) {
                    editResult = result
                    EditActivity.isBatchEditing = false
                    // Shows a 1-based position, e.g. index 2 of 10 media gives "3/10".
                    EditActivity.editIndexText = "${index + 1}/${EditActivity.mediaList.size}"
                    media.localMedia?.let { PictureSelectorConfig.resultCallback?.accept(androidx.core.util.Pair(it, activity)) }
                    // Stops at the first matching media so the editor opens only once.
                    return
                }
            }
        }
    }
}
