/*
 * Shows the user's recently used watermarks as a selectable thumbnail list and applies the one the
 * user picks. A background load reads the recent-watermark table and resolves each row into a
 * WatermarkItem from either the cloud watermark table or the work-group record table. The results
 * then go into an observable list that feeds the adapter on the main thread. Taps select an item
 * or, if it is already checked, open its editor. Application-level events can re-select an item or
 * trigger a reload.
 */
package com.calvelin.xcamera.ui.watermark.tabs.recent

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.widget.createAutoUnbindAdapter
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment
import com.calvelin.xcamera.binding.RecyclerItemBaseBinding
import com.calvelin.xcamera.binding.ThumbnailStatusBinding
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.room.dao.CloudWatermarkDao
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.edit.EditActivity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.watermark.CompletionCallback
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.tabs.clearRecyclerViewAnim
import com.calvelin.xcamera.ui.watermark.tabs.reportGroupWatermarkClick
import com.calvelin.xcamera.ui.watermark.tabs.showCheckInNoUseDialog
import com.calvelin.xcamera.ui.watermark.tabs.showNoUpdateDialog
import com.calvelin.xcamera.ui.watermark.tabs.showVersionUpdateDialog
import com.calvelin.xcamera.util.AutoSetNestForViewPagerState
import com.calvelin.xcamera.util.ifEqual
import com.calvelin.xcamera.util.ifNotEqual
import com.calvelin.xcamera.util.onEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder

class UseRecentWaterMarkFragment : BaseFragment() {
    /**
     * Optional callback, invoked only after a group watermark is chosen by a tap.
     */
    private var watermarkListener: CompletionCallback? = null
    /**
     * The running load, kept so a new load can cancel the previous one before starting.
     */
    private var dataJob: Job? = null
    private lateinit var binding: RecyclerItemBaseBinding
    private val tag = "UseRecentWaterMarkFragm"
    /**
     * Each dialog field keeps the last dialog shown so it can be dismissed before a new one opens,
     * keeping at most one of each kind on screen.
     */
    private var chooseDialog: BaseDialog? = null
    private var guideDialog: BaseDialog? = null
    /**
     * Backs the adapter directly, so it is changed only on the main thread: inside the
     * lifecycle-scoped block of initData and in selectWatermark.
     */
    private val waterMarkList = ObservableArrayList<WatermarkItem>()

    fun setListener(listener: CompletionCallback?) {
        watermarkListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with a null parent and attachToRoot false; the fragment framework attaches the
        // returned root itself.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_use_recent_water_mark,
                null,
                false,
            )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerList.clearRecyclerViewAnim()
        // The adapter observes waterMarkList and is tied to the view lifecycle, so later edits to
        // the list refresh the rows without manual notifies, except for the in-place check changes
        // in selectWatermark.
        val actualAdapter =
            lifecycle.createAutoUnbindAdapter(
                waterMarkList,
            )
        actualAdapter.addBinder(
            object : BaseBinder<WatermarkItem, ThumbnailStatusBinding>() {
                override fun registerTo(adapter: MultiTypeAdapter) {
                    adapter.register(WatermarkItem::class.java, this)
                }

                override fun bindData(
                    binding: ThumbnailStatusBinding,
                    item: WatermarkItem,
                ) {
                    super.bindData(binding, item)
                    // Row binding goes through the fragment so click handling can reach its
                    // dialogs, list and listener.
                    this@UseRecentWaterMarkFragment.bindWatermark(binding, item)
                }

                override fun getLayoutId(): Int = R.layout.layout_use_recent_wm_item
            },
        )
        binding.recyclerList.adapter = actualAdapter
        // The first load starts only after the adapter is attached, so the list it fills is
        // already observed.
        initData()

        activity?.let { act -> with(LifecycleStore) {
            // When a watermark is chosen elsewhere, it is selected here without re-applying it
            // (false) if it is in the list; otherwise the list is reloaded so that it can show up.
            // In the chained calls, this is the found index.
            act.application.observe(
                "key_watermark_choose",
                Observer<WaterMarkChange> { event ->
                    val index = waterMarkList.indexOfFirst { it.watermark.id == event.waterMarkId }
                    index
                        .ifNotEqual(-1) { selectWatermark(waterMarkList[this], false) }
                        .ifEqual(-1) { initData() }
                },
            )
            // A true refresh event reloads the list; false is ignored.
            act.application.observe(
                "KEY_REFRESH_SYNC_TV",
                Observer<Boolean> {
                    if (it) {
                        initData()
                    }
                },
            )
        } }

        // Builds a lifecycle-bound helper for the recycler as a nested view and attaches it.
        AutoSetNestForViewPagerState.Builder
            .createBuilder()
            .setLifecycleOwner(lifecycle)
            .setNestView(binding.recyclerList)
            .build()
            .attached()
    }

    private fun initData() {
        // Cancelling first means a quick second call cannot let an older query overwrite newer
        // results.
        dataJob?.cancel()
        dataJob =
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val watermarks = queryRecentWatermarks()
                    val convertToWatermarkContentList = convertToWatermarkItems(watermarks)
                    // The list swap runs on the main thread and waits until the fragment is at
                    // least CREATED.
                    lifecycleScope.launchWhenCreated {
                        waterMarkList.apply {
                            clear()
                            addAll(convertToWatermarkContentList)
                        }
                        // Scrolls so the checked item is visible; when nothing is checked, the
                        // position stays where it was.
                        val checkedIndex = convertToWatermarkContentList.indexOfFirst { it.isChecked }
                        if (checkedIndex != -1) {
                            binding.recyclerList.layoutManager?.scrollToPosition(checkedIndex)
                        }
                        // An empty result sets expanded on the fragment binding.
                        binding.setExpanded(waterMarkList.isEmpty())
                        // Applies the expanded flag right away instead of on the next frame.
                        binding.executePendingBindings()
                    }
                } catch (e: Throwable) {
                    // Any failure in the load is printed and dropped, leaving the previous list on
                    // screen.
                    e.printStackTrace()
                }
            }
    }

    private fun bindWatermark(
        binding: ThumbnailStatusBinding,
        item: WatermarkItem,
    ) {
        // Called for each bound row, so the click listener below is replaced on every rebind with
        // one that captures the current item.
        val watermark = item.watermark
        // expanded is set only for group watermarks, meaning those with a non-empty groupId.
        binding.setExpanded(!TextUtils.isEmpty(watermark.groupId))
        binding.setExpandedTitle(item.groupName)
        binding.setTitle(item.name)
        binding.setSelected(item.isChecked)
        ServiceRegistry.logService.logInfo(
            tag,
            "onBindWatermark $item",
        )
        val bgUrl = item.coverImageURL
        // Rows with base_id "21" are dimmed to half opacity while the app is in edit mode; the
        // first click check below blocks them in the same case.
        binding.root.alpha = if (item.watermark.base_id != "21" || !TodayApplication.getApplicationModel().isEditMode) 1f else 0.5f

        binding.root.setOnClickListener {
            // The checks run in order: the blocked base_id case first, then group watermarks whose
            // base_id has no name from getNameById, then the normal select-or-edit path.
            if (item.watermark.base_id == "21" && TodayApplication.getApplicationModel().isEditMode) {
                showCheckInNoUseDialog(activity)
                return@setOnClickListener
            }

            // 未更新的组水印，点击之后显示未更新弹窗
            if (item.watermark.groupId.isNotEmpty() &&
                TextUtils.isEmpty(
                    TodayApplication.getApplicationModel()
                        .getNameById(item.watermark.base_id),
                )
            ) {
                showChooseDialog()
                return@setOnClickListener
            }

            // The first tap on an item selects and applies it; a tap on the item that is already
            // checked opens its detail or editor.
            if (item.isChecked) {
                onItemClicked(item)
            } else {
                selectWatermark(item, true)
            }
        }

        // Group items are built with an empty coverImageURL, so for them this request has an empty
        // URL.
        ServiceRegistry.imageService
            .newRequest(activity)
            .skipCache(false)
            .diskCache(IImageService.DiskCacheStrategy.ORIGIN)
            .loadBitmap(bgUrl)
            .into(binding.actionIcon)
            .submit()
        binding.executePendingBindings()
    }

    private fun onItemClicked(item: WatermarkItem) {
        // 有新版本更新   => 提示更新
        if (WatermarkVersions.shouldUpdateOnce(
                item.watermark.base_id,
                item.watermark.id,
                item.watermark.version,
            ) &&
            !TextUtils.isEmpty(item.watermark.groupId)
        ) {
            showGuideDialog(item)
            return
        }
        showEditDetail(item)
    }

    private fun showEditDetail(item: WatermarkItem) {
        // Group watermarks open the group edit bottom sheet; all others open the regular editor
        // and log a click event.
        if (item.watermark.groupId.isNotEmpty()) {
            EditGroupWatermarkBottomSheetFragment.show(parentFragmentManager, null)
        } else {
            // The event's page value depends only on whether the host is PreviewActivity.
            val page = if (activity is PreviewActivity) "CameraPage" else "EditPage"
            WaterMarkUtil.openWaterMarkEdit(activity)

            var baseId = item.watermark.base_id
            var id = item.watermark.id
            // Empty ids are replaced with the fixed value "10000" so the logged event never
            // carries a blank WatermarkID or baseID.
            if (TextUtils.isEmpty(baseId)) {
                baseId = "10000"
            }
            if (TextUtils.isEmpty(id)) {
                id = "10000"
            }

            // 埋点
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_watermark_check_detail",
                JsonHelper.JsonBuilder()
                    .put("page", page)
                    .put("clickItem", "edit")
                    .put("WatermarkID", id)
                    .put("baseID", baseId)
                    .getJson(),
            )
        }
    }

    private fun showChooseDialog() {
        chooseDialog?.dismiss()
        chooseDialog = showNoUpdateDialog(activity)
    }

    private fun showGuideDialog(item: WatermarkItem) {
        guideDialog?.dismiss()
        // If the user declines the update, the editor opens as if there were no new version.
        guideDialog =
            showVersionUpdateDialog(
                activity,
                cancelUpdate = { showEditDetail(item) },
            )
    }

    private fun selectWatermark(
        item: WatermarkItem,
        isNotifyWaterMarkChoose: Boolean,
    ) {
        // Unchecks only the first checked item and remembers its position
        val lastIndex =
            waterMarkList.indexOfFirst { watermarkItem ->
                val checked = watermarkItem.isChecked
                if (checked) {
                    watermarkItem.isChecked = false
                }
                checked
            }
        var newIndex = -1

        // Every item is rewritten, so afterwards only items whose watermark id matches the tapped
        // one are checked; newIndex keeps the last match.
        waterMarkList.forEachIndexed { index, watermarkItem ->
            watermarkItem.isChecked = watermarkItem.watermark.id == item.watermark.id
            if (watermarkItem.isChecked) {
                newIndex = index
            }
        }
        ServiceRegistry.logService.logInfo(
            tag,
            "update select lastIndex=$lastIndex,newIndex=$newIndex" + " isNotifyWaterMarkChoose:$isNotifyWaterMarkChoose",
        )

        // Check flags are changed in place, which the observable list does not report, so both
        // affected rows are refreshed by hand.
        binding.recyclerList.adapter?.notifyItemChanged(lastIndex)
        binding.recyclerList.adapter?.notifyItemChanged(newIndex)

        // The false path only updates the highlight; the watermark is applied and reported only
        // for real taps.
        if (isNotifyWaterMarkChoose) {
            // Applied before the branch, so group and ordinary watermarks both become the current
            // one before the follow-up actions run.
            WatermarkHelper.applyWatermarkContent(item.watermark, true)
            if (item.watermark.groupId.isNotEmpty()) {
                ServiceRegistry.logService.logInfo(tag, "update select group water mark ${item.watermarkContent}")
                val page = if (TodayApplication.getApplicationModel().isEditMode) "editWatermark" else "chooseWatermark"
                // The reported page depends on edit mode.
                reportGroupWatermarkClick(
                    page,
                    item.watermark.groupId,
                )
                watermarkListener?.onComplete()
                (this.activity as? EditActivity)?.updateWaterMark()
            } else {
                val list = listOf("12", "5", "29")
                // For these base_ids the editor opens automatically when the stored baby text is
                // empty or still equals AppConfig.wishesText.
                if (list.contains(item.watermark.base_id) &&
                    (
                        TextUtils.isEmpty(PrefsStore.getWaterMarkBabyText()) ||
                            TextUtils.equals(PrefsStore.getWaterMarkBabyText(), AppConfig.wishesText)
                    )
                ) {
                    WaterMarkUtil.openWaterMarkEdit(activity)
                }
                val noteWaterMarkList = listOf("10", "20", "43")
                if (noteWaterMarkList.contains(item.watermark.id)) {
                    // The key combines name and id; a stored true opens the editor once and is
                    // then cleared, so later selections of the same watermark skip it.
                    val key = item.watermark.name + item.watermark.id
                    if (PrefsStore.getBooleanPref(key)) {
                        WaterMarkUtil.openWaterMarkEdit(activity)
                        PrefsStore.setBooleanPref(key, false)
                    }
                }
            }
        }
    }

    internal suspend fun queryRecentWatermarks(): List<UseRecentWaterMarkEntity> {
        // Returns every recent-watermark row in the order the DAO gives; convertToWatermarkItems
        // keeps that order.
        return StoreLocator.getService(UseRecentWaterMarkDao::class.java).all
    }

    internal suspend fun convertToWatermarkItems(watermarks: List<UseRecentWaterMarkEntity>): List<WatermarkItem> {
        val resultList = mutableListOf<WatermarkItem>()
        // groupID is read only for the log line below.
        val groupID = PrefsStore.WorkGroupSettings.getGroupWaterSelectId()
        ServiceRegistry.logService.logInfo(tag, "convertToWatermarkContentList  groupID=$groupID,size=${watermarks.size}")
        watermarks.forEach { entity ->

            if (entity.title.isNullOrEmpty()) {
                // Ordinary items are matched against the selected watermark id, group items below
                // against the current watermark id.
                val currentSelectWaterMarkID = WatermarkHelper.getSelectedWatermarkId()

                // Only non-null lookup results reach let, so rows not found are logged and left
                // out of the result.
                StoreLocator.getService(CloudWatermarkDao::class.java)
                    .getByWatermarkId(entity.path)
                    .onEmpty {
                        ServiceRegistry.logService.logInfo(tag, "normal not found water mark id =  ${entity.path}")
                    }?.let { inner ->
                        ServiceRegistry.logService.logInfo(tag, "normal found water mark id =  $inner")
                        val item =
                            WatermarkItem().apply {
                                coverImageURL = inner.coverUrl
                                watermarkContent = inner.watermarkContent
                                // The stored JSON is parsed into the item's watermark; the display
                                // name falls back to the parsed name when the row has none.
                                val contentBean =
                                    Gson().fromJson(
                                        inner.watermarkContent,
                                        WatermarkContent::class.java,
                                    )
                                watermark = contentBean
                                name = if (TextUtils.isEmpty(inner.name)) contentBean.name else inner.name
                                isChecked = currentSelectWaterMarkID == inner.watermarkID
                            }
                        resultList.add(item)
                    }
            } else {
                // Group items use getCurrentWatermarkId for their checked state, unlike ordinary
                // items above.
                val currentSelectWaterMarkID = WatermarkHelper.getCurrentWatermarkId()
                StoreLocator.getService(WorkGroupRecordDao::class.java)
                    .getByKeys(entity.title, entity.path)
                    .onEmpty {
                        ServiceRegistry.logService.logInfo(
                            tag,
                            "group not found water mark id =  ${entity.path} , remove group watermark",
                        )
                        // A recent entry whose group record is gone is deleted from the recent
                        // table, so later loads do not query it again.
                        StoreLocator.getService(UseRecentWaterMarkDao::class.java)
                            .deleteByMarkId(entity.path)
                    }?.let { inner ->
                        ServiceRegistry.logService.logInfo(tag, "group found water mark =  $inner")
                        val item =
                            WatermarkItem().apply {
                                coverImageURL = ""
                                groupName =
                                    StoreLocator.getService(
                                        WorkGroupDao::class.java,
                                    ).getByGroupId(
                                        inner.groupId,
                                    ).groupId
                                // The raw JSON is kept in watermarkContent alongside the parsed
                                // object, and the name always comes from the parsed content.
                                watermarkContent = inner.content
                                val contentBean =
                                    Gson().fromJson(
                                        inner.content,
                                        WatermarkContent::class.java,
                                    )
                                watermark = contentBean
                                name =
                                    contentBean.name
                                isChecked = currentSelectWaterMarkID == inner.waterMarkId
                            }
                        resultList.add(item)
                    }
            }
        }
        return resultList
    }
}
