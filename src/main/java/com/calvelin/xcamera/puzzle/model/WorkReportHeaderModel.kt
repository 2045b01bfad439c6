/*
 * Wraps a puzzle report Header and keeps it in step with the editor's WatermarkItem2 list in both
 * directions. The constructor indexes the header's top-level items by id in map, and most getters
 * read that map; form items live only in header.form. toCheckBeanList turns the header into editor
 * beans: plain items, form items, logo, background and color. updateHeaderModel writes edited
 * beans back, rebuilding items and form groups and routing ids 120, 300 and 110 to logo,
 * background image and theme. Theme ids c001 to c006 select per-theme styles, date formats,
 * palettes and blank checks, and toWatermarkContent exports the result. Date formats chosen in
 * createCheckBean are stored on DateItem's shared formatter and reused by later exports.
 */
package com.calvelin.xcamera.puzzle.model

import android.graphics.Color
import android.text.TextUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.puzzle.edit.ColorItem
import com.calvelin.xcamera.puzzle.edit.DateItem
import com.calvelin.xcamera.puzzle.edit.InfoItem
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.watermark.helper.WeatherTextFormatter
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils
import java.util.Date
import java.util.regex.Pattern

open class WorkReportHeaderModel(val header: Header) : WorkReportBaseModel() {
    private val _tag = "WorkReportHeaderModel"
    /**
     * Id lookup over header.items only, filled in init and rebuilt by updateHeaderModel. The
     * rebuild never adds ids 120, 300 or 110, and form items are never indexed.
     */
    private val map = HashMap<Long, Item>()


    init {
        // The fix-up runs before indexing so the map sees the corrected items. When ids repeat,
        // the later item wins.
        header.checkAndFixSelf()
        header.items?.takeIf { it.isNotEmpty() }?.forEach {
            map[it.id] = it
        }
    }

    // 比较时忽略用户自定义项
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is WorkReportHeaderModel) {
            // Compares id, base_id, image items, logo, theme, version and the non-custom items in
            // order. Custom items are filtered out on both sides, so two headers that differ only
            // in user-defined entries are equal.
            if (other.id == id && other.header.base_id == header.base_id
                && other.header.imageItems == header.imageItems
                && other.header.logo == header.logo
                && other.header.theme == header.theme
                && other.header.version == header.version
                && other.header.items?.filter { !it.userCustom } == header.items?.filter { !it.userCustom }
            ) {
                return true
            }
        }
        return false
    }

    fun setTitle(title: String?) {
        // The title is item 13. A null title, or a header without item 13, leaves everything
        // unchanged.
        title?.let { getItemDataById(13)?.content = it }
    }

    /**
     * Finds form groups whose id matches and writes content into the index-th switched-on entry of
     * each. The index counts only entries with switchStatus true, so for entries off, on, on,
     * index 1 is the third entry. The index must be below the switched-on count.
     */
    fun updateHeaderSign(id: String, index: Int, content: String) {
        header.form?.let {
            it.list.forEach { item ->
                if (item.id == id) {
                    item.list.filter {
                        it.switchStatus
                    }[index].content = content
                }
            }
        }
    }

    /**
     * Setting a logo also switches it on, and position is stored as gravity. Nothing happens when
     * the header has no logo object.
     */
    fun updateHeaderLogo(url: String, size: Int, position: Int) {
        header.logo?.let {
            it.gravity = position
            it.size = size
            it.url = url
            it.switchStatus = true
        }
    }

    fun updateHeaderLogoStatus() {
        header.logo?.let {
            it.switchStatus = false
        }
    }

    /**
     * Replaces the brand color list with hex strings of the given colors, creating the list when
     * it is missing. An empty argument keeps the old list.
     */
    fun updateHeaderTheme(brandColorList: List<Int>) {
        if (brandColorList.isNotEmpty()) {
            header.theme?.brandColorList?.let {
                header.theme?.brandColorList?.clear()
            } ?: let {
                header.theme?.brandColorList = ArrayList()
            }
            brandColorList.forEach {
                header.theme?.brandColorList?.add(WorkReportUtils.colorToHex(it))
            }

        }
    }

    /**
     * Rebuilds items and form groups from the editor list. The map and both item lists are cleared
     * first, so anything absent from the list is dropped; the form groups themselves are kept and
     * only emptied.
     */
    fun updateHeaderModel(list: List<WatermarkItem2>) {
        map.clear()
        header.items?.clear()
        header.form?.let {
            if (it.list.isNullOrEmpty().not()) {
                header.form?.list?.forEach {
                    it.list?.clear()
                }
            }
        }
        var formPrefix = ""
        var isFirst = true
        var startPosition = 0
        // Selectable beans go to form group startPosition, which advances each time the prefix
        // changes. Prefixes A, A, B, C, C land in groups 0, 0, 1, 2, 2, and a later return to A
        // goes to group 3, not 0. The form must already hold that many groups.
        list.forEach {
            if (it.selectable) {
                if (isFirst) {
                    formPrefix = it.prefix
                    isFirst = false
                }
                if (formPrefix != it.prefix) {
                    startPosition++
                    formPrefix = it.prefix
                }
                val item = createOneItem(it)
                updateOneItem(it, item, header.base_id, it.alignment, it.gravity)
                addToJsonHeaderFormItems(startPosition, item)
            } else {


                // Id 0 marks the section-header beans from toCheckBeanList and is skipped.
                if (it.id == 0L) {
                    return@forEach
                } else {
                    // After the clear, only the first bean for each id is kept. Ids 120, 300 and
                    // 110 never become items; they update the logo, background and theme instead.
                    if (map[it.id] == null && (it.id != 120L && it.id != 300L && it.id != 110L)) {
                        val item = createOneItem(it)
                        updateOneItem(it, item, header.base_id)
                        map[it.id] = item
                        addToJsonHeaderItems(item)
                    }
                    if (it.id == 300L) {
                        getBackgroundItem()?.url = it.logoUrl
                        getBackgroundItem()?.switchStatus = it.visible
                    }

                    if (it.id == 120L) {
                        // The logo bean carries logo fields in borrowed slots: scale in
                        // defaultValue, gravity in opacity and size in fontSize. createLogoBean
                        // writes size and gravity into the same slots.
                        getLogoItem()?.scale = it.defaultValue
                        getLogoItem()?.gravity = it.opacity
                        getLogoItem()?.size = it.fontSize
                        getLogoItem()?.url = it.logoUrl
                        getLogoItem()?.switchStatus = it.visible
                    }

                    // The color bean sets the current theme color. When it has recent colors, they
                    // replace the brand list as hex strings.
                    if (it.id == 110L && it is ColorItem) {
                        setCurThemeColor(WorkReportUtils.colorToHex(it.themeColor))
                        if (it.recentColors.isNotEmpty()) {
                            header.theme?.brandColorList?.let {
                                header.theme?.brandColorList?.clear()
                            } ?: let {
                                header.theme?.brandColorList = ArrayList()
                            }
                            it.recentColors.forEach {
                                header.theme?.brandColorList?.add(WorkReportUtils.colorToHex(it))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun addToJsonHeaderItems(item: Item) {
        header.items?.add(item)
    }

    /**
     * startPosition must be within the form list. A null group at that index is skipped.
     */
    private fun addToJsonHeaderFormItems(startPosition: Int, item: Item) {
        header.form?.list?.let {
            it[startPosition]?.list?.add(item)
        }
    }

    /**
     * Maps name to title, remark to content, visible to switchStatus, required to userCustom and
     * alignment to editType. updateOneItem may then override editType and style.
     */
    private fun createOneItem(it: WatermarkItem2): Item {
        val item = createDefaultItem(it.id, it.name, it.remark, it.visible, it.required)
        item.editType = it.alignment
        return item
    }

    /**
     * Later steps overwrite earlier ones. The custom flag sets editType 3, the theme block may
     * change it, and the last block forces ids 13, 14 and 4000 regardless of theme. For example,
     * id 4000 in c006 first gets editType 3 and ends with style 203 and editType 2.
     */
    private fun updateOneItem(it: WatermarkItem2, item: Item, themeId: String, alignment: Int = 0, gravity: Int = 0) {
        item.title = it.name
        if (it is DateItem) {
            item.editType = 9
            // remark must hold epoch millis as digits for toLong. The three-argument companion
            // getDate uses gravity only for c006.
            item.content = getDate(themeId, it.remark.toLong(), gravity)
            when (themeId) {
                "c002" -> {
                    item.style = 103
                }
                "c003" -> {
                    item.style = 101
                }
                "c004" -> {
                    item.style = 103
                }
                "c005" -> {
                    item.style = 101
                }
                "c006" -> {
                    // c006 keeps gravity 101 or 103 as the date style and falls back to 101 for
                    // any other value.
                    if (gravity == 101 || gravity == 103) {
                        item.style = gravity
                    } else {
                        item.style = 101
                    }
                }
                else -> {
                    it.remark
                }
            }
        } else {
            item.content = it.remark
        }
        item.switchStatus = it.visible
        item.userCustom = it.required
        if (item.userCustom) {
            item.editType = 3
        }
        if (it is ColorItem) {
            setCurThemeColor(WorkReportUtils.colorToHex(it.themeColor))
        }
        when (themeId) {
            "c002" -> {
                // 工作汇报
                if (item.id == 31L || item.id == 32L || item.id == 33L) {
                    item.style = 0
                    item.editType = 3
                }
            }
            "c003" -> {
                // 超级监工
                if (item.id == 32L || item.id == 33L || item.id == 31L) {
                    item.style = 0
                    item.editType = 3
                }
            }
            "c004" -> {
                // 红标题
                if (item.id == 15L || item.id == 16L) {
                    item.style = 0
                    item.editType = 2
                }
            }
            "c005" -> {
                // 对比神器
                if (item.id == 15L || item.id == 16L || item.id == 17L) {
                    item.style = 0
                    item.editType = 2
                }
            }
            "c006" -> {
                // Form 拼图模板
                if (item.id != 4000L || item.id == 1000L) {
                    item.editType = 3
                }
            }
        }

        if (item.id == 13L || item.id == 14L || item.id == 14L) {
            item.style = 0
            item.editType = 2
        } else if (item.id == 4000L) {
            item.style = 203
            item.editType = 2
        }
    }


    fun baseId(): String {
        return header.base_id
    }

    private fun getLogoItem(): Logo? = when (val bean = header.logo) {
        null -> null
        else -> bean
    }

    /**
     * The background is the imageItems entry with id 300, or null when there is none.
     */
    private fun getBackgroundItem(): HeaderImageItem? {
        for (item in header.imageItems) {
            if (item.id == 300) return item
        }
        return null
    }

    /**
     * True only when a background entry exists, is switched on and has a non-empty url.
     */
    val isShowBackgroundPic: Boolean
        get() {
            val item = getBackgroundItem()
            return item != null && item.switchStatus && item.url.isNotEmpty()
        }

    fun backgroundUrl(): String {
        if (header.imageItems.isNullOrEmpty()) {
            return ""
        }
        return getBackgroundItem()?.url ?: ""
    }

    fun getItemDataById(id: Long): Item? {
        return map[id]
    }

    /**
     * Builds the editor list in this order: a base-settings header with id 0; top-level items
     * except the color item; form items; an extra type-5 bean for c002 and c003; and the color
     * section last. The logo and background are inserted right after the header.
     */
    fun toCheckBeanList(): ArrayList<WatermarkItem2> {
        val list = ArrayList<WatermarkItem2>()
        list.add(createSpecialCheckBean(0L, "", 0, UiUtils.getString(R.string.base_setting)))
        header.items?.forEach {
            if (it.id == 110L) {
                return@forEach
            }
            val item = createCheckBean(header.base_id, it, null)
            item?.let {
                list.add(item)
            }
        }
        header.form?.list?.forEach { formItem ->
            formItem.list.forEach {
                val item = createCheckBean(header.base_id, it, formItem)
                item?.let {
                    list.add(item)
                }
            }
        }

        // Both inserts use index 1, so the logo, added second, lands at 1 and pushes the
        // background to 2.
        getBackgroundItem()?.let {
            list.add(1, createBackgroundBean(getThemeNameByThemeId(baseId()), it.switchStatus))
        }

        getLogoItem()?.let {
            list.add(1, createLogoBean(getThemeNameByThemeId(baseId()), it.switchStatus))
        }

        if (header.base_id == "c002" || header.base_id == "c003") {
            list.add(createSpecialCheckBean(0L, "", 5, ""))
        }
        createColorCheckBean(header.base_id, list)
        return list
    }

    /**
     * c002 and c003 count the header as shown when any listed item or the logo is on. Every other
     * theme is always shown.
     */
    fun headerEnable(themeId: String): Boolean {
        when (themeId) {
            "c002" -> {
                return (titleEnable() || getEnableById(14) || getEnableById(31) || dateEnable() || getItemEnabled(120))
            }
            "c003" -> {
                return (titleEnable() || dateEnable() || weatherEnable() || getItemEnabled(120))
            }
            else -> return true
        }
    }

    fun title(): String {
        return getItemDataById(13)?.content ?: ""
    }

    fun getItemContent(id: Long): String {
        return getItemDataById(id)?.content ?: ""
    }

    fun getItemEnabled(id: Long) = getEnableById(id)

    /**
     * Keeps the stored text only when TimeSet reports a set time and the content is non-numeric
     * text. Otherwise it takes today's date for the theme and writes it back into item 1000. The
     * one-argument getDate passes style 0, so for c006 it yields an empty string.
     */
    fun date(themeId: String): String {
        val item = getItemDataById(1000)
        item?.let {
            val date = if (TimeSet.isSetTime() && it.content.isNotEmpty() && !isNumeric(it.content)) {
                it.content
            } else {
                getDate(themeId)
            }
            item.content = date
            return item.content
        } ?: return ""
    }

    /**
     * This overload has no style parameter, so c006 and unknown themes give an empty string.
     */
    fun getDate(themeId: String, time: Long): String {
        when (themeId) {
            "c002" -> {
                return CommonUtils.DateUtils2.getY_mm_dd_dot(time)
            }
            "c003", "c005" -> {
                return CommonUtils.DateUtils2.getY_mm_dd_dot(time) + " " + CommonUtils.DateUtils2.formatTime(time)
            }
            "c004" -> {
                return CommonUtils.DateUtils2.formatDisplayDate(time)
            }
            else -> return ""
        }
    }

    fun weather(): String {
        // Weather is item 4000, whose style updateOneItem sets to 203. getWeather therefore
        // returns the stored text.
        return getItemDataById(4000)?.let { getWeather(it.content, it.style) } ?: ""
    }

    /**
     * Throws when the theme color is not a string that Color.parseColor accepts, such as #RRGGBB.
     */
    fun curThemeColor() = (Color.parseColor(header.theme?.color))

    private fun setCurThemeColor(color: String) {
        header.theme?.color = color
    }


    fun dateEnable() = getEnableById(1000L)

    fun titleEnable() = getEnableById(13L)

    fun weatherEnable() = getEnableById(4000L)

    private fun createCustomCheckBean(item: Item, key: String) =
        InfoItem(item.id, key, item.title, item.content, item.userCustom, item.switchStatus)

    /**
     * Custom items come first with an empty key. The theme's special items follow with keys like
     * key_work_report_theme_32.
     */
    fun getCustomItemBeans(themeId: String): List<InfoItem> {
        val themeName = getThemeNameByThemeId(themeId)
        val list: ArrayList<InfoItem> = ArrayList()
        header.items?.filter { it.userCustom }?.map { createCustomCheckBean(it, "") }?.let { beans -> list.addAll(beans) }
        getSpecialCustomItems(themeId).map { createCustomCheckBean(it, "key_${themeName}_${it.id}") }.let { beans -> list.addAll(beans) }
        return list
    }

    /**
     * c002 yields 32 and 33; c003 yields 32, 33 and 31 in that order; other themes yield none. Ids
     * missing from the map are skipped.
     */
    fun getSpecialCustomItems(themeId: String): List<Item> {
        val list = ArrayList<Item>()
        when (themeId) {
            "c002" -> {
                map[32L]?.let { list.add(it) }
                map[33L]?.let { list.add(it) }
            }

            "c003" -> {
                map[32L]?.let { list.add(it) }
                map[33L]?.let { list.add(it) }
                map[31L]?.let { list.add(it) }
            }
        }
        return list
    }

    private fun getCustomItems() = header.items?.filter { it.userCustom }


    fun getOpenCustomItems(): List<Item> {
        val filter = getCustomItems()
        return if (filter.isNullOrEmpty()) {
            ArrayList()
        } else filter.filter { it.switchStatus }
    }

    /**
     * Exports top-level items except the color item and custom entries, then custom items, then
     * form items. An item 120 becomes the logo bean, always switched on, carrying the url from
     * header.logo rather than the item content.
     */
    fun toWatermarkContent(): WatermarkContent {
        return WatermarkContent().apply {
            base_id = header.base_id
            items = ArrayList()
            header.items?.forEach {
                if (it.id == 110L || it.userCustom) {
                    return@forEach
                }
                if (it.id == 120L) {
                    logo = WatermarkContent.LogoBean()
                    logo.id = it.id.toInt()
                    logo.isSwitchStatus = true
                    logo.url = header.logo?.url

                    return@forEach
                }
                items.add(getNormalItem(it))
            }
            getCustomItems()?.forEach {
                if (it.id == 110L) {
                    return@forEach
                }
                items.add(getCustomItem(it))
            }
            header.form?.list?.forEach {
                it.list.forEach { item ->
                    items.add(getNormalItem(item))
                }
            }
        }
    }

    /**
     * c001 is always blank, and any switched-on custom item makes the header non-blank. Other
     * themes are blank only when title, date and their listed items are all off. c006 and unknown
     * ids never count as blank once past the custom check.
     */
    fun isBlank(): Boolean {
        val curTheme = baseId()
        if (curTheme == "c001") {
            return true
        } else {
            val openCustomItems = getCustomItems()
            openCustomItems?.forEach {
                if (it.switchStatus) {
                    return false
                }
            }
            val titleAndDate = titleEnable() || dateEnable()
            when (curTheme) {
                "c002" -> {
                    if (!titleAndDate && !getEnableById(14L)
                        && !getEnableById(31L) && !getEnableById(120L)
                    ) {
                        return true
                    }
                }
                "c004" -> {
                    if (!titleAndDate && !getEnableById(14L)
                        && !getEnableById(15L) && !getEnableById(16L)
                    ) {
                        return true
                    }
                }
                "c005" -> {
                    if (!titleAndDate && !getEnableById(14L)
                        && !getEnableById(15L) && !getEnableById(16L) && !getEnableById(17L)
                    ) {
                        return true
                    }
                }
                "c003" -> {
                    if (!titleAndDate && !getEnableById(4000L)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Date item 1000 ignores stored content and formats the corrected current time with
     * DateItem.formatter, the last formatter set by createCheckBean. Item 120 exports the logo
     * url, and item 800 exports empty content.
     */
    private fun getNormalItem(it: Item) = WatermarkContent.ItemsBean(it.id.toInt(), it.switchStatus, it.title, when (it.id) {
        1000L -> {
            DateItem.formatter(TimeUtils.getCorrectedTime())
        }
        120L -> {
            header.logo?.url
        }
        800L -> {
            ""
        }
        else -> {
            it.content
        }
    }, it.editType, it.style, false, null)

    /**
     * Custom ids are divided by 1000, so 5003 exports as 5, and they get EDIT_TYPE_BOTH.
     * Non-custom items keep their id and editType. Style is always 0.
     */
    private fun getCustomItem(it: Item) =
        WatermarkContent.ItemsBean(if (it.userCustom) (it.id / 1000).toInt() else it.id.toInt(), it.switchStatus,
            it.title, it.content, if (it.userCustom) WatermarkContent.EDIT_TYPE_BOTH else it.editType, 0,
            it.userCustom, null)

    fun getBrandIcon() = if (header.logo != null && (header.logo?.url != null)) {
        header.logo?.url ?: ""
    } else {
        ""
    }

    /**
     * 40 is the fallback size and 0 the fallback gravity when there is no logo.
     */
    fun getBrandSize(): Int = if (getLogoItem() != null) {
        getLogoItem()?.size ?: 40
    } else {
        40
    }

    fun getBrandGravity(): Int = if (getLogoItem() != null) {
        getLogoItem()?.gravity ?: 0
    } else {
        0
    }


    /**
     * The logo state is read from header.logo rather than the map, because updateHeaderModel never
     * keeps 120 as an item.
     */
    private fun getEnableById(id: Long): Boolean {
        if (id == 120L) {
            return header.logo?.switchStatus ?: false
        }
        return getItemDataById(id)?.switchStatus ?: false
    }

    /**
     * Unknown ids give an empty name, which createCheckBean and createColorCheckBean treat as a
     * signal to skip.
     */
    fun getThemeNameByThemeId(themeId: String): String {
        var item = ""
        when (themeId) {
            "c001" -> {
                item = "empty_theme"
            }
            "c002" -> {
                item = "work_report_theme"
            }
            "c004" -> {
                item = "red_title_theme"
            }
            "c005" -> {
                item = "compare_theme"
            }
            "c003" -> {
                item = "super_vision_theme"
            }
            "c006" -> {
                item = "form_puzzle_theme"
            }
        }
        return item
    }

    private fun getHintById(id: Long): String = when (id) {
        13L -> UiUtils.getString(R.string.please_input_title)
        14L -> UiUtils.getString(R.string.please_input_content)
        4000L -> UiUtils.getString(R.string.please_input_weather)
        31L -> UiUtils.getString(R.string.input_reporter)
        32L -> UiUtils.getString(R.string.input_progress)
        33L -> UiUtils.getString(R.string.input_remark)
        else -> ""
    }

    /**
     * Word limits are 50 for ids 16 and 17 in c005, 100 for the title and 530 for everything else.
     */
    private fun getMaxWordById(curTheme: String, id: Long) = if (curTheme == "c005" && (id == 16L || id == 17L)) {
        50
    } else if (id == 13L) {
        100
    } else {
        530
    }

    /**
     * An empty title shows the theme's default text: c002 has its own, and every other theme uses
     * the supervision title. Other items pass their content through.
     */
    private fun setContentDesc(item: Item, curTheme: String) = if (item.id == 13L) {
        var temp = if (curTheme == "c002") UiUtils.getString(R.string.default_puzzle_title) else UiUtils.getString(R.string.puzzle_title_supervision)
        if (!TextUtils.isEmpty(item.content)) {
            temp = item.content
        }
        temp
    } else {
        if (item.id == 800L) {
            if (TextUtils.isEmpty(item.content)) "" else item.content
        }else
         item.content
    }

    /**
     * Names are editable for custom items and for ids 31, 32, 33 and 800.
     */
    private fun setNameEditable(item: Item) = (item.userCustom || (item.id == 31L) || (item.id == 32L) || (item.id == 33L)
            || (item.id == 800L))

    private fun createSpecialCheckBean(id: Long, key: String, type: Int, title: String) = WatermarkItem2(id, key, type, title)


    /**
     * Needs header.logo to be set; toCheckBeanList calls this only when getLogoItem is non-null.
     * The url is kept only when it starts with http or names an existing file, and is emptied
     * otherwise.
     */
    private fun createLogoBean(themeName: String, visible: Boolean = false): WatermarkItem2 {
        val key = "key_${themeName}_120"
        val checkBeanType = getCheckBeanTypeById(120L)
        val title = UiUtils.getString(R.string.brand_icon)

        return WatermarkItem2(120L, key, checkBeanType, title).apply {
            this.visible = visible
            fontSize = getLogoItem()!!.size
            opacity = getLogoItem()!!.gravity
            logoUrl = if (header.logo != null && !TextUtils.isEmpty(header.logo?.url)) {
                val url = header.logo!!.url
                if (url.startsWith("http") || FileProxy(url).exists()) url else ""
            } else {
                ""
            }
            this.visible = visible
        }
    }

    private fun createBackgroundBean(themeName: String, visible: Boolean = false): WatermarkItem2 {

        val key = "key_${themeName}_300"
        // The background shares bean type 1 with the logo.
        val checkBeanType = getCheckBeanTypeById(120L)
        val title = UiUtils.getString(R.string.background_img)

        return WatermarkItem2(300L, key, checkBeanType, title).apply {
            this.visible = visible
            logoUrl = if (TextUtils.isEmpty(backgroundUrl())) "" else backgroundUrl()
        }
    }

    /**
     * Adds a title bean, then the color bean. selectedIndex and shadeIndex are -1 when the current
     * color is not in the palette or recent colors. Nothing is added for theme ids without a name.
     */
    private fun createColorCheckBean(themeId: String, list: ArrayList<WatermarkItem2>) {

        val themeName = getThemeNameByThemeId(themeId)
        if (themeName.isEmpty()) {
            return
        }
        list.add(
            createSpecialCheckBean(0L, "key_puzzle_work_report_color_title", 0,
                UiUtils.getString(R.string.theme_color_setting))
        )

        // 颜色设置
        val colorItem = ColorItem(110L,
            "key_${themeName}_110",
            getCheckBeanTypeById(110L),
            "")
        colorItem.visible = true
        // 预设颜色
        if (themeId == "c005") {
            // Preset palettes differ per theme. c003 gets an empty one, and c001 sets none here.
            colorItem.palette = listOf<Int>(0xFF348D71.toInt(), 0xFF1577F8.toInt())
        } else if (themeId == "c004") {
            colorItem.palette =
                listOf<Int>(0xFFFF0000.toInt(), 0xFFFF7A00.toInt(), 0xFF156A1E.toInt(), 0xFF0037C3.toInt(), 0xFF000000.toInt())
        } else if (themeId == "c006") {
            colorItem.palette =
                listOf<Int>(0xFF0273C6.toInt(), 0xFF529E86.toInt(), 0xFF000000.toInt(), 0xFFFF0000.toInt())
        } else if (themeId == "c002") {
            colorItem.palette =
                listOf<Int>(0xFFD0021B.toInt(), 0xFF1E7F76.toInt(), 0xFF0356AE.toInt(), 0xFF000000.toInt())
        } else if (themeId == "c003") {
            colorItem.palette = listOf<Int>()
        }
        colorItem.themeColor = curThemeColor()
        colorItem.selectedIndex = colorItem.palette.indexOf(curThemeColor())
        header.theme?.brandColorList?.let {
            if (it.isNullOrEmpty().not()) {
                it.forEach {
                    colorItem.recentColors.add(Color.parseColor(it))
                }
            }
        }
        // 选择的shade
        colorItem.shadeIndex = colorItem.recentColors.indexOf(curThemeColor())
        list.add(colorItem)
    }

    /**
     * Returns null for unnamed themes. Date items become a DateItem with a millis remark; all
     * others become a WatermarkItem2 whose gravity and alignment carry style and editType, so
     * updateHeaderModel can map them back.
     */
    private fun createCheckBean(themeId: String, item: Item, formItem: FormItem?): WatermarkItem2? {
        val themeName = getThemeNameByThemeId(themeId)

        if (themeName.isEmpty()) {
            return null
        }

        // 日期
        if (item.id == 1000L) {
            val dateItem = DateItem(item.id, "key_${themeName}_${item.id}", getCheckBeanTypeById(item.id), item.title)
            dateItem.visible = item.switchStatus
            dateItem.gravity = item.style
            // 从表单子模块的日期项
            formItem?.let {
                dateItem.selectable = true
                dateItem.compact = formItem.isSameGrid
                dateItem.spanCount = formItem.layout
                dateItem.prefix = formItem.id
            }
            if (item.content.isNotEmpty()) {
                var itemContent = item.content
                // Numeric content is millis. It is formatted first, then parsed back below with a
                // date-only pattern, so any time of day is dropped from the remark.
                if (isNumeric(itemContent)) {
                    itemContent = getDate(themeId, itemContent.toLong(), dateItem.gravity)
                }
                // In c006 only gravities 101 and 103 set the remark; others keep the DateItem's
                // own remark. DateFormat.parse reads just the leading yyyy.MM.dd and ignores a
                // trailing time, but throws ParseException when the text does not start with that
                // pattern.
                if (themeId == "c006") {
                    when (dateItem.gravity) {
                        101 -> {
                            val date = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy.MM.dd").parse(itemContent)
                            dateItem.remark = date.time.toString()
                        }
                        103 -> {
                            val date = CommonUtils.DateUtils2.getSimpleDateFormat("yyyy.MM.dd").parse(itemContent)
                            dateItem.remark = date.time.toString()
                        }
                    }
                } else {
                    dateItem.remark = when (themeId) {
                        "c002", "c003", "c005" -> CommonUtils.DateUtils2.getSimpleDateFormat(
                            "yyyy.MM.dd").parse(itemContent).time.toString()
                        "c004" -> CommonUtils.DateUtils2.getSimpleDateFormat("yyyy年MM月dd日").parse(itemContent).time.toString()
                        else -> Date().time.toString()
                    }
                }

            } else {
                dateItem.remark = Date().time.toString()
            }
            // DateItem.formatter is shared by all DateItems, so the last date bean built sets the
            // format used everywhere, including getNormalItem.
            if (themeId == "c006") {
                when (dateItem.gravity) {
                    101 -> {
                        DateItem.formatter = { l -> CommonUtils.DateUtils2.getY_mm_dd_dot(l) + " " + CommonUtils.DateUtils2.formatTime(l) }
                    }
                    103 -> {
                        DateItem.formatter = { l -> CommonUtils.DateUtils2.getY_mm_dd_dot(l) }
                    }
                }
            } else {
                when (themeId) {
                    "c002" -> {
                        DateItem.formatter = { l -> CommonUtils.DateUtils2.getY_mm_dd_dot(l) }
                    }
                    "c004" -> {
                        DateItem.formatter = { l -> CommonUtils.DateUtils2.formatDisplayDate(l) }
                    }
                    "c003", "c005" -> {
                        DateItem.formatter = { l -> CommonUtils.DateUtils2.getY_mm_dd_dot(l) + " " + CommonUtils.DateUtils2.formatTime(l) }
                    }
                }
            }

            return dateItem
        }

        val checkBean = WatermarkItem2(item.id, "key_${themeName}_${item.id}", getCheckBeanTypeById(item.id), item.title)

        // 小标题
        if (checkBean.id == 14L) {
            checkBean.name = UiUtils.getString(R.string.small_title)
        }

        checkBean.gravity = item.style
        checkBean.alignment = item.editType
        // 表单子模块的项
        formItem?.let {
            checkBean.selectable = true
            checkBean.compact = formItem.isSameGrid
            checkBean.spanCount = formItem.layout
            checkBean.prefix = formItem.id
            // Form items get a prompt built from their title. Top-level items use the fixed hints,
            // which are empty for ids without one.
            checkBean.label = if (item.id == 800L) "请${item.title}签名" else UiUtils.getString(R.string.please_input_no_colon) + item.title
        } ?: kotlin.run {
            checkBean.label = getHintById(item.id)
        }

        checkBean.visible = item.switchStatus
        checkBean.remark = setContentDesc(item, themeId)
        // 最多输入字数
        checkBean.width = getMaxWordById(themeId, item.id)
        checkBean.editable = setNameEditable(item)
        // In c006, items whose editType is 3 are always editable.
        if (themeId == "c006" && item.editType==3){
            checkBean.editable = true// 可编辑
        }

        checkBean.required = item.userCustom// 自定义
        return checkBean
    }

    fun form() = header.form

    /**
     * Matches digits only, and also matches an empty string.
     */
    private fun isNumeric(s: String): Boolean {
        return Pattern.compile("[0-9]*").matcher(s).matches()
    }

    /**
     * Bean types are 3 for the date, 4 for color, 1 for logo or background and 2 for everything
     * else.
     */
    private fun getCheckBeanTypeById(id: Long) = if (id == 1000L) 3 else if (id == 110L) 4 else if ((id == 120L) || (id == 300L)) 1 else 2

    companion object {
        /**
         * Uses content only when a time is set and the content is non-empty. Otherwise it returns
         * the current date in the theme's format.
         */
        fun date(themeId: String, content: String, style: Int): String {
            return if (!TimeSet.isSetTime() || content.isEmpty()) getDate(themeId, style) else content
        }

        /**
         * Both branches take the current time in millis and pass style on.
         */
        fun getDate(themeId: String, style: Int = 0): String {
            return when (themeId) {
                "c002" -> getDate(themeId, System.currentTimeMillis(), style)
                else -> getDate(themeId, Date().time, style)
            }
        }

        /**
         * Formats per theme. c006 depends on style: 101 gives date and time, 103 gives date only,
         * and any other style gives an empty string, as unknown themes do.
         */
        fun getDate(themeId: String, time: Long, style: Int = 0): String {
            when (themeId) {
                "c002" -> {
                    return CommonUtils.DateUtils2.getY_mm_dd_dot(time)
                }
                "c003", "c005" -> {
                    return CommonUtils.DateUtils2.getY_mm_dd_dot(time) + " " + CommonUtils.DateUtils2.formatTime(time)
                }
                "c004" -> {
                    return CommonUtils.DateUtils2.formatDisplayDate(time)
                }
                "c006" -> {
                    when (style) {
                        101 -> {
                            return CommonUtils.DateUtils2.getY_mm_dd_dot(time) + " " + CommonUtils.DateUtils2.formatTime(time)
                        }
                        103 -> {
                            return CommonUtils.DateUtils2.getY_mm_dd_dot(time)
                        }
                    }
                    return ""
                }
                else -> return ""
            }
        }

        /**
         * Style is taken mod 200. For 203 the result is 3 and the stored text is returned; for 201
         * the result is 1 and WeatherTextFormatter supplies the text.
         */
        fun getWeather(content: String, style: Int) =
            if (style % 200 == 3) {
                content
            } else {
                WeatherTextFormatter.getFormattedText(style % 200)
            }
    }
}
