/*
 * Shows one category of cloud watermarks as a two-column grid, with one full-width footer row
 * added after the category's items. Selection lives in the isChecked flags of the shared items
 * list. onResume and a "refresh" event rebuild it from the stored cloud watermark id, and a
 * watermark-choice event clears it while no cloud id is stored. Tapping an unchecked item checks
 * it and saves the choice to preferences. Tapping the checked item opens the editor, share taps
 * open the share screen with a converted copy of the item, and footer taps log an event and open
 * contacts. onActivityCreated must run before onResume, because it fills items and creates the
 * adapter.
 */
package com.calvelin.xcamera.ui.watermark.tabs.cloud

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.share.ShareWaterMarkActivity
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs
import com.calvelin.xcamera.ui.watermark.tabs.openContacts
import com.calvelin.xcamera.ui.watermark.tabs.showCheckInNoUseDialog
import com.calvelin.xcamera.util.AutoSetNestForViewPagerState
import com.calvelin.xcamera.util.PermissionHelper
import xhey.com.common.utils.CommonUtils.DensityUtil
class CloudWatermarkFragment2 : Fragment() {

    /**
     * Scoped to the host activity through ViewModelProvider(activity), so every fragment of that
     * activity gets the same instance.
     */
    private val viewModel by lazy {
        requireActivity().let { activity -> ViewModelProvider(activity)[CloudItemViewHolder::class.java] }
    }
    /**
     * Read from the "category" argument; its watermarkItems seed the items list.
     */
    lateinit var category: WatermarkCategories
    /**
     * Tab index from the "position" argument; onResume uses it only to pick the top scroll offset.
     */
    private var position = 0
    /**
     * Category items plus one trailing empty WatermarkItem. The last index is treated as the
     * footer everywhere: it spans both columns and is never left checked by the matching loops.
     */
    val items = ArrayList<WatermarkItem>()
    lateinit var adapter: CloudWatermarkAdapter
    /**
     * Either "EditPage" or "CameraPage", sent as the page field of the click log events; it is
     * fixed once, when the activity is created.
     */
    lateinit var page: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_watermark_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        page = if (TodayApplication.getApplicationModel().isEditMode) "EditPage" else "CameraPage"
        position = arguments?.getInt("position") ?: 0
        // Requires a "category" parcelable in the arguments; a null result fails this cast.
        category = arguments?.getParcelable<WatermarkCategories>("category") as WatermarkCategories
        // Clearing first keeps a re-created view from doubling the items and the footer.
        items.clear()
        items.addAll(category.watermarkItems)
        // Trailing footer item
        items.add(WatermarkItem())
        val rvWM = requireView().findViewById<RecyclerView>(R.id.rvWM)
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 5 category items, items.size is 6, so position 5 (the footer) takes both spans
            // and positions 0 to 4 fill rows of two.
            override fun getSpanSize(position: Int) =
                if (position >= items.size - 1) 2 else 1
        }
        rvWM.layoutManager = layoutManager

        adapter = CloudWatermarkAdapter(items)

        adapter.onItemClick = { wm: WatermarkItem ->
            val watermarkItem: WatermarkContent = wm.watermark
            if (watermarkItem.base_id == "21" && TodayApplication.getApplicationModel().isEditMode) {
                showCheckInNoUseDialog(activity)
            } else {
                // Unchecks every other item but leaves wm itself as it was, so the isChecked test
                // below sees the state from before this tap.
                for (item in items) {
                    if (item != wm) {
                        item.isChecked = false
                    }
                }
                val babyEditorBaseIds = listOf("12", "5", "29")
                val firstSelectEditorIds = listOf("10", "20", "43")
                if (wm.isChecked) {
                    // 点击已选的水印项
                    WatermarkTabs.trackWatermarkDetail(
                        "watermarkEdit",
                        watermarkItem.base_id,
                        watermarkItem.id
                    )
                    WaterMarkUtil.openWaterMarkEdit(activity)
                    // TextUtils.isEmpty is true for null as well, so a missing base id or id is
                    // logged as "10000" and the !! branch only runs on a non-empty id.
                    val baseId = if (TextUtils.isEmpty(watermarkItem.base_id)) {
                        "10000"
                    } else {
                        watermarkItem.base_id
                    }
                    val id = if (TextUtils.isEmpty(watermarkItem.id)) {
                        "10000"
                    } else {
                        watermarkItem.id!!
                    }
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "click_watermark_check_detail",
                        JsonHelper.JsonBuilder().put("page", page).put("clickItem", "edit")
                            .put("WatermarkID", id).put("baseID", baseId).json
                    )
                } else {
                    wm.isChecked = true
                    WatermarkTabs.trackWatermarkDetail(
                        "watermark",
                        watermarkItem.base_id,
                        watermarkItem.id,
                        getString(R.string.my_watermark),
                        category.categroyName
                    )
                    // The name from WaterMarkManager is saved with the base id, and the cloud name
                    // and id are saved separately; that cloud id is what onResume and the
                    // "refresh" handler match against.
                    val newId = WaterMarkManager.getNameById(watermarkItem.base_id)
                    PrefsStore.setWaterMarkNameAndId(
                        newId,
                        watermarkItem.base_id
                    )
                    PrefsStore.setCloudWaterMarkNameAndId(wm.name, wm.watermark.id)
                    // Clearing the group selection matters because onResume unchecks everything
                    // while a group watermark select is stored.
                    PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(null)
                    PrefsStore.WorkGroupSettings.setGroupWatermarkShareContent(null)
                    PrefsStore.WorkGroupSettings.setGroupWorkId("")
                    WatermarkHelper.saveWatermarkChoice(
                        newId, watermarkItem.id
                    )
                    // For base ids in babyEditorBaseIds, the editor opens by itself while the baby text
                    // is empty or still equals AppConfig.wishesText.
                    if (babyEditorBaseIds.contains(watermarkItem.base_id)
                        && (TextUtils.isEmpty(PrefsStore.getWaterMarkBabyText()) || TextUtils.equals(PrefsStore.getWaterMarkBabyText(), AppConfig.wishesText))
                    ) {
                        WaterMarkUtil.openWaterMarkEdit(activity)
                    }
                    // One-time editor opening keyed on name plus id, for example name "A" with id
                    // "10" gives key "A10". Once it opens, the key is set to false, so later taps
                    // on that item no longer open the editor by themselves.
                    if (firstSelectEditorIds.contains(watermarkItem.id) && PrefsStore.getBooleanPref(
                            watermarkItem.name + watermarkItem.id
                        )
                    ) {
                        WaterMarkUtil.openWaterMarkEdit(activity)
                        PrefsStore.setBooleanPref(watermarkItem.name + watermarkItem.id, false)
                    }
                    // Redraws every cell, since several isChecked flags may have changed.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Tracking runs first, so a tap is tracked even when the permission check below ends the
        // handler early.
        adapter.onShareClick = onShareClick@{ wm: WatermarkItem ->
            val item = wm.watermark
            WatermarkTabs.trackWatermarkDetail(
                "watermarkShare",
                item.base_id, item.id
            )
            // When requestPermissions returns false, the handler returns before the click is
            // logged or the share screen opens.
            if (!PermissionHelper.requestPermissions(
                    activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) return@onShareClick
            val baseId = if (TextUtils.isEmpty(item.base_id)) {
                "10000"
            } else {
                item.base_id
            }
            val id = if (TextUtils.isEmpty(item.id)) {
                "10000"
            } else {
                item.id!!
            }
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "click_watermark_check_detail",
                JsonHelper.JsonBuilder().put("page", page).put("clickItem", "share")
                    .put("WatermarkID", id).put("baseID", baseId).json
            )
            // Only an item whose base id and id are both "20" shares the selected project
            // watermark instead of the list item.
            val waterMarkText =
                if (item.base_id == "20" && item.id == "20") WaterMarkUtil.getSelectedProjectWaterMark() else item
            // Serialising to JSON and parsing back yields a new WatermarkContent object, so the
            // intent carries a converted copy and not the list item.
            val waterMark: WatermarkContent = GsonHolder.getGson()
                .fromJson(GsonHolder.getGson().toJson(waterMarkText), WatermarkContent::class.java)
            val intent = Intent(activity, ShareWaterMarkActivity::class.java)
            intent.putExtra("waterMarkContent", waterMark)
            startActivity(intent)
        }

        // Footer handler: logs the category name, then opens contacts if the fragment is still
        // attached to an activity.
        adapter.onEmptyClick = {
            ServiceLocator.getInstance(LogService::class.java)
                .logEvent(
                    "click_page_watermark_classification_online_service",
                    JsonHelper.JsonBuilder().put("cassicationName", category.categroyName).json
                )
            activity?.let { activity -> activity.openContacts() }
        }

        val rvWm = requireView().findViewById<RecyclerView>(R.id.rvWM)
        rvWm.adapter = adapter

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed.
        DataStores.observe(
            StoreKey.valueOf(
                "key_watermark_choose",
                ProcessLifecycleOwner.get()
            ),
            WaterMarkChange::class.java,
            Observer<WaterMarkChange> {
                val selectId = PrefsStore.getCloudWaterMarkId()
                // Does nothing while a non-blank cloud id is stored; only with no cloud choice
                // does the event uncheck the list.
                if (selectId.isNullOrBlank().not()) return@Observer

                if (::adapter.isInitialized) {
                    // A change to a group watermark keeps the current flags and only redraws.
                    if (it.groupWaterMark.not()) {
                        items.forEach { item -> item.isChecked = false }
                    }
                    adapter.notifyDataSetChanged()
                }
            },
            viewLifecycleOwner
        )

        DataStores.observe(
            StoreKey.valueOf(
                "key_close_watermark_panel",
                ProcessLifecycleOwner.get()
            ),
            String::class.java,
            Observer<String> {
                // Only "refresh" is handled; any other string is ignored.
                when (it) {
                    "refresh" -> {
                        val id = PrefsStore.getCloudWaterMarkId()
                        // index stays 0 when no item matches, so the list then scrolls to the top.
                        var index = 0
                        items.forEachIndexed { i, item ->
                            if (i != items.size - 1) {
                                if (item.watermark.id == id) {
                                    item.isChecked = true
                                    index = i
                                } else {
                                    item.isChecked = false
                                }
                            } else {
                                item.isChecked = false
                            }
                        }
                        adapter.notifyDataSetChanged()
                        // Uses rvWM captured at creation, which is the same view as rvWm.
                        rvWM.scrollToPosition(index)
                    }
                }
            },
            viewLifecycleOwner
        )
        AutoSetNestForViewPagerState.Builder
            .createBuilder().setLifecycleOwner(lifecycle).setNestView(rvWM).build().attached()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        // Same matching as the "refresh" handler, but found records whether any item matched. If
        // several items share the id, all of them are checked and firstChecked ends on the last
        // one.
        var firstChecked = 0
        var found = false
        var selectId = PrefsStore.getCloudWaterMarkId()
        items.forEachIndexed { i, item ->
            if (i != items.size - 1) {
                if (item.watermark.id == selectId) {
                    item.isChecked = true
                    firstChecked = i
                    found = true
                } else {
                    item.isChecked = false
                }
            } else {
                item.isChecked = false
            }
        }
        // Keep the selection only when no group watermark content is set and the selected one is in this list
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() != null || !found) {
            items.forEach { item -> item.isChecked = false }
        }
        adapter.notifyDataSetChanged()
        // Position 0 uses 86.5 dp and other tabs use 63 dp; DensityUtil converts this to pixels
        // for the scroll offset.
        val paddingTop = when (position) {
            0 -> 86.5f
            else -> 63f
        }
        val rvWm = requireView().findViewById<RecyclerView>(R.id.rvWM)
        (rvWm.layoutManager as GridLayoutManager).scrollToPositionWithOffset(
            firstChecked,
            DensityUtil.dpToPx(context, paddingTop)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
