/*
 * Moves older per-theme puzzle settings and last-used data into the template repository on a
 * background thread. runMigration queues MigrationRunnable. The runnable migrates the four theme
 * settings only while no type 3 template exists, and the last-used data only while no type 0
 * template exists. For each theme, migrateTemplate builds an item list from a theme-specific add
 * function plus the shared infoData, wraps it in a Header, attaches it to the matching system
 * template and saves it. Finally the runnable copies an old theme preference into the
 * last-selected key when that key is empty.
 */
package com.calvelin.xcamera.puzzle.utils

import com.calvelin.android.framework.log.StoreLocator
import android.content.Context
import android.text.TextUtils
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.puzzle.LastUsedDataProcessor
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor
import com.calvelin.xcamera.puzzle.edit.InfoItem
import com.calvelin.xcamera.puzzle.edit.PuzzleEditBase
import com.calvelin.xcamera.puzzle.model.Form
import com.calvelin.xcamera.puzzle.model.Header
import com.calvelin.xcamera.puzzle.model.HeaderImageItem
import com.calvelin.xcamera.puzzle.model.Item
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import com.calvelin.xcamera.puzzle.model.createDefaultItem
import com.calvelin.xcamera.puzzle.model.createDefaultThemeById
import com.calvelin.xcamera.puzzle.model.createLogoItem
import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository
import com.calvelin.xcamera.puzzle.theme.compare.CompareEditInfo
import com.calvelin.xcamera.puzzle.theme.redtitle.RedTitlePuzzle
import com.calvelin.xcamera.puzzle.theme.supervision.SupervisionPuzzle
import com.calvelin.xcamera.puzzle.theme.workreport.PuzzleEditInfo
import com.calvelin.xcamera.room.dao.WorkReportOneTemplateDao
import com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamerasdk.util.AppExecutors

/*
* 1. 迁移4个排版的数据
* 2. 迁移上次使用
*
*
* */
object DataMigration {
    private val TAG = "DataMigration"

    /**
     * Shared repository: MigrationRunnable checks existing template counts here, and every
     * migrated template is saved through it.
     */
    val repository = WorkGroupTemplateRepository()
    /**
     * Records themes already saved in this process, so a second call for the same theme returns
     * early. It lives only in memory, so after a restart only the repository checks in
     * MigrationRunnable prevent repeat work.
     */
    private val migratedTemplates = HashMap<String, Boolean>()

    /**
     * Copies an InfoItem's id, title, content, switch state and custom flag into a default Item.
     */
    private fun createItem(infoItem: InfoItem): Item {
        return createDefaultItem(
            infoItem.id,
            infoItem.title,
            infoItem.content,
            infoItem.switchStatus,
            infoItem.userCustom
        )

    }

    // 启动迁移
    fun runMigration() {
        // The caller returns at once, and the repository and preference work runs on the
        // background executor.
        AppExecutors.getInstance().backgroundExecutor.execute(MigrationRunnable)

    }



    /**
     * Builds and saves one migrated template for themeId. Each branch casts editInfo to that
     * theme's type and throws if it does not match, and MigrationRunnable's catch then ends the
     * run.
     */
    private fun migrateTemplate(editInfo: PuzzleEditBase, themeId: String) {

        // Skips a theme already saved in this process.
        if (migratedTemplates[themeId] == true) {
            return
        }
        // Theme-specific items go first, then the shared infoData items; for c004 the ids start
        // 13, 14, 1000, 15, 16. name becomes the template name and is empty for an unknown theme
        // id.
        val items = ArrayList<Item>()

        // 添加主题特有的项
        val name = when (themeId) {
            "c002" -> addWorkReportItems(editInfo as PuzzleEditInfo, items)
            "c003" -> addSupervisionItems(editInfo as SupervisionPuzzle, items)
            "c004" -> addRedTitleItems(editInfo as RedTitlePuzzle, items)
            "c005" -> addCompareItems(editInfo as CompareEditInfo, items)
            else -> ""
        }

        // 添加通用的项
        editInfo.infoData.forEach {
            items.add(createItem(it))
        }

        val headerImages = ArrayList<HeaderImageItem>()
        // Only an empty theme id gets a default header image, built from the edit info's
        // background switch and url; otherwise headerImages stays empty.
        if (themeId == "") {
            // 默认图
            headerImages.add(
                HeaderImageItem(
                    "1.0",
                    0,
                    300,
                    "1.0",
                    editInfo.backgroundEnabled,
                    editInfo.backgroundUrl
                )
            )

        }
        // Only c002 gets a logo: a logo item with id 120 that takes the brand icon uri and switch
        // from PuzzleEditInfo.
        val logo = if (themeId == "c002") {

            createLogoItem().run {
                val t = editInfo as PuzzleEditInfo
                id = 120
                url = t.brandIconUri
                switchStatus = t.brandEnable

                this
            }
        } else {
            null
        }

        val theme = createDefaultThemeById(themeId)


        val form = Form(ArrayList())


        val header = Header(themeId, headerImages, items, form, logo, theme, "")
        var baseData: JsonModelBaseData? = null
        // Takes the first system template whose id equals themeId.
        for (template in WorkReportDataProcessor.loadSystemTemplates()) {
            val b = template as JsonModelBaseData
            if (b.id == themeId) {
                baseData = b

                break
            }
        }
        // With no matching system template nothing is saved and the theme is not marked, so a
        // later call in the same process tries again.
        if (baseData != null) {


            baseData!!.header = header

            val saveData = WorkReportDataProcessor.serialize(baseData!!)


            // Type 3 is the value MigrationRunnable checks with getTemplatesByType(3) before
            // migrating custom templates.
            val info = OneTemplateInfo(3, baseData!!.id, name, 0, "", baseData!!, saveData)
            repository.saveOneTemplate(info, false)

            migratedTemplates[header.base_id] = true
        }
    }


    /**
     * Appends the work report fields in the order title 13, date 1000, content 14, reporter 31.
     * The date item carries empty content and only its switch. Returns the title, which becomes
     * the template name.
     */
    fun addWorkReportItems(editInfo: PuzzleEditInfo, items: MutableList<Item>): String {
        // 标题
        val title = UiUtils.getString(R.string.big_title)
        items.add(
            createDefaultItem(
                13,
                title,
                editInfo.title,
                editInfo.titleEnable,
                false
            )
        )
        // 时间
        items.add(
            createDefaultItem(
                1000,
                UiUtils.getString(R.string.date),
                "",
                editInfo.dateEnable,
                false
            )
        )
        // 工作内容
        items.add(
            createDefaultItem(
                14,
                UiUtils.getString(R.string.edit_content),
                editInfo.content,
                editInfo.contentEnable,
                false
            )
        )
        // 汇报人
        items.add(
            createDefaultItem(
                31,
                editInfo.reporterTitle,
                editInfo.reporter,
                editInfo.reporterEnable,
                false
            )
        )
        return editInfo.title
    }

    /**
     * Appends title 13, date 1000 and weather 4000 for the supervision theme and returns its
     * title.
     */
    fun addSupervisionItems(
        editInfo: SupervisionPuzzle,
        items: MutableList<Item>
    ): String {
        val title = UiUtils.getString(R.string.big_title)
        items.add(
            createDefaultItem(
                13,
                title,
                editInfo.title,
                editInfo.titleEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                1000,
                UiUtils.getString(R.string.date),
                "",
                editInfo.dateEnabled,
                false
            )
        )
        items.add(
            createDefaultItem(
                4000,
                UiUtils.getString(R.string.weather),
                editInfo.weather,
                editInfo.weatherEnabled,
                false
            )
        )
        return editInfo.title
    }

    /**
     * Appends title 13, small title 14, date 1000, unit 15 and summary 16 for the red title theme
     * and returns its title.
     */
    fun addRedTitleItems(editInfo: RedTitlePuzzle, items: MutableList<Item>): String {

        val title = UiUtils.getString(R.string.big_title)
        items.add(
            createDefaultItem(
                13,
                title,
                editInfo.title,
                editInfo.titleEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                14,
                UiUtils.getString(R.string.small_title),
                editInfo.smallTitle,
                editInfo.smallTitleEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                1000,
                UiUtils.getString(R.string.date),
                "",
                editInfo.dateEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                15,
                UiUtils.getString(R.string.workplace),
                editInfo.unit,
                editInfo.unitEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                16,
                UiUtils.getString(R.string.worksummary),
                editInfo.summary,
                editInfo.summaryEnabled,
                false
            )
        )

        return editInfo.title
    }

    /**
     * Appends items with ids 13, 14, 1000, 15, 16 and 17 for the compare theme, then returns its
     * title.
     */
    fun addCompareItems(editInfo: CompareEditInfo, items: MutableList<Item>): String {
        val title = UiUtils.getString(R.string.big_title)
        items.add(
            createDefaultItem(
                13,
                title,
                editInfo.title,
                editInfo.titleEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                14,
                UiUtils.getString(R.string.small_title),
                editInfo.weather,
                editInfo.weatherEnabled,
                false
            )
        )
        items.add(
            createDefaultItem(
                1000,
                UiUtils.getString(R.string.date),
                "",
                editInfo.dateEnabled,
                false
            )
        )
        items.add(
            createDefaultItem(
                15,
                UiUtils.getString(R.string.recoder),
                editInfo.recorder,
                editInfo.recorderEnabled,
                false
            )
        )

        items.add(
            createDefaultItem(
                16,
                UiUtils.getString(R.string.before),
                editInfo.beforeWork,
                editInfo.beforeWorkEnabled,
                false
            )
        )
        items.add(
            createDefaultItem(
                17,
                UiUtils.getString(R.string.after),
                editInfo.afterWork,
                editInfo.afterWorkEnabled,
                false
            )
        )

        return editInfo.title
    }


    private object MigrationRunnable : Runnable {
        override fun run() {
            // An exception in any step ends the whole run at that point, and the later steps are
            // skipped.
            try {
                // 迁移自定义模版
                if (repository.getTemplatesByType(3).isEmpty()){
                    Logger.d(TAG, "migrate header data")

                    var editInfo = PuzzleEditInfo.load()
                    if (editInfo != null) {
                        Logger.d(TAG, "migrate c002 header data")
                        migrateTemplate(editInfo, "c002")
                        // Each legacy store is cleared right after migrateTemplate returns,
                        // whether or not a template was saved.
                        PuzzleEditInfo.clear()
                    }

                    var supervisionInfo = SupervisionPuzzle.loadSaved()
                    if (supervisionInfo != null) {
                        Logger.d(TAG, "migrate c003 header data")
                        migrateTemplate(supervisionInfo, "c003")
                        SupervisionPuzzle.clearDefault()
                    }

                    var redTitleInfo = RedTitlePuzzle.loadSaved()
                    if (redTitleInfo != null) {
                        Logger.d(TAG, "migrate c004 header data")
                        migrateTemplate(redTitleInfo, "c004")
                        RedTitlePuzzle.clearDefault()
                    }

                    var compareInfo = CompareEditInfo.loadDefault()
                    if (compareInfo != null) {
                        Logger.d(TAG, "migrate c005 header data")
                        migrateTemplate(compareInfo, "c005")
                        CompareEditInfo.clearDefault()
                    }
                }
                // 迁移上次使用模版
                if (repository.getTemplatesByType(0).isEmpty()) {
                    val lastUsedData = LastUsedDataProcessor().migrateLastUsedData()
                    if (lastUsedData != null) {
                        // 导入上次使用的数据
                        Logger.d(TAG, "migrate last data")
                        // Reads the type 3 entity with the same template id so the last-used entry
                        // keeps its update time; with no entity the time becomes 0.
                        val item : WorkReportOneTemplateEntity? = StoreLocator.getService(WorkReportOneTemplateDao::class.java).getByTemplateIdAndType(lastUsedData.templateID,3)
                        lastUsedData.lastUpdateTime = item?.lastUpdateTime?:0
                        repository.saveOneTemplate(lastUsedData, false)
                    }
                }

                // Runs on every call, whatever the two migration checks above decided.
                val sp = AppContext.context!!
                    .getSharedPreferences("PuzzleTheme", Context.MODE_PRIVATE)
                val lastTheme = sp.getString(SettingsStore.getCachedString(R.string.last_selected_work_report_template), "")
                // A missing or empty last-selected value is filled from the old themeKey entry, or
                // with an empty string if that entry is missing too.
                if (TextUtils.isEmpty(lastTheme)) {
                    sp.edit().putString(SettingsStore.getCachedString(R.string.last_selected_work_report_template), sp.getString("themeKey", "") ?: "").apply()
                }

            } catch (e: Exception) {
                // The failure is only logged at debug level; nothing records that the migration
                // failed.
                Logger.d(TAG, "migrate error",e)
                // 迁移失败
            }
        }
    }

}
