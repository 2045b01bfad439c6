/*
 * Backs a watermark editing page: it loads either the selected watermark or a newly created
 * project watermark, turns its logo and items into WatermarkEditState rows, and publishes the rows
 * and page flags through LiveData. loadWatermarkContent fills watermarkContentLive, the id-to-bean
 * map and the unfiltered editItems list. refreshEditItems then derives the shown editItemList,
 * adding recent-edit sections for base ids "10" and "20" when the A/B flag is on. saveItem and
 * deleteCustomItem write edits back into the same loaded content objects and refresh again. Each
 * close handler saves the content and logs an analytics event built from editItems.
 * setCreateProjectWatermark must be called before loadWatermarkContent, because the flag picks
 * both the load path and how saveWatermark stores the content.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.xcamera.ui.bottomsheet.location.RestoreCallback
import com.calvelin.xcamera.data.prefs.PrefsStore
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.uploade.SelfItem
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.newEdit.recently.RecentWatermarkCache
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.util.InvitationUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.watermark.helper.DateTextHelper
import com.calvelin.xcamera.watermark.helper.WatermarkTextHelper
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter

/**
 * All LiveData here is written with value assignment, which must happen on the main thread, so
 * every public method is meant to be called from the UI thread.
 */
class WatermarkEditViewModel : BaseViewModel() {

    private val tag = "EditViewModel"
    /**
     * Created on first use: buildDisplayList reads it, saveItem records usage in it and
     * deleteCustomItem removes from it.
     */
    private val recentlyEditManager by lazy { RecentWatermarkCache() }

    val watermarkName = MutableLiveData<String>()
    val watermarkContentLive = MutableLiveData<WatermarkContent>()
    /**
     * The rows the page shows: a filtered view of editItems, possibly with header and recent-edit
     * rows in front. findItemById indexes into this list, not into editItems.
     */
    val editItemList = MutableLiveData<ArrayList<WatermarkItem2>>()

    /**
     * Assigned only when loadWatermarkContent finds a content. saveItem and deleteCustomItem
     * read it, and as a lateinit it throws if read before that.
     */
    private lateinit var itemBeanMap: HashMap<Int, WatermarkContent.ItemsBean>

    /**
     * Every row convertToEditItems produced, in conversion order and including hidden ones.
     * saveItem appends new custom rows and deleteCustomItem removes them. saveCurrentWatermark
     * reports from this full list, so hidden rows also reach the analytics event.
     */
    private val editItems = ArrayList<WatermarkEditState>()

    private val needUpdateList = MutableLiveData<Boolean>()
    /**
     * Chooses both the load path in loadWatermarkContent and the store call in saveWatermark;
     * false unless setCreateProjectWatermark(true) ran first.
     */
    private var createProjectWatermark = false

    /** True from a location refresh request until it is cleared. */
    var loadingLocation = false

    /** The location sheet's callback kept for the refresh in progress; null when none. */
    var locationData: RestoreCallback? = null

    fun setCreateProjectWatermark(create: Boolean) {
        createProjectWatermark = create
    }

    /**
     * Sets watermarkContentLive before convertToEditItems runs on either path. The conversion
     * reads the LiveData's base id for items 5, 6 and 7, so this order keeps the parameter and the
     * LiveData in agreement.
     */
    fun loadWatermarkContent() {
        Logger.logDebug(tag, "get watermark content, is create project watermark=$createProjectWatermark")
        // Create path: builds a fresh project watermark, stores it at once and asks the page to
        // select it. The other path reads whatever the preferences mark as selected.
        if (createProjectWatermark) {
            watermarkName.value = "工程水印"
            val watermarkContent = WatermarkDataProcessor.getInstance().createNewProjectWatermark()
            if (watermarkContent != null) {
                Logger.logDebug(tag, "getData() create new project watermark, watermarkContent: $watermarkContent")
                watermarkContentLive.value = watermarkContent
                updateEditVisibility(watermarkContent)

                val itemList = ArrayList<WatermarkEditState>()
                // Fills itemList in place and returns an id-to-bean map. The map holds the beans
                // inside watermarkContent itself, so saveItem writes edits straight into the
                // loaded content.
                itemBeanMap = convertToEditItems(watermarkContent, itemList)
                refreshEditItems(itemList)
                // With createProjectWatermark true, this call goes to insertUserMakeProject and
                // records the new id as the project watermark id. The new content is therefore
                // stored before the user edits anything.
                saveWatermark(watermarkContent)
                // Emitted only on the create path, after the rows are published, so the observer
                // sees content and rows already set.
                pageActionLive.value = PageAction.SELECT_WATERMARK
            } else {
                message.value = "不支持此水印"
            }
        } else {
            //选中水印名称
            PrefsStore.getCloudWaterMarkName()?.also { uid ->
                Logger.logDebug(tag, "selected cloud watermark name is $uid")
                watermarkName.value = uid
            }
            PrefsStore.getCloudWaterMarkId()?.also { name ->
                Logger.logDebug(tag, "selected cloud watermark id is $name")
                // Id "20" is read through WaterMarkUtil; every other id is read from
                // WatermarkDataProcessor. Both lookups may return null, which ends in the "未选中水印"
                // message.
                val watermarkContent = if (name == "20") {
                    WaterMarkUtil.getSelectedProjectWaterMark()
                } else {
                    WatermarkDataProcessor.getInstance().readWatermark(name)
                }
                // On failure none of watermarkContentLive, itemBeanMap or editItemList is set.
                // Calling saveItem or deleteCustomItem afterwards would then hit the uninitialized
                // lateinit map.
                if (watermarkContent != null) {
                    Logger.logDebug(tag, "getData() watermarkContent: $watermarkContent")
                    watermarkContentLive.value = watermarkContent
                    updateEditVisibility(watermarkContent)
                    val editList = ArrayList<WatermarkEditState>()
                    itemBeanMap = convertToEditItems(watermarkContent, editList)
                    refreshEditItems(editList)
                } else {
                    message.value = "未选中水印"
                }
            } ?: run { message.value = "未选中水印" }
        }

        // Runs on every path, including the failure paths. With no content loaded it changes
        // nothing, and the three flags stay GONE.
        updateStyleVisibility()

        onDataReady()
    }

    /**
     * Maps the base id to the size button's visibility and the color hint text. Example: base "35"
     * gives VISIBLE with the choose_color hint; base "55" gives GONE with an empty hint.
     */
    private fun updateEditVisibility(watermarkContent: WatermarkContent) {
        val baseId = watermarkContent.base_id

        editSizeVisible.value = when (baseId) {
            "46", "35", "10", "20" -> View.VISIBLE
            else -> View.GONE
        }

        colorHint.value = when (baseId) {
            "10", "20" -> UiUtils.getString(R.string.change_color_size)
            "46", "35" -> UiUtils.getString(R.string.choose_color)
            else -> ""
        }

        needUpdateList.value = false
    }

    /**
     * 刷新水印内容。
     */
    private fun refreshEditItems(watermarkEditItems: List<WatermarkEditState>) {
        // saveItem and deleteCustomItem pass editItems itself, so this check skips the copy.
        // Clearing editItems and then adding from the same list would leave it empty. An equal but
        // separate list also skips the copy, which changes nothing because the contents already
        // match.
        if (watermarkEditItems != editItems) {
            editItems.clear()
            editItems.addAll(watermarkEditItems)
        }

        // Drops rows that are both hidden and of editType 0. Example: on base "55", item 1 is
        // hidden and convertToEditItems sets its editType to 0, so it is left out. On base "21",
        // item 1 is also hidden, but it stays listed if its bean's editType is not 0.
        val actualEditItems = watermarkEditItems.filter { it.visible || (it.editType != 0) }
        // Only base ids "10" and "20" with the A/B flag on get recent-edit sections; other
        // watermarks show the filtered rows as they are.
        editItemList.value = if (isCustomizableWatermark()) {
            buildDisplayList(actualEditItems)
        } else {
            ArrayList<WatermarkItem2>(actualEditItems)
        }
    }

    /**
     * 构建显示列表(包含最近编辑和全部)。
     */
    private fun buildDisplayList(allItems: List<WatermarkEditState>): ArrayList<WatermarkItem2> {
        val displayItems = ArrayList<WatermarkItem2>()
        val recentlyEditedProvider = recentlyEditManager
        // refreshEditItems only calls this when isCustomizableWatermark is true, and that needs
        // watermarkContentLive to hold content with base id "10" or "20". So the non-null
        // assertion holds on this path.
        val recentlyEditedItems = recentlyEditedProvider.loadSorted(watermarkContentLive.value!!.id)

        // Example: the cache holds items 12 and 99, and only 12 is in allItems. The result is the
        // "最近编辑" header, a wrapper for 12, the "全部" header, then every row. When the cache has
        // entries but none match, both headers are still added with nothing between them.
        if (recentlyEditedItems.isNotEmpty()) {
            displayItems.add(TextWatermarkItem("最近编辑"))

            // Keeps the cache's sorted order, not the rows' order; a recent entry whose row was
            // filtered out or deleted is skipped.
            recentlyEditedItems.forEach { recentItem ->
                val matchedItem = allItems.find { it.itemId == recentItem.itemId }
                matchedItem?.let {
                    displayItems.add(WatermarkItemWrapper2(it))
                }
            }

            displayItems.add(TextWatermarkItem("全部"))
        }

        // Every shown row appears here again, so a recent item is listed twice: once wrapped in
        // the recent section and once in the full list.
        displayItems.addAll(allItems)
        return displayItems
    }

    /**
     * 保存项目
     */
    fun saveItem(item: WatermarkEditState, recordToRecent: Boolean) {
        // Becomes true when a switch status flips or when no bean matches the item; only then is
        // itemChangedLive set.
        var changed = false
        // EditType 5 marks the logo row that convertToEditItems builds. Its url and switch are
        // written onto the content's logo rather than an item bean. If the content has no logo,
        // nothing is written and changed stays false.
        if (item.editType == 5) {
            watermarkContentLive.value?.let {
                it.logo?.url = item.logoUrl
                if (it.logo?.isSwitchStatus != item.switchStatus) {
                    changed = true
                }
                it.logo?.isSwitchStatus = item.switchStatus
            }

            Logger.logDebug(tag, "saveItem() save logo, WatermarkEditItem:$item")
        } else {
            // The map holds the same bean objects that sit in the content's items, so the writes
            // below change the loaded content directly. That content is what saveWatermark later
            // stores.
            val bean = itemBeanMap[item.itemId]
            if (bean == null) {
                // 找不到对应内容时按已变更处理
                changed = true
                // A row built by createCustomItem has no bean yet; this branch gives it one with
                // editType 3 and appends it to the content, editItems and the map. A missing bean
                // for a non-custom row only marks the item as changed.
                if (item.custom) {
                    watermarkContentLive.value?.let {
                        val newBean = WatermarkContent.ItemsBean()
                        newBean.id = item.itemId
                        newBean.title = item.title
                        newBean.content = item.content
                        newBean.isSwitchStatus = item.switchStatus
                        newBean.editType = 3
                        newBean.isUserCustom = true
                        Logger.logDebug(tag, "saveItem() create custom item, WatermarkEditItem:$item")
                        it.items.add(newBean)
                        // The new row's sortOrder is its index at the end of editItems. Example:
                        // with 6 rows, it gets 6 and becomes the seventh.
                        item.sortOrder = editItems.size
                        editItems.add(item)
                        itemBeanMap[item.itemId] = newBean
                    }
                }
            } else {
                // Only a switch change counts as a change; title, content, style and index are
                // copied without raising itemChangedLive.
                if (bean.isSwitchStatus != item.switchStatus) {
                    changed = true
                }
                bean.isSwitchStatus = item.switchStatus
                bean.title = item.title
                bean.content = item.content
                bean.style = item.style
                bean.itemShowStyle = item.index
                Logger.logDebug(tag, "saveItem() save normal item, WatermarkEditItem:$item")
            }
        }
        if (changed) {
            itemChangedLive.value = changed
        }

        // Rows are rebuilt only for customizable watermarks. Elsewhere a custom row appended to
        // editItems above does not reach editItemList through this method. Usage is recorded only
        // when the caller asks for it, not merely because something changed.
        if (isCustomizableWatermark() && (recordToRecent || changed)) {
            refreshEditItems(editItems)

            if (recordToRecent) {
                recentlyEditManager.recordUsage(item.watermarkId, item.watermarkBaseId, item.itemId, item.custom)
            }
        }
    }

    /**
     * 删除自定义内容。
     */
    fun deleteCustomItem(item: WatermarkEditState) {
        // The item leaves the content, the map and editItems only when both a bean and loaded
        // content exist. The recent-cache removal and the refresh below run either way.
        itemBeanMap[item.itemId]?.let { bean ->
            watermarkContentLive.value?.let {
                it.items.remove(bean)
                itemBeanMap.remove(item.itemId)
                editItems.remove(item)
                Logger.logDebug(tag, "deleteCustomItem() delete custom item in WatermarkContent")
            }
        }

        if (isCustomizableWatermark()) {
            recentlyEditManager.removeItem(item.watermarkId, item.itemId)
        }
        // Passing editItems itself makes refreshEditItems skip its copy step and only rebuild the
        // shown list.
        refreshEditItems(editItems)
    }

    /**
     * 保存水印
     */
    fun saveWatermark(watermarkContent: WatermarkContent) {
        // Project watermarks are inserted as user-made and their id is stored in the preferences;
        // every other watermark goes through the processor's save.
        if (createProjectWatermark) {
            WatermarkDataProcessor.getInstance().insertUserMakeProject(watermarkContent)
            PrefsStore.setProjectWaterMarkId(watermarkContent.id)
            Logger.logDebug(tag, "save() save user made project watermark, watermarkContent: $watermarkContent")
        } else {
            WatermarkDataProcessor.getInstance().saveWatermark(watermarkContent)
            Logger.logDebug(tag, "save() save watermark, watermarkContent: $watermarkContent")
        }
    }

    /**
     * 转换成编辑内容
     */
    fun convertToEditItems(
        watermarkContent: WatermarkContent,
        result: ArrayList<WatermarkEditState>
    ): HashMap<Int, WatermarkContent.ItemsBean> {
        Logger.logDebug(tag, "convertToEditItemList() convert watermarkContent to List<WatermarkEditItem>。")
        // Keyed by item id. A duplicate id in the content keeps the later bean in the map, while
        // both still produce rows.
        val itemBeanHashMap = HashMap<Int, WatermarkContent.ItemsBean>()

        // 添加logo项
        watermarkContent.logo?.let { logo ->
            val logoItem = WatermarkEditState(
                watermarkContent.base_id,
                watermarkContent.id,
                logo.id,
                logo.isSwitchStatus,
                "品牌图（logo）",
                "",
                editType = 5
            )

            // The logo row always comes first. Item rows take sortOrder from the running size of
            // result, so they start at 1 when a logo exists and at 0 when none does.
            logoItem.sortOrder = 0
            logoItem.logoUrl = logo.url ?: ""
            // Locked for base ids "46", "10", "55", "21" and "34"; the lock is only set on this
            // row, and its use lies with the page.
            logoItem.locked = watermarkContent.base_id in listOf("46", "10", "55", "21", "34")
            logoItem.autoFit = true
            result.add(logoItem)
        }

        // 添加其他内容项
        watermarkContent.items?.forEach { itemBean ->
            itemBeanHashMap[itemBean.id] = itemBean

            // 部分水印的固定项不显示
            val isVisible = when (watermarkContent.base_id) {
                "21" -> itemBean.id !in listOf(1, 2, 11)
                "27" -> itemBean.id !in listOf(1, 2, 12)
                "34" -> itemBean.id !in listOf(1, 2, 4)
                "43" -> itemBean.id != 1
                "52" -> itemBean.id !in listOf(1, 600)
                "54" -> itemBean.id != 700
                "55", "56" -> itemBean.id !in listOf(1, 4)
                else -> true
            }
            // Kept from the bean here and replaced after the row is built. The row is first
            // created with the bean's own editType and then overwritten.
            var editType = itemBean.editType
            // Text used when the item is switched off: ids 400 and 410 get their own text, every
            // other id gets "已隐藏".
            val identifierHint = when (itemBean.id) {
                400 -> UiUtils.getString(R.string.num_support_take_auto_plus)
                410 -> "自动生成唯一编号"
                else -> "已隐藏"
            }
            // Ids with no entry in the flag map count as true. Only ids 410, 1, 3, 4, 400 and 210
            // read stored flags, and clearRedDot writes true to those same keys. The map is
            // rebuilt from preferences for every item.
            val redTip = getRedDotFlags()[itemBean.id] ?: true

            val newContent: String
            val needBeant: Boolean = itemBean.isSwitchStatus

            // Width and height limits per base id and item id; they are stored in lastPosition and
            // selectedPosition below.
            val textWidth = WaterMarkUtil.getItemWidthLimit(watermarkContent.base_id, itemBean.id)
            val textHeight = WaterMarkUtil.getItemLimit(watermarkContent.base_id, itemBean.id)

            val postions = listOf(
                0
            )
            // The list holds only 0, so autoFit starts false for editType 0 and true for any other
            // editType. Item 600 is true regardless. Some ids override this below: example, item 3
            // on base "35" becomes false.
            var autoFit = !postions.contains(itemBean.editType) || itemBean.id == 600

            when (itemBean.id) {
                210 -> {
                    newContent = "已添加"
                }

                1 -> {
                    // The bean's style picks the sample text shown for date, time and coordinates.
                    // See the modulo helpers below.
                    newContent = getDateText(itemBean.style)
                    autoFit = watermarkContent.base_id !in listOf("35")
                }

                3 -> {
                    newContent = getTimeText(itemBean.style)
                    autoFit = watermarkContent.base_id != "35"
                }

                2 -> {
                    newContent = getLocationAddress()
                    autoFit = true
                }

                4 -> {
                    newContent = getLocationText(itemBean.style)
                    autoFit = true
                }

                6 -> {
                    newContent = getWeatherText()
                    // Reads the LiveData rather than the parameter; loadWatermarkContent has
                    // already set it to the same content. For other base ids, items 5, 6 and 7
                    // keep the editType-based autoFit.
                    if (watermarkContentLive.value?.base_id == "20") {
                        autoFit = true
                    }
                }

                5 -> {
                    newContent = getAltitudeText()
                    if (watermarkContentLive.value?.base_id == "20") {
                        autoFit = true
                    }
                }

                7 -> {
                    newContent = getSpeedText()
                    if (watermarkContentLive.value?.base_id == "20") {
                        autoFit = true
                    }
                }

                220 -> {
                    newContent = "已添加"
                    autoFit = true
                }

                500 -> {
                    newContent = getImeiText()
                }

                600 -> {
                    newContent = if (itemBean.content == "自动识别车牌号") "自动识别车牌号" else itemBean.content
                }

                else -> {
                    newContent = itemBean.content
                }
            }

            // 特殊水印处理
            val isClicked = if (watermarkContent.base_id in listOf("10", "20") &&
                TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupInviteId()) &&
                itemBean.id == 220
            ) {
                // On base "10" or "20" with no group invite id, item 220 shows as switched off
                // even if its bean is on. The bean keeps its own status until saveItem copies the
                // row's status back.
                false
            } else {
                needBeant
            }

            // Argument order follows the WatermarkEditState constructor: base id, watermark id,
            // item id, switch status, title, content, style, editType, custom flag, then the show
            // style that saveItem writes back into itemShowStyle.
            val editItem = WatermarkEditState(
                watermarkContent.base_id,
                watermarkContent.id,
                itemBean.id,
                isClicked,
                itemBean.title,
                newContent,
                itemBean.style,
                itemBean.editType,
                itemBean.isUserCustom,
                itemBean.itemShowStyle
            )

            editItem.autoFit = autoFit
            editItem.contentUnchecked = identifierHint
            // Rows marked invisible here can still be shown, because refreshEditItems keeps any
            // row whose editType is not 0.
            editItem.visible = isVisible
            // Example: for id 410 with its flag still false and an editType other than 0, autoFit
            // is true, so showWatermark is false. After clearRedDot(410) the flag is true and so
            // is showWatermark. Item 210 ignores autoFit and follows its flag alone.
            if (editItem.itemId == 210) {
                editItem.showWatermark = redTip
            } else {
                editItem.showWatermark = redTip || autoFit.not()
            }
            editItem.lastPosition = textWidth
            editItem.selectedPosition = textHeight
            editItem.edited = true

            // Per-base overrides of the edit type. Example: on base "52", item 1 becomes 6 and
            // item 600 becomes 2. On base "55", items 1 and 4 become 0, and because they are also
            // hidden, refreshEditItems drops them.
            editType = when (watermarkContent.base_id) {
                "10", "20" -> when (itemBean.id) {
                    220 -> 8
                    else -> editType
                }

                "52" -> when (itemBean.id) {
                    1 -> 6
                    600 -> 2
                    else -> editType
                }

                "54" -> when (itemBean.id) {
                    700 -> 0
                    else -> editType
                }

                "55" -> when (itemBean.id) {
                    1, 4 -> 0
                    else -> editType
                }

                "56" -> when (itemBean.id) {
                    1 -> 0
                    else -> editType
                }

                else -> editType
            }

            editItem.editType = editType
            // Items 410 and 400 get extra fields that other ids lack: fixed options and a hint for
            // 410, and the digit mode and auto-increase state for 400.
            when (editItem.itemId) {
                410 -> {
                    editItem.customContent = UiUtils.getString(R.string.identifier_content_default)
                    editItem.contentEdited = true
                    editItem.hint = "编号不可修改"
                    val option1 = UiUtils.getString(R.string.identifier_edit_tip1)
                    val option2 = UiUtils.getString(R.string.identifier_edit_tip2)
                    editItem.options = arrayListOf(option1, option2)
                }

                400 -> {
                    // Reads the stored digit setting, with 1 when none is stored;
                    // isNumberAutoEnabled depends on watermarkContentLive already holding this
                    // content.
                    editItem.displayMode = PrefsStore.getIntByKeyOrDefault(R.string.key_20_number_digit, 1)
                    editItem.autoIncrease = isNumberAutoEnabled()
                }
            }

            // Item 13 gets a fixed choice list on base ids "43", "50", "45", "56" and "55"; on any
            // other base it has no list.
            if (watermarkContent.base_id == "43" && itemBean.id == 13) {
                val options = listOf("治安巡逻", "交通执勤", "综合执法", "市场监督", "武警执勤")
                editItem.selectedItems = ArrayList(options)

            } else if (watermarkContent.base_id == "50" && itemBean.id == 13) {
                val options = listOf("民情日记", "三遍访")
                editItem.selectedItems = ArrayList(options)
            } else if (watermarkContent.base_id == "45" && itemBean.id == 13) {
                val options = listOf("体温测量", "环境消毒", "日常消杀", "人员登记")
                editItem.selectedItems = ArrayList(options)
            } else if (watermarkContent.base_id == "56" && itemBean.id == 13) {
                val options = listOf("顶着晨星上岗，城市洁净换装", "宁可一人脏，换来万家洁", "与环卫同行，与文明共进", "整好环境卫生，造福人民群众")
                editItem.selectedItems = ArrayList(options)
            } else if (watermarkContent.base_id == "55" && itemBean.id == 13) {
                val options = listOf("物业管理", "工程管理", "安全管理", "客服服务", "环境及保洁")
                editItem.selectedItems = ArrayList(options)
            }

            // Index in result at the time of adding, counting the logo row when present.
            editItem.sortOrder = result.size
            result.add(editItem)
        }

        // The map's beans are the content's own objects, not copies. This is what lets saveItem
        // and deleteCustomItem change the loaded content.
        return itemBeanHashMap
    }

    /**
     * Each value is the stored "clicked" state of one red dot; ids outside these six count as true
     * in convertToEditItems.
     */
    private fun getRedDotFlags(): HashMap<Int, Boolean> {
        val redDotFlags = HashMap<Int, Boolean>()
        redDotFlags[410] = PrefsStore.getBooleanByKeyOrDefault(R.string.key_identifier_red_tip, false)
        redDotFlags[1] = PrefsStore.isEditProjectTimeRedDotClicked()
        redDotFlags[3] = PrefsStore.isEditProjectLatLngRedDotClicked()
        redDotFlags[4] = PrefsStore.isEditProjectWeatherRedDotClicked()
        redDotFlags[400] = PrefsStore.getBooleanByKeyOrDefault(R.string.key_20_number_red_tip, false)
        redDotFlags[210] = PrefsStore.getBooleanByKeyOrDefault(R.string.key_map_key_red, false)
        return redDotFlags
    }

    /**
     * 清除标志红点
     */
    fun clearRedDot(itemId: Int) {
        // Writes true to the same key that getRedDotFlags reads for each id. Ids other than 410,
        // 1, 3, 4, 400 and 210 are ignored. The change only shows after the rows are converted
        // again.
        when (itemId) {
            410 -> PrefsStore.setBooleanByKey(R.string.key_identifier_red_tip, true)
            1 -> PrefsStore.setEditProjectTimeRedDotClicked(true)
            3 -> PrefsStore.setEditProjectLatLngRedDotClicked(true)
            4 -> PrefsStore.setEditProjectWeatherRedDotClicked(true)
            400 -> PrefsStore.setBooleanByKey(R.string.key_20_number_red_tip, true)
            210 -> PrefsStore.setBooleanByKey(R.string.key_map_key_red, true)
        }
    }

    fun createCustomItem(): WatermarkEditState? {
        // Returns null when no content is loaded. The returned row is not added anywhere; saveItem
        // adds it when it finds no bean for its id and the custom flag is set.
        val watermarkContent = watermarkContentLive.value ?: return null
        // Item id is the corrected time in whole seconds. Example: 1,234,567,890 ms gives
        // 1,234,567.
        val itemId = (TimeUtils.getCorrectedTime() / 1000).toInt()
        val editItem = WatermarkEditState(
            watermarkContent.base_id,
            watermarkContent.id,
            itemId,
            false,
            "",
            "",
            0,
            3,
            true
        )

        editItem.autoFit = true
        editItem.edited = true
        editItem.visible = true
        // Fixed width and height limits for custom rows, stored in the same fields
        // convertToEditItems fills from the WaterMarkUtil limits.
        editItem.lastPosition = 40
        editItem.selectedPosition = 1060

        return editItem
    }

    /**
     * Falls back to the default text when the stored location text is null or empty.
     */
    private fun getLocationAddress(): String {
        var address = PrefsStore.getWaterMarkLocationText()
        if (TextUtils.isEmpty(address)) {
            address = UiUtils.getString(R.string.data_default)
        }
        return address
    }

    /**
     * Only the last two digits of the style choose the text. Example: style 305 gives 5. A null
     * from the helper turns into the default text.
     */
    private fun getDateText(style: Int): String {
        val value = style % 100
        return DateTextHelper.getDateText(value) ?: UiUtils.getString(R.string.data_default)
    }

    /**
     * Style 1203 gives 1203 % 500 = 203, which is passed to the helper.
     */
    private fun getTimeText(style: Int): String {
        val value = style % 500
        return WatermarkTextHelper.getStyleText(value) ?: UiUtils.getString(R.string.data_default)
    }

    /**
     * Style 415 gives 415 % 200 = 15; a null result falls back to the default text.
     */
    private fun getLocationText(style: Int): String {
        val value = style % 200
        return WeatherTextFormatter.findTextByStyle(value) ?: UiUtils.getString(R.string.data_default)
    }

    /**
     * Three cases: no stored altitude and the hidden marker both give the "not obtained" text; any
     * other value gets the meter unit appended.
     */
    private fun getAltitudeText(): String {
        var altitudeText = PrefsStore.getAltitude()
        if (altitudeText != null) {
            altitudeText = if (altitudeText == UiUtils.getString(R.string.content_hidden)) {
                UiUtils.getString(R.string.no_get_altitud)
            } else {
                altitudeText + UiUtils.getString(R.string.meter_unit)
            }
        } else {
            altitudeText = UiUtils.getString(R.string.no_get_altitud)
        }
        return altitudeText
    }

    /**
     * Formats the application model's zoom value through InvitationUtil's km formatter.
     */
    private fun getSpeedText(): String {
        val speedShow = TodayApplication.getApplicationModel().zoom
        return InvitationUtil.formatSpeedKm(speedShow)
    }

    /**
     * Stored azimuth text, or the default text when none is stored.
     */
    private fun getWeatherText(): String {
        return PrefsStore.getAzimuthContent() ?: UiUtils.getString(R.string.data_default)
    }

    private fun getImeiText(): String {
        return PrefsStore.YuandaoSettings.YuandaoImeiSettings.getYuandaoImei()
    }

    /**
     * True when no content is loaded. Otherwise it reads the per-watermark flag that
     * saveItemEnabled writes.
     */
    private fun isNumberAutoEnabled(): Boolean {
        return watermarkContentLive.value?.let {
            PrefsStore.isClickedWatermarkEdit(it.base_id, it.id)
        } ?: true
    }

    /**
     * Stores the flag under the loaded content's base id and id; does nothing when no content is
     * loaded.
     */
    fun saveItemEnabled(Enabled: Boolean) {
        watermarkContentLive.value?.let {
            PrefsStore.setWatermarkEditClicked(it.base_id, it.id, Enabled)
        }
    }

    fun reportWatermarkEdit(watermarkContent: WatermarkContent, editItems: List<WatermarkEditState>?) {
        // Every failure inside, from lookups to JSON building to the log call, is caught and only
        // logged at debug level, so saving and closing go on.
        try {
            // 45 号水印不打点
            if (watermarkContent.base_id == "45")
                // Base "45" returns before any event is built, so its edits are never reported.
                return
            // Four base ids have fixed event names; the rest follow one pattern. Example: base
            // "46" gives "ID46watermark_edit_done".
            val eventId = when (watermarkContent.base_id) {
                "20" -> "engineermark_edit_done"
                "34" -> "click_timeplace_watermark_edit_done"
                "55" -> "propertywatermark_edit_done"
                "56" -> "Sanitationwatermark_edit_done"
                else -> "ID${watermarkContent.base_id}watermark_edit_done"
            }
            val jsonBuilder = JsonHelper.JsonBuilder()

            // Each branch builds its own fields. The else branch covers every base id not listed
            // here, including "10", "20", "21", "35" and "46".
            when (watermarkContent.base_id) {
                "34" -> {
                    // 上传logo检查
                    val logo = watermarkContent.logo
                    if (logo != null && !TextUtils.isEmpty(logo.url)) {
                        jsonBuilder.put("isUploadLogo", true)
                    } else {
                        jsonBuilder.put("isUploadLogo", false)
                    }

                    // 处理编辑项
                    val otherItem = ArrayList<SelfItem>()
                    // Item 2 reports its location style. Any other custom item that is switched on
                    // is collected and sent as a single JSON string.
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            2 -> {
                                jsonBuilder.put("locationStyleId", item.style)
                            }

                            else -> {
                                if (item.custom && item.switchStatus) {
                                    otherItem.add(SelfItem(item.title, item.content))
                                }
                            }
                        }
                    }

                    if (otherItem.isNotEmpty()) {
                        jsonBuilder.put("AddCustomization", Gson().toJson(otherItem))
                    }
                }

                "43" -> {
                    // 添加字段
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            410 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("serialTitle", item.title)
                                }
                            }
                            12 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("addContent", item.content)
                                }
                            }

                            13 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("themeContent", item.content)
                                }
                            }
                            14 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("titleContent", item.content)
                                }
                            }
                        }
                    }
                }

                "50" -> {
                    // 添加字段
                    val otherItem = ArrayList<SelfItem>()
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            13 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("id13Content", item.content)
                                }
                            }
                            14 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("id14Content", item.content)
                                }
                            }
                            15 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("id15Title", item.title)
                                    jsonBuilder.put("id15Content", item.content)
                                }
                            }
                            16 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("id16Title", item.title)
                                    jsonBuilder.put("id16Content", item.content)
                                }
                            }
                            else -> {
                                if (item.switchStatus) {
                                    otherItem.add(SelfItem(item.title, item.content))
                                }
                            }
                        }
                    }
                    if (otherItem.isNotEmpty()) {
                        jsonBuilder.put("otherItem", Gson().toJson(otherItem))
                    }
                }

                "52", "54" -> {
                    // 添加字段
                    val otherItem = ArrayList<SelfItem>()
                    val watermarkAssocItems = ArrayList<String>()
                    // Item 12's content is reported whether or not it is switched on; "UsedItem"
                    // lists the ids of every switched-on row.
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            12 -> {
                                jsonBuilder.put("id12Content", item.content)
                            }
                        }
                        if (item.switchStatus) {
                            watermarkAssocItems.add(item.itemId.toString())
                        }
                    }
                    jsonBuilder.putArray("UsedItem", watermarkAssocItems)

                    editItems?.forEach { item ->
                        if (item.custom && item.switchStatus) {
                            otherItem.add(SelfItem(item.title, item.content))
                        }
                    }
                    // Unlike the "34" and "55" branches, this field is sent even when the list is
                    // empty, as an empty JSON array.
                    jsonBuilder.put("otherItem", Gson().toJson(otherItem))

                }

                "55" -> {
                    // 检查上传logo
                    val logo = watermarkContent.logo
                    if (logo != null && !TextUtils.isEmpty(logo.url)) {
                        jsonBuilder.put("isUploadLogo", true)
                    } else {
                        jsonBuilder.put("isUploadLogo", false)
                    }

                    // 处理编辑项
                    val otherItem = ArrayList<SelfItem>()
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            2 -> {
                                jsonBuilder.put("locationStyleId", item.style)
                            }

                            200 -> {
                                jsonBuilder.put("fullScreenText", item.content)
                            }

                            12 -> {
                                jsonBuilder.put("addContent", item.content)
                            }

                            13 -> {
                                jsonBuilder.put("themeContent", item.content)
                            }

                            14 -> {
                                jsonBuilder.put("describeText", item.content)
                            }

                            else -> {
                                if (item.custom && item.switchStatus) {
                                    otherItem.add(SelfItem(item.title, item.content))
                                }
                            }
                        }
                    }

                    if (otherItem.isNotEmpty()) {
                        jsonBuilder.put("selfItem", Gson().toJson(otherItem))
                    }
                }

                "56" -> {
                    // 水印关联项
                    val otherItem = ArrayList<SelfItem>()
                    editItems?.forEach { item ->
                        when (item.itemId) {
                            13 -> {
                                jsonBuilder.put("themeContent", item.content)
                            }
                            2 -> {  // 2是定位ID
                                jsonBuilder.put("locationStyleId", item.style.toString())
                            }
                            else -> {
                                // 其他项目处理
                                if (item.custom && item.switchStatus) {
                                    otherItem.add(SelfItem(item.title, item.content))
                                }
                            }
                        }
                    }
                    jsonBuilder.put("selfItem", Gson().toJson(otherItem))
                }

                else -> {
                    // 处理其他水印类型
                    // 上传logo检查
                    var isUploadLogo = false
                    // The logo counts as uploaded only when its switch is on and its url is not
                    // empty. Scale, alpha and gravity are added only then, and not for base "21".
                    watermarkContent.logo?.let { logo ->
                        isUploadLogo = logo.isSwitchStatus && logo.url.isNotEmpty()
                        jsonBuilder.put("isUploadLogo", isUploadLogo)

                        if (isUploadLogo && watermarkContent.base_id != "21") {
                            // Scale defaults to 0.3 and alpha to 1.0 when the logo lacks them.
                            jsonBuilder.put("logoScale", logo.scale?.toDouble() ?: 0.3)
                            jsonBuilder.put("logoAlpha", logo.alpha?.toDouble() ?: 1.0)
                            jsonBuilder.put("logoGravity", logo.gravity)
                        }
                    }

                    // 主题和透明度
                    watermarkContent.theme?.let { theme ->
                        jsonBuilder.put("ThemeColor", theme.color?.replace("#", ""))
                        jsonBuilder.put("textColor", theme.textColor?.replace("#", ""))

                        try {
                            // Maps the theme alpha constant to a text level: translucent gives
                            // "0.5", transparent "0.1", opacity "1.0", and any other value "0".
                            val alpha = when {
                                TextUtils.equals(theme.alpha, WatermarkContent.ThemeBean.TRANSLUCENT) -> "0.5"
                                TextUtils.equals(theme.alpha, WatermarkContent.ThemeBean.TRANSPARENT) -> "0.1"
                                TextUtils.equals(theme.alpha, WatermarkContent.ThemeBean.OPACITY) -> "1.0"
                                else -> "0"
                            }
                            jsonBuilder.put("themeAlpha", alpha)
                        } catch (e: Exception) { // 忽略
                        }

                        // 记录主题缩放和宽度缩放
                        try {
                            jsonBuilder.put("watermarkScale", theme.sizeScale?.toDouble() ?: 1.0)
                        } catch (e: java.lang.Exception) { // 忽略
                        }

                        try {
                            jsonBuilder.put("watermarkWidth", theme.widthScale?.toDouble() ?: 1.0)
                        } catch (e: java.lang.Exception) { // 忽略
                        }
                    }

                    // 处理编辑项
                    val otherItem = ArrayList<SelfItem>()
                    val watermarkAssocItems = ArrayList<String>()
                    val watermarkEditStateMap = HashMap<Int, WatermarkEditState>()

                    // Only switched-on rows go into this map, so the per-base lookups below never
                    // see a switched-off item.
                    editItems?.forEach { item ->
                        // 收集启用的项目
                        if (item.switchStatus) {
                            watermarkEditStateMap[item.itemId] = item
                        }

                        when (item.itemId) {
                            1 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("timeStyleId", item.style.toString())
                                }
                            }

                            3 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("LatitudeLongitudeStyleId", item.style.toString())
                                }
                            }

                            4 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("weatherStyleId", item.style.toString())
                                }
                            }

                            // Items 5, 6, 210 and 220 report their on/off state whether on or off.
                            // Items 1, 3, 4, 400 and 410 report only while switched on.
                            5 ->
                                jsonBuilder.put("altitudeOnOff", item.switchStatus)

                            6 ->
                                jsonBuilder.put("azOnOff", item.switchStatus)

                            210 ->
                                jsonBuilder.put("isOpenMap", item.switchStatus)

                            220 ->
                                jsonBuilder.put("isOpenQRcode", item.switchStatus)

                            400 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("serialStartNum", item.content)
                                    jsonBuilder.put("isSerialNumAuto", item.autoIncrease)
                                }
                            }

                            410 -> {
                                if (item.switchStatus) {
                                    jsonBuilder.put("serialTitle", item.title)
                                }
                            }

                            else -> {
                                if (item.custom && item.switchStatus) {
                                    otherItem.add(SelfItem(item.title, item.content))
                                }
                            }
                        }

                        if (watermarkContent.base_id == "21") {
                            watermarkAssocItems.add("" + item.itemId)
                        }
                    }
                    // Base "21" sends the custom items as "AddCustomization"; every other base in
                    // this branch sends them as "selfItem".
                    if (otherItem.isNotEmpty()) {
                        if (watermarkContent.base_id == "21") {
                            jsonBuilder.put("AddCustomization", Gson().toJson(otherItem))
                        } else {
                            jsonBuilder.put("selfItem", Gson().toJson(otherItem))
                        }
                    }

                    when (watermarkContent.base_id) {
                        "10" -> {
                            // 处理特定的text处理
                            watermarkEditStateMap[11]?.let {
                                jsonBuilder.put("TextContent", it.content)
                            }
                        }

                        "20" -> {
                            // Base "20" sends item 13 as remark text, then items 12 and 14 through
                            // 22, in that order, as one JSON list. Example: switched-on items 12,
                            // 15 and 22 give three entries in that order.
                            watermarkEditStateMap[13]?.let { remarkItem ->
                                jsonBuilder.put("remarkText", remarkItem.content)
                            }

                            // 额外json 个性化水印
                            val extraItems = ArrayList<SelfItem>()

                            // 自定义项
                            watermarkEditStateMap[12]?.let { customTextItem ->
                                extraItems.add(
                                    SelfItem(
                                        customTextItem.title,
                                        customTextItem.content
                                    )
                                )
                            }
                            // 添加特定水印项
                            for (itemId in 14..22) {
                                watermarkEditStateMap[itemId]?.let { item ->
                                    extraItems.add(SelfItem(item.title, item.content))
                                }
                            }

                            jsonBuilder.put("otherItem", Gson().toJson(extraItems))

                            // 高亮显示的项
                            val highlightItems = ArrayList<String>()
                            // Highlight uses every row with index 1, switched on or not; the field
                            // is left out when no row qualifies.
                            editItems?.forEach { item ->
                                if (item.index == 1) {
                                    highlightItems.add(item.itemId.toString())
                                }
                            }

                            if (highlightItems.isNotEmpty())
                                jsonBuilder.putArray("highlightItem", highlightItems)
                        }

                        "21" -> {
                            // 处理水印关联项
                            val usedItems = ArrayList<String>()
                            // Lists every switched-on row's id and leaves the field out when none
                            // is on.
                            editItems?.forEach { item ->
                                if (item.switchStatus) {
                                    usedItems.add(item.itemId.toString())
                                }
                            }

                            if (usedItems.isNotEmpty()) {
                                jsonBuilder.putArray("UsedItem", usedItems)
                            }
                        }

                        "46" -> {
                            // 特定键值对处理
                            watermarkEditStateMap[200]?.let {
                                jsonBuilder.put("fullScreenText", it.content)
                            }

                            watermarkEditStateMap[11]?.let {
                                jsonBuilder.put("bigText", it.content)
                            }

                            watermarkEditStateMap[12]?.let {
                                jsonBuilder.put("specialText", it.content)
                            }

                            watermarkEditStateMap[13]?.let {
                                jsonBuilder.put("specialText", it.content)
                            }
                        }

                        "35" -> {
                            // 特定编辑项处理
                            watermarkEditStateMap[300]?.let {
                                // Reports item 300's switch status, not its content, and only
                                // while it is on, since the map holds switched-on rows only.
                                jsonBuilder.put("screenText", it.switchStatus)
                            }

                            watermarkEditStateMap[30]?.let {
                                jsonBuilder.put("telText", it.content)
                            }

                            watermarkEditStateMap[12]?.let {
                                jsonBuilder.put("remarkText", it.content)
                            }
                        }
                    }
                }
            }

            // Event name and fields are sent through the LogService from the ServiceLocator.
            ServiceLocator.getInstance(LogService::class.java).logEvent(eventId, jsonBuilder.getJson())
        } catch (e: Exception) {
            Logger.logDebug(tag, "sensor log failed", e)
        }
    }

    fun reportClickEvent(clickItem: String, itemId: String? = null) {
        // Nothing is logged when no content is loaded. The optional item id is added only when
        // given.
        watermarkContentLive.value?.let { watermarkContent ->
            val builder = JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("baseID", watermarkContent.base_id)
                .put("WatermarkID", watermarkContent.id)

            itemId?.let {
                builder.put("itemID", itemId)
            }

            ServiceLocator.getInstance(LogService::class.java)
                .logEvent("watermark_edit_page_click", builder.getJson())
        }
    }

    /**
     * Passes the click data on to CommonDialogs; the three null arguments are fixed.
     */
    fun showItemDialog(clickItem: String, item: WatermarkEditState, isInput: Boolean?, isAutoFill: Boolean?) {
        CommonDialogs.trackEditPageClick(clickItem, item, null, null, null, isAutoFill, isInput)
    }

    /**
     * Writes the confirmed plate into the car plate item (600) of the edited content, when that
     * content is the watermark the camera shows (same id and base id).
     */
    fun updateCarPlate(plate: String, watermarkId: String, baseId: String) {
        val content = watermarkContentLive.value ?: return
        if (content.id != watermarkId || content.base_id != baseId) return
        content.items?.firstOrNull { it.id == 600 }?.content = plate
        // The same object is assigned again so that observers receive a new notification, since
        // the plate was written in place.
        watermarkContentLive.value = content
    }

    fun reportPlateRecognition(userInput: String, aiAuto: String, color: String) {
        val builder = JsonHelper.JsonBuilder()
            .put("UserCheck", userInput)
            .put("systemIdentification", aiAuto)
            .put("colorType", color)
        ServiceLocator.getInstance(LogService::class.java)
            .logEvent("get_licenseplatewatermark_recognition_results", builder.getJson())
    }

    private fun isCustomizableWatermark(): Boolean {
        // Both the A/B flag and a loaded base id of "10" or "20" are required. Example: with no
        // content loaded, null is not in the list, so the result is false.
        return AbTestConfig.watermarkEditOpen && watermarkContentLive.value?.base_id in listOf("10", "20")
    }

    fun findItemById(itemId: Int): Pair<Int, WatermarkEditState> {
        // The index is a position in editItemList, so header and recent rows ahead of the row are
        // counted.
        val index = editItemList.value!!.indexOfFirst { it is WatermarkEditState && it.itemId == itemId }
        return Pair(index, editItemList.value!![index] as WatermarkEditState)
    }

    // 监听器
    val message = MutableLiveData<String>()
    val editSizeVisible = MutableLiveData<Int>()
    val colorHint = MutableLiveData<String>()
    val itemChangedLive = MutableLiveData<Boolean>()
    private val pageActionLive = MutableLiveData<PageAction>()
    val pageAction: LiveData<PageAction> = pageActionLive
    /**
     * These three start GONE; updateStyleVisibility only ever switches some of them to VISIBLE.
     */
    val styleVisible = MutableLiveData<Int>(View.GONE)
    val colorVisible = MutableLiveData<Int>(View.GONE)
    val alphaVisible = MutableLiveData<Int>(View.GONE)

    // 数据就绪回调，空实现
    private fun onDataReady() {}

    private fun updateStyleVisibility() {
        val watermarkContent = watermarkContentLive.value
        watermarkContent?.let {
            // Base ids other than "10", "20", "35" and "46" leave all three flags as they are.
            when (it.base_id) {
                "10" -> {
                    styleVisible.value = View.VISIBLE
                    alphaVisible.value = View.VISIBLE
                }

                "20" -> {
                    styleVisible.value = View.VISIBLE
                    colorVisible.value = View.VISIBLE
                    // On base "20", the alpha control is hidden only while the theme alpha is the
                    // unobstructed constant.
                    alphaVisible.value = if (it.theme?.alpha == WatermarkContent.ThemeBean.UNOBSTRUCTED)
                        View.GONE
                    else View.VISIBLE
                }

                "35", "46" -> styleVisible.value = View.VISIBLE
            }
        }
    }


    // 下面是点击回调


    fun onMantleClicked() {
        reportClickEvent("mantle")
        // All three close handlers save, report and then emit CLOSE in this order. The store and
        // the event are issued before the page is told to close.
        saveCurrentWatermark()
        pageActionLive.value = PageAction.CLOSE
    }

    fun onCloseClicked() {
        reportClickEvent("close")
        saveCurrentWatermark()
        pageActionLive.value = PageAction.CLOSE
    }

    fun onCompleteClicked() {
        reportClickEvent("complete")
        saveCurrentWatermark()
        pageActionLive.value = PageAction.CLOSE
    }

    fun onEditSizeClicked() {
        pageActionLive.value = PageAction.EDIT_SIZE
    }

    fun onEditStyleClicked() {
        pageActionLive.value = PageAction.EDIT_STYLE
    }

    fun onEditColorClicked() {
        reportClickEvent("adjustColourSize")
        pageActionLive.value = PageAction.EDIT_COLOR
    }

    private fun saveCurrentWatermark() {
        watermarkContentLive.value?.let { watermarkContent ->
            saveWatermark(watermarkContent)
            // Reports from the full editItems list, hidden rows included, rather than the shown
            // editItemList.
            reportWatermarkEdit(watermarkContent, editItems)
        }
    }

    fun isGeneralWatermark(): Boolean {
        // Returns true also when no content is loaded, because a null base id is not in the list.
        return watermarkContentLive.value?.base_id !in listOf("10", "20", "35", "46", "50")
    }

    // 空实现
    fun onItemStateChanged(baseId: String, itemId: Int?, checked: Boolean, isCustom: Boolean) {
    }

}
