/*
 * Shows an editable list of grid watermark fields and keeps them in step with stored settings and
 * a per-key input history. onCreate builds the rows once from PrefsStore in a fixed order and
 * binds them to a RecyclerView. Tapping a row opens a keyed edit dialog, except the location row,
 * which opens a location bottom sheet whose choice returns through onLocationSelected. A confirmed
 * edit updates the row's ItemsBean, calls save(), redraws the row and records the title and
 * content in AlbumDao. Leaving through back or confirm needs at least one row switched on, and
 * confirm also logs every row before finishing.
 */
package com.calvelin.xcamera.ui.watermark.grid

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.room.entity.ProjectRecordEntity
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment
import com.calvelin.xcamera.ui.newEdit.WatermarkEditState
import com.calvelin.xcamera.ui.watermark.AppCommonViewConvertListener
import com.calvelin.xcamera.ui.widget.edit.InputSizeDelEditView
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter
import com.calvelin.xcamera.watermark.helper.LocationTextHelper
import xhey.com.common.utils.CommonUtils.KeyboardUtil
class GridManagementEditActivity : BaseActivity(), View.OnClickListener, OnLocationSelectedListener {
    /**
     * Used only to delay showing the soft keyboard until the edit dialog's views are in place.
     */
    private val handler = Handler()
    /**
     * Row models in display order; the adapter shares this list, and rows are found again by
     * identity through indexOf, so each GridManagementInfo must be added only once.
     */
    private val data = ArrayList<GridManagementInfo>()
    private val adapter = GridManagementAdapter()
    /**
     * Kept as a field, unlike the other rows, so onLocationSelected can update and redraw the same
     * location row without searching by id.
     */
    private val locationInfo = GridManagementInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_management_edit)
        findViewById<RecyclerView>(R.id.rv_grid_management).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_grid_management).adapter = adapter
        // Setting changeDuration to 0 makes the frequent notifyItemChanged calls redraw a row at
        // once, with no change animation.
        findViewById<RecyclerView>(R.id.rv_grid_management).itemAnimator?.changeDuration = 0
        adapter.onItemClickListener = onItemClick@{ item ->
            if (item.itemsBean.id == 2) {
                checkClip()
                return@onItemClick
            }

            // Limit passed to ChineseCharWeightFilter for the content field; id 13 gets 520, and
            // every other row opening the dialog keeps 1060.
            var maxContentSize = 1060
            val content =
                    when (item.itemsBean.id) {
                        13 -> {
                            maxContentSize = 520
                            item.itemsBean.content
                        }

                        2 -> {
                            maxContentSize = 430
                            item.itemsBean.content
                        }

                        else -> item.itemsBean.content
                    }
            // 24 is the limit for the title field, applied whether or not the title is shown.
            showEditDialog(item, content, 24, maxContentSize)
        }
        // The rows must be filled before the list is handed to the adapter and
        // notifyDataSetChanged is called.
        initJoinGroupViewModel()
        adapter.items = data
        adapter.notifyDataSetChanged()
        ViewUtils.setOnClickListeners(ThrottledClickListener(this), findViewById(R.id.aivBack), findViewById(R.id.confirm))
    }

    /**
     * Builds the seven rows in their fixed order: 13, 14, 15, 16, 17, location (2), 18. onClick
     * reads data[0] as the id 13 row, so a new row must not be put ahead of it. Each switch starts
     * as the inverse of its stored hidden flag.
     */
    private fun initJoinGroupViewModel() {
        val info13 = GridManagementInfo()
        var item13 = WatermarkContent.ItemsBean()
        item13.id = 13
        // editType 2 means only the content is editable; the theme title is a fixed string and not
        // taken from prefs.
        item13.editType = 2
        item13.title = "主题"
        item13.content = PrefsStore.GridSettings.getGridThemeContent()
        item13.isSwitchStatus = !PrefsStore.GridSettings.isGridThemeHidden()
        info13.arrowShow = true
        info13.itemsBean = item13
        info13.key = resources.getString(R.string.key_grid_theme)
        data.add(info13)

        val info14 = GridManagementInfo()
        val item14 = WatermarkContent.ItemsBean()
        item14.id = 14
        // editType 3 rows show the title field too, and their title is read from PrefsStore, so
        // the user can rename it.
        item14.editType = 3
        item14.title = PrefsStore.GridSettings.getGridServiceObject()
        item14.content = PrefsStore.GridSettings.getGridServiceObjectContent()
        item14.isSwitchStatus = !PrefsStore.GridSettings.isGridServiceObjectHidden()
        info14.arrowShow = true
        info14.itemsBean = item14
        info14.key = resources.getString(R.string.key_grid_service_object)
        data.add(info14)
        val info15 = GridManagementInfo()
        var item15 = WatermarkContent.ItemsBean()
        item15.id = 15
        item15.editType = 3
        item15.title = PrefsStore.GridSettings.getGridWork()
        item15.content = PrefsStore.GridSettings.getGridWorkContent()
        item15.isSwitchStatus = !PrefsStore.GridSettings.isGridWorkHidden()
        info15.arrowShow = true
        info15.itemsBean = item15
        info15.key = resources.getString(R.string.key_grid_work)
        data.add(info15)
        val info16 = GridManagementInfo()
        var item16 = WatermarkContent.ItemsBean()
        item16.id = 16
        item16.editType = 3
        item16.title = PrefsStore.GridSettings.getGridOperator()
        item16.content = PrefsStore.GridSettings.getGridOperatorContent()
        item16.isSwitchStatus = !PrefsStore.GridSettings.isGridOperatorHidden()
        info16.arrowShow = true
        info16.itemsBean = item16
        info16.key = resources.getString(R.string.key_grid_operator)
        data.add(info16)
        val info17 = GridManagementInfo()
        var item17 = WatermarkContent.ItemsBean()
        item17.id = 17
        item17.editType = 3
        item17.title = PrefsStore.GridSettings.getGridName()
        item17.content = PrefsStore.GridSettings.getGridNameContent()
        item17.isSwitchStatus = !PrefsStore.GridSettings.isGridNameHidden()
        info17.arrowShow = true
        info17.itemsBean = item17
        info17.key = resources.getString(R.string.key_grid_name)
        data.add(info17)
        val local = PrefsStore.getWaterMarkLocationText()
        // An empty stored location text shows the data_default string, so the row never displays
        // blank content.
        val place = if (TextUtils.isEmpty(local)) resources.getString(R.string.data_default) else local
        var item2 = WatermarkContent.ItemsBean()
        item2.id = 2
        item2.editType = 3
        item2.title = "地点"
        item2.content = place
        item2.isSwitchStatus = !PrefsStore.GridSettings.isGridLocHidden()
        locationInfo.arrowShow = true
        locationInfo.itemsBean = item2
        locationInfo.key = resources.getString(R.string.key_grid_loc)
        data.add(locationInfo)
        val info18 = GridManagementInfo()
        var item18 = WatermarkContent.ItemsBean()
        item18.id = 18
        item18.editType = 3
        item18.title = PrefsStore.GridSettings.getGridOrganization()
        item18.content = PrefsStore.GridSettings.getGridOrganizationContent()
        item18.isSwitchStatus = !PrefsStore.GridSettings.isGridOrganizationHidden()
        info18.arrowShow = true
        info18.itemsBean = item18
        info18.key = resources.getString(R.string.key_grid_organization)
        data.add(info18)
    }

    /**
     * Opens the shared keyed edit dialog for one row. The two text fields start from the row's
     * current title and the given content. The row's ItemsBean is not changed until confirm, so
     * cancelling leaves the row as it was.
     */
    private fun showEditDialog(item: GridManagementInfo, content: String, titleMaxSize: Int, contentMaxSize: Int) {
        val showTitle = item.itemsBean.editType == 3
        val state = WatermarkEditState("51", "51", item.itemsBean.id, item.itemsBean.isSwitchStatus, item.itemsBean.title, content)
        CommonDialogs.showKeyedEditDialogWithCancel(
                this,
                state,
                item.key,
                object : AppCommonViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        // If the dialog has no view to bind, it is closed at once and no listeners
                        // are attached.
                        if (holder.getConvertView() == null) {
                            dialog.dismissDialog()
                            return
                        }
                        putItemID(item.itemsBean.id.toString() + "")
                        val etContent = holder.getView<InputSizeDelEditView>(R.id.et_text_content)
                        // The two branches differ only in whether the title layout is shown; both
                        // apply the same content limit.
                        if (showTitle) {
                            holder.getView<View>(R.id.titleLayout).visibility = View.VISIBLE
                            holder.getView<View>(R.id.contentLayout).visibility = View.VISIBLE
                            etContent.filters = arrayOf(ChineseCharWeightFilter(contentMaxSize))
                        } else {
                            holder.getView<View>(R.id.titleLayout).visibility = View.GONE
                            holder.getView<View>(R.id.contentLayout).visibility = View.VISIBLE
                            etContent.filters = arrayOf(ChineseCharWeightFilter(contentMaxSize))
                        }
                        val etTitle = holder.getView<InputSizeDelEditView>(R.id.dialog_et_text_title)
                        val confirmView = holder.getView<TextView>(R.id.confirm)
                        val cancel = holder.getView<TextView>(R.id.cancel)
                        // The title field is filled even when hidden. For an editType 2 row the
                        // title check in saveEditedItem therefore passes unless the stored title
                        // itself is empty.
                        etTitle.setText(item.itemsBean.title)
                        etTitle.filters = arrayOf(ChineseCharWeightFilter(titleMaxSize))
                        etContent.setText(content)
                        // Focus goes to the title only when it is visible and empty, otherwise to
                        // the content, with the cursor at the end. The keyboard is posted 200 ms
                        // later so the focused field exists on screen first.
                        if (showTitle && TextUtils.isEmpty(etTitle.text)) {
                            etTitle.isFocusable = true
                            etTitle.isFocusableInTouchMode = true
                            etTitle.requestFocus()
                            etTitle.setSelection(etTitle.length())
                            handler.postDelayed({ KeyboardUtil.showKeyboard(this@GridManagementEditActivity, etTitle) }, 200)
                        } else {
                            etContent.isFocusable = true
                            etContent.isFocusableInTouchMode = true
                            etContent.requestFocus()
                            etContent.setSelection(etContent.length())
                            handler.postDelayed({ KeyboardUtil.showKeyboard(this@GridManagementEditActivity, etContent) }, 200)
                        }
                        // Cancel redraws the row from its unchanged ItemsBean, so anything the row
                        // showed while the dialog was open is reset.
                        cancel.setOnClickListener { v: View? ->
                            dialog.dismissDialog()
                            holder.hideKeyboard()
                            adapter.notifyItemChanged(data.indexOf(item))
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                        confirmView.setOnClickListener { v: View? ->
                            holder.hideKeyboard()
                            saveEditedItem(etTitle, etContent, item, dialog)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    }
                },
                object : BaseDialog.DialogCancelListener {
                    // A dismissal that bypasses the buttons also redraws the row, matching the
                    // cancel button.
                    override fun onCancel() {
                        adapter.notifyItemChanged(data.indexOf(item))
                    }
                })
    }

    /**
     * Either an empty title or a blank content turns the row's switch off and calls save() while
     * keeping the old title and content. For example, content "   " keeps the previous content and
     * hides the row. Only a non-empty title and non-blank content are stored, switched on and
     * written to history.
     */
    private fun saveEditedItem(etTitle: InputSizeDelEditView, etContent: InputSizeDelEditView, item: GridManagementInfo, dialog: BaseDialog) {
        val title = etTitle.text.toString()
        if (TextUtils.isEmpty(title)) {
            item.itemsBean.isSwitchStatus = false
            item.save()
            dialog.dismissDialog()
            adapter.notifyItemChanged(data.indexOf(item))
            return
        }
        val content = etContent.text.toString()
        // isBlank also rejects whitespace-only content, while the title check above only rejects
        // an empty string.
        if (content.isBlank()) {
            item.itemsBean.isSwitchStatus = false
            item.save()
            dialog.dismissDialog()
            adapter.notifyItemChanged(data.indexOf(item))
            return
        }
        item.itemsBean.title = title
        item.itemsBean.content = content
        item.itemsBean.isSwitchStatus = true
        item.save()
        dialog.dismissDialog()
        adapter.notifyItemChanged(data.indexOf(item))
        // Runs after save() and the redraw, so the row is shown at once even though the history
        // writes follow on the same thread.
        saveItemHistory(item)
    }

    /**
     * Writes the title and content as two separate history entries, keyed by the row key plus
     * "_name" and "_content". A switched-off row writes nothing.
     */
    private fun saveItemHistory(item: GridManagementInfo) {
        if (item.itemsBean.isSwitchStatus) {
            val title = item.itemsBean.title
            val content = item.itemsBean.content
            val titleKey = item.key + "_name"
            val contentKey = item.key + "_content"
            startWechatLoginIntro(titleKey, title)
            startWechatLoginIntro(contentKey, content)
        }
    }

    /**
     * Upserts one history value. A record whose itemKey and itemContent both match gets a new time
     * and is updated; otherwise a new ProjectRecordEntity is inserted. If several records match,
     * the last one in the list is the one updated.
     */
    private fun startWechatLoginIntro(titleKey: String, title: String) {
        var albumKey = StoreLocator.getService(AlbumDao::class.java).getByKey(titleKey)
        var key: ProjectRecordEntity? = null
        if (albumKey != null && albumKey.size > 0) {
            for (item in albumKey) {
                if (TextUtils.equals(item.itemContent, title) && TextUtils.equals(item.itemKey, titleKey)) {
                    key = item
                }
            }
        }
        if (key != null) {
            key.setTime(System.currentTimeMillis())
            StoreLocator.getService(AlbumDao::class.java).update(key)
        } else {
            StoreLocator.getService(AlbumDao::class.java).insert(ProjectRecordEntity(titleKey, title))
        }
        // Re-reads the list so the trim below counts the insert. If this read throws, the list
        // read before the insert or update is used instead.
        try {
            albumKey = StoreLocator.getService(AlbumDao::class.java).getByKey(titleKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Keeps at most 1000 records for the key by removing the last element of the returned
        // list, both from the list and from the DAO, until the size is 1000. For example, 1002
        // records lead to two deletes.
        while (albumKey != null && albumKey.size > 1000) {
            val old = albumKey[albumKey.size - 1]
            albumKey.remove(old)
            StoreLocator.getService(AlbumDao::class.java).delete(old)
        }
    }

    /**
     * Both buttons refuse to leave while every row is switched off and show a toast instead. The
     * early returns record the click themselves, so each click is tracked exactly once.
     */
    override fun onClick(view: View) {
        if (view === findViewById<View>(R.id.aivBack)) {
            if (data.count { it.itemsBean.isSwitchStatus } == 0) {
                showToast("请至少开启一个选项")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            finish()
        } else if (view === findViewById<View>(R.id.confirm)) {
            if (data.count { it.itemsBean.isSwitchStatus } == 0) {
                showToast("请至少开启一个选项")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val logService = ServiceLocator.getInstance(LogService::class.java)
            val builder = JsonHelper.JsonBuilder()
            // One map per row, in display order, with keys "t" and "c". Switched-off rows still
            // add an entry with empty strings, so positions line up with the rows.
            val otherItemList: MutableList<Map<String, String>> = ArrayList()
            for (item in data) {
                val otherItem: MutableMap<String, String> = HashMap()
                if (item.itemsBean.isSwitchStatus) {
                    otherItem["t"] = item.itemsBean.title
                    otherItem["c"] = item.itemsBean.content
                } else {
                    otherItem["t"] = ""
                    otherItem["c"] = ""
                }
                otherItemList.add(otherItem)
            }
            // Relies on the theme row being first in data, as initJoinGroupViewModel builds it.
            val item13 = data[0].itemsBean
            val id13Content = if (item13.isSwitchStatus) item13.content else ""
            builder.put("id13Content", id13Content)
            builder.put("otherItem", Gson().toJson(otherItemList))
            logService.logEvent("ID51watermark_edit_done", builder.json)
            finish()
        }
        // Reached after finish() for both buttons, and for any other view using this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Routes the system back action through the back button's click, so the same
     * at-least-one-switched-on check applies.
     */
    override fun onBackPressed() {
        findViewById<AppCompatImageView>(R.id.aivBack).performClick()
    }

    /**
     * Reuses a bottom sheet already registered under the "location" tag, and does nothing if it is
     * visible or added, so repeated taps open only one sheet. Any exception from show is swallowed
     * and no sheet appears.
     */
    private fun checkClip() {
        var dialog = supportFragmentManager.findFragmentByTag("location") as LocationBottomSheetFragment?
        if (dialog == null) {
            dialog = LocationBottomSheetFragment()
        }
        if (dialog.isVisible) return

        val locationName = LocationTextHelper.getPlaceName()
        val locationList = LocationTextHelper.getPlaceItems()
        // The two leading empty strings are passed as they are; the current place name and place
        // list seed the picker.
        dialog.arguments = BundleUtils.buildPositionBundle(
                "",
                "",
                locationName,
                locationList
        )
        try {
            if (dialog.isAdded) {
                return
            }
            dialog.show(supportFragmentManager, "location")
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the row text from the picked place and detail. For "A" and "B" it gives "A·B"; for an
     * empty place and "B" it gives "B"; for "A" and an empty detail it gives "A"; if both are
     * empty it uses the data_default string. Choosing a place also switches the row on.
     */
    override fun onLocationSelected(placeName: String, detail: String) {
        var placeNameTemp = placeName
        if (TextUtils.isEmpty(placeNameTemp)) {
            placeNameTemp = if (TextUtils.isEmpty(detail)) {
                getString(R.string.data_default)
            } else {
                detail
            }
        } else if (!TextUtils.isEmpty(detail)) {
            placeNameTemp += "·$detail"
        }
        locationInfo.apply {
            itemsBean.isSwitchStatus = true
            itemsBean.content = placeNameTemp
            save()
        }
        adapter.notifyItemChanged(data.indexOf(locationInfo))
    }
}
