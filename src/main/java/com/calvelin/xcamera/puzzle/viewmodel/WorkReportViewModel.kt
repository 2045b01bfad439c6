/*
 * Backs a report/collage editor. It loads template groups from the repository and picks a group
 * and template from stored preferences or the caller's choice. It turns the selected template's
 * JsonModelBaseData into one flat adapter row list, published on contentList. Then it edits that
 * model in place as media and text are added, swapped, replaced or removed. formData is the shared
 * working model: selectTemplate sets it, and every edit method changes it and then calls
 * buildAdapterItems, which rebuilds the rows and the caches derived from them. Separately, the
 * class keeps a last-used copy of the template, calls the template service to create, update and
 * delete templates, and logs tracking events.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.util.Consumer as CoreConsumer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.PreferenceUtil
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.JsonHelper.JsonBuilder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.StateLiveData
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.data.model.bean.AlbumFile
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.puzzle.LastUsedDataProcessor
import com.calvelin.xcamera.puzzle.PuzzleLabel
import com.calvelin.xcamera.puzzle.PuzzleEditSheet
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor
import com.calvelin.xcamera.puzzle.WorkReportModelMapper
import com.calvelin.xcamera.puzzle.adapter.PuzzleAdapter
import com.calvelin.xcamera.puzzle.edit.WatermarkItem2
import com.calvelin.xcamera.puzzle.model.BitmapCache
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import com.calvelin.xcamera.puzzle.model.ImageItem
import com.calvelin.xcamera.puzzle.model.ItemPlaceHolder
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.Media
import com.calvelin.xcamera.puzzle.model.MediaModel
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import com.calvelin.xcamera.puzzle.model.PuzzleAdapterItemData
import com.calvelin.xcamera.puzzle.model.PuzzleJsonHelper
import com.calvelin.xcamera.puzzle.model.Text
import com.calvelin.xcamera.puzzle.model.TextItem
import com.calvelin.xcamera.puzzle.model.TimeSet
import com.calvelin.xcamera.puzzle.model.WorkReportBaseModel
import com.calvelin.xcamera.puzzle.model.WorkReportHeaderModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaContinueAddModel
import com.calvelin.xcamera.puzzle.model.WorkReportMediaTitleModel
import com.calvelin.xcamera.puzzle.model.WorkReportTwoTextModel
import com.calvelin.xcamera.puzzle.pictureselector.model.AlbumFile2
import com.calvelin.xcamera.puzzle.pictureselector.model.MediaItem
import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository
import com.calvelin.xcamera.puzzle.theme.compare.CompareThemeAdapter
import com.calvelin.xcamera.puzzle.theme.empty.EmptyThemeProvider
import com.calvelin.xcamera.puzzle.theme.form.FormPuzzleTheme
import com.calvelin.xcamera.puzzle.theme.redtitle.RedTitleTheme
import com.calvelin.xcamera.puzzle.theme.supervision.SupervisionTheme
import com.calvelin.xcamera.puzzle.theme.workreport.WorkReportTheme
import com.calvelin.xcamera.puzzle.utils.WorkReportTemplateStatus
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.puzzle.view.PuzzleTemplateItem
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.BrandColorExtractor
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.WeakHashMap
import kotlin.LazyThreadSafetyMode

class WorkReportViewModel : ViewModel() {
    /**
     * Holds the subscriptions from loadTemplateGroups and saveLastData. onCleared disposes them,
     * so results that arrive after the screen is gone are dropped.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Built on first access with no locking. Every template query, save and delete in this class
     * goes through this one instance.
     */
    private val repository: WorkGroupTemplateRepository by lazy(LazyThreadSafetyMode.NONE) { WorkGroupTemplateRepository() }

    /**
     * Keyed by a template header's base_id. selectTemplate publishes the matching theme, and
     * getThemeColorCount reads from it. An id missing from this map gives a null theme in
     * selectTemplate and a thrown exception in getThemeColorCount.
     */
    val themes = hashMapOf<String, PuzzleTemplateItem>().apply {
        put("c001", EmptyThemeProvider())
        put("c003", SupervisionTheme())
        put("c002", WorkReportTheme())
        put("c004", RedTitleTheme())
        put("c005", CompareThemeAdapter())
        // form表单模式
        put("c006", FormPuzzleTheme())
    }

    /**
     * The working model of the selected template. Only selectTemplate assigns it. addMedia,
     * replaceMedia and refreshContent dereference it with !!, so they must run after a template
     * with a non-null template body has been selected.
     */
    private var formData: JsonModelBaseData? = null
    private val themeLiveData = MutableLiveData<PuzzleTemplateItem?>()
    val themeLive: LiveData<PuzzleTemplateItem?> = themeLiveData

    private val labelLiveData = MutableLiveData<PuzzleLabel>()
    private val labelLive: LiveData<PuzzleLabel> = labelLiveData

    private val stringStateA = MutableLiveData<String>()
    /**
     * Each public getter hands out the MutableLiveData itself, so observers can also write to it.
     */
    val text: MutableLiveData<String> get() = stringStateA

    private val lastUsedDataLive = MutableLiveData<JsonModelBaseData?>()
    val getLastUsedDataLive: MutableLiveData<JsonModelBaseData?> get() = lastUsedDataLive

    private val templateStatusLive = MutableLiveData<WorkReportTemplateStatus>()
    val status: MutableLiveData<WorkReportTemplateStatus> get() = templateStatusLive

    private val boolStateA = MutableLiveData<Boolean>()
    val finishEvent: MutableLiveData<Boolean> get() = boolStateA

    private val stringStateB = MutableLiveData<String>()
    val hint: MutableLiveData<String> get() = stringStateB

    private val boolStateB = MutableLiveData<Boolean>()
    val enabled: MutableLiveData<Boolean> get() = boolStateB

    private val drawableLive = MutableLiveData<Drawable>()
    val background: MutableLiveData<Drawable> get() = drawableLive

    private val boolStateC = MutableLiveData<Boolean>()
    val isGroupTemplate: MutableLiveData<Boolean> get() = boolStateC

    /**
     * Error text: addMediaToTemplate posts here when the chosen template has no image group to
     * receive a picture.
     */
    private val stringEventA = StateLiveData<String>()
    val getErrorEvents: StateLiveData<String> get() = stringEventA
    /**
     * Hints posted by loadTemplateGroups when the stored template was changed or removed on the
     * server.
     */
    val getHintEvents: StateLiveData<String> get() = stringEventB
    /**
     * Navigation prompts. loadTemplateGroups posts here when the repository reports templates this
     * client cannot show.
     */
    val getNavigationEvents: StateLiveData<String> get() = stringEventC

    /**
     * Drives saveLastData, collageTemplateID and groupIdForTrack. selectTemplate sets it even when
     * the template has no body.
     */
    private var selectedTemplate: OneTemplateInfo? = null

    private var selectedGroup: CombineTemplateInfo? = null
    private val stringEventB = StateLiveData<String>()

    private val stringEventC = StateLiveData<String>()

    private val TAG: String = "WorkReportViewModel"

    /**
     * Built on the first getLabels call.
     */
    private val labels: Map<Int, PuzzleLabel> by lazy(PuzzleLabelsProvider)
    /**
     * Used only inside saveLastData's map, which runs on the single-thread scheduler.
     */
    private val lastUsedProcessor: LastUsedDataProcessor by lazy { LastUsedDataProcessor() }

    /**
     * Can be null. Accessors using ?. fall back to defaults and drop writes. Those using !!
     * (template and group ids, update times) throw instead.
     */
    private val prefs: SharedPreferences? = PreferenceUtil.getPreferences("PuzzleTheme")

    /**
     * Raw content of the selected template. resetBody parses it again to restore the body of a
     * non-system template.
     */
    private var templateContent: String? = null
    /**
     * Set after the unsupported-template tip is posted, so the tip fires at most once per
     * ViewModel unless a caller resets it.
     */
    var isTipShown: Boolean = false
    val bodyModels: ArrayList<WorkReportBaseModel> = ArrayList<WorkReportBaseModel>(20)
    /**
     * Passed to WorkReportModelMapper.createFormModels on every rebuild, so a change takes effect
     * at the next buildAdapterItems.
     */
    private var includeFormFields: Boolean = false
    /**
     * Becomes true on the main thread once extracted brand colors have been merged into the header
     * theme. It never goes back to false.
     */
    var isBrandColorLoaded: Boolean = false

    val topItems = ArrayList<PuzzleAdapterItemData>()

    val bottomItems = ArrayList<PuzzleAdapterItemData>()

    /**
     * The media cell being edited. setEditingMedia and buildAdapterItems keep each Media's inEdit
     * flag in step with this value.
     */
    private val mediaModelLive = MutableLiveData<MediaModel?>()
    val getMediaLive: LiveData<MediaModel?> get() = mediaModelLive
    private val combineGroupsLive = MutableLiveData<List<CombineTemplateInfo>>()
    val getCombineGroups: MutableLiveData<List<CombineTemplateInfo>> get() = combineGroupsLive
    private val contentListLive = MutableLiveData<List<PuzzleAdapterItemData>>()
    val contentList: LiveData<List<PuzzleAdapterItemData>> = contentListLive
    /**
     * Photo and two-text rows from the last build, in adapter order. getContentItems returns this
     * list itself, so its contents change on each rebuild.
     */
    private val cachedItems = ArrayList<PuzzleAdapterItemData>()
    /**
     * The MediaModel rows of cachedItems. removeMissingMedia walks and trims it.
     */
    private val cachedMedia = ArrayList<MediaModel>()
    /**
     * Maps an adapter position to the line type in effect before that row. buildAdapterItems fills
     * it and getPositionFor reads it, returning 0 when there is no entry.
     */
    private val positionMap = HashMap<Int, Int>()
    /**
     * Links each two-text row model to its source TextItem so updateTextGroup can write edits
     * back. Weak keys let models from earlier builds drop out once nothing references them.
     */
    private val textItemMap = WeakHashMap<WorkReportTwoTextModel, TextItem>()

    /**
     * Layout switch stamped onto each new ImageItem made by addMedia and addMediaToTemplate. It
     * does not change groups that already exist.
     */
    private var betterLayout: Boolean = true

    fun setIncludeFormFields(includeFormFields: Boolean) {
        this.includeFormFields = includeFormFields
    }

    /**
     * Compares by identity, so passing the current model again does nothing. The old cell's flag
     * is cleared before the new one is set. postValue is asynchronous, so reading
     * mediaModelLive.value right after this call can still return the previous model.
     */
    fun setEditingMedia(model: MediaModel?) {
        if (model === mediaModelLive.value) {
            return
        }
        mediaModelLive.value?.media?.inEdit = false
        model?.media?.inEdit = true
        mediaModelLive.postValue(model)
    }

    /**
     * Uses the stored selection, with no incoming picture or template, and without forcing a
     * refresh.
     */
    fun loadInitialTemplates() {
        loadTemplateGroups(incomingTemplate = null, incomingPicture = null, force = false, groupId = null, lastTemplateId = null, updateTime = 0)
    }

    /**
     * Each template emission is checked once for a picture to append: the stream is cut to its
     * first emission so the picture is added only once.
     */
    fun loadTemplatesFor(incomingPicture: AlbumFile) {
        loadTemplateGroups(incomingTemplate = null, incomingPicture = incomingPicture, force = false, groupId = null, lastTemplateId = null, updateTime = 0)
    }


    /**
     * Passes an already-edited template so its content can replace the freshly loaded copy when id
     * and update time match.
     */
    fun loadTemplatesFor(lastData: OneTemplateInfo) {
        loadTemplateGroups(incomingTemplate = lastData, incomingPicture = null, force = false, groupId = null, lastTemplateId = null, updateTime = 0)
    }

    /**
     * An explicit selection is honoured only when both a template id and a non-zero update time
     * are given. Otherwise the stored selection is used. Both branches force the repository to
     * refresh.
     */
    fun loadTemplatesWithSelection(groupId: String? = null, templateId: String? = null, updateTime: Long = 0L) {
        if (TextUtils.isEmpty(templateId) || updateTime == 0L) {
            loadTemplateGroups(incomingTemplate = null, incomingPicture = null, force = true, groupId = null, lastTemplateId = null, updateTime = 0)
        } else {
            loadTemplateGroups(incomingTemplate = null, incomingPicture = null, force = true, groupId = groupId, lastTemplateId = templateId, updateTime = updateTime)
        }
    }

    /**
     * Selection runs inside the stream's map, on the repository's emission thread, for every
     * emission. It picks a group and template, flags them, applies the incoming template or
     * picture, and posts any hints. Then it filters the groups and publishes them on the main
     * thread. queryLastData follows each publish. Any exception thrown in map, such as an empty
     * group list or null prefs, goes to the error callback and only gets logged.
     */
    private fun loadTemplateGroups(
        incomingTemplate: OneTemplateInfo?,
        incomingPicture: AlbumFile?,
        force: Boolean,
        groupId: String?,
        lastTemplateId: String?,
        updateTime: Long
    ) {
        Logger.instance.logInfo(TAG, "request work report templates")
        val source = repository.observeTemplates(force).let { if (incomingPicture != null) it.take(1) else it }
        val disposable = source
            .map { groups ->
                val lastGroupId = groupId ?: prefs!!.getString(SettingsStore.getCachedString(R.string.last_selected_work_report_group), "")
                val prevId = lastTemplateId ?: getLastTemplateId()
                // A caller's positive update time wins. Otherwise the stored one is used, 0 if
                // none. For example, with updateTime 0 and a stored value of 150, prevTime is 150.
                val prevTime = if (updateTime > 0) updateTime else prefs!!.getLong(SettingsStore.getCachedString(R.string.key_last_selected_work_report_template_update_time), 0L)
                Logger.instance.logDebug(
                    TAG,
                    "got group list with templateList, lastSelectedGroupId:$lastGroupId,lastSelectedTemplateId:$prevId"
                )

                // Prefer the stored group if it still has templates, otherwise fall back to the
                // first group with templates, then the first group. An empty group list makes
                // first() throw, and that only reaches the
                // error callback below.
                val target = groups.firstOrNull {
                    it.groupID == lastGroupId && it.templates.isNotEmpty()
                } ?: groups.firstOrNull { it.templates.isNotEmpty() } ?: groups.first()
                // setSelectedGroup clears isSelect on the previously published groups and persists
                // target's id, so only target stays flagged.
                target.isSelect = true
                this.setSelectedGroup(target)
                // The previous template is looked for only inside the chosen group.
                var selected: OneTemplateInfo? =
                    target.templates.firstOrNull { it.templateID == prevId }

                if (selected != null) {
                    // The template still exists but the server copy is newer. For example,
                    // prevTime 100 against lastUpdateTime 150 posts the hint. The hint needs a
                    // stored group id.
                    if (prevTime < selected.lastUpdateTime && !TextUtils.isEmpty(lastGroupId)) {
                        stringEventB.postValue("管理员修改了你正在使用的汇报模板，已为你自动更新")
                    }
                } else {
                    // The stored template is gone, so the group's first template is used. first()
                    // throws when the group has no templates, which can happen only when no group
                    // has any. The hint is posted only if an old id, a user id and a group id all
                    // exist.
                    selected = target.templates.first()
                    if (!TextUtils.isEmpty(prevId) &&
                        !TextUtils.isEmpty(WorkGroupManager.getInstance().getUserId()) &&
                        !TextUtils.isEmpty(lastGroupId)
                    ) {
                        stringEventB.postValue("管理员删除了你正在使用的汇报模板，请重新选择汇报模板")
                    }
                }

                selected.isSelect = true
                // An incoming template is applied only if it matches both id and update time. Its
                // template content then replaces the loaded one. If it is a system template, its
                // body list is assigned by reference to every system template in the group, so
                // they all share one body.
                if (incomingTemplate != null) {
                    if (incomingTemplate.templateID == selected.templateID &&
                        selected.lastUpdateTime == incomingTemplate.lastUpdateTime
                    ) {
                        incomingTemplate.template?.let { selected.template = it }
                        incomingTemplate.template?.takeIf { it.isSystemTemplate() }
                            ?.let { t ->
                                t.body?.let { b ->
                                    target.templates.forEach {
                                        val tpl = it.template
                                        if (tpl != null && tpl.isSystemTemplate()) tpl.body = b
                                    }
                                }
                            }
                    }
                } else if (incomingPicture != null) {
                    // Appends the picture to the selected template's model. This throws if the
                    // template has no content. Rows are not rebuilt here.
                    addMediaToTemplate(selected.template!!, incomingPicture)
                }
                // The message differs for one unsupported template versus several. isTipShown
                // keeps it to one post.
                if (repository.tipInfo.createdUnSupportedCount != 0 && !this.isTipShown) {
                    if (repository.tipInfo.createdUnSupportedCount == 1) {
                        stringEventC.postValue("管理员添加了" + repository.tipInfo.createdUnSupportedTemplateName + "模板，请升级版本查看")
                    } else {
                        stringEventC.postValue((
                            "管理员添加了[" + repository.tipInfo.createdUnSupportedTemplateName + "]等" +
                                repository.tipInfo.createdUnSupportedCount + "个模板，请升级版本查看"
                        ))
                    }
                    this.isTipShown = true
                }

                // Groups with no templates are kept only when the user's role there is a manager
                // role.
                groups.filter { g -> GroupRoleUtils.isManagerRole(g.groupRole) || g.templates.isNotEmpty() }.toList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map { cbGroupTemplateParentList ->
                combineGroupsLive.value = cbGroupTemplateParentList
            }
            .subscribe({
                // Must follow the publish above, because queryLastData reads
                // combineGroupsLive.value to check the last-used copy.
                queryLastData()
            }, { throwable ->
                Logger.instance.logDebug(TAG, "queryGroupListWithTemplateList error", throwable)
            })
        disposable.addTo(disposables)
    }


    /**
     * The row's place among the rows of its own kind, e.g. the third photo cell is 2.
     */
    fun getPositionInViewType(position: Int): Int {
        // Falls back to the raw position when no list is published, or when the position is past
        // its end.
        val items = contentListLive.value ?: return position
        val viewType = items.getOrNull(position)?.viewType ?: return position
        return items.subList(0, position).count { it.viewType == viewType }
    }

    fun getFormData(): JsonModelBaseData? {
        return formData
    }

    fun getTemplateContent(): String? {
        return templateContent
    }

    /**
     * A one-shot read. A true flag is reset to false, so a second call for the same id returns
     * false until the repository sets it again. Unknown ids return false.
     */
    fun isTemplateSelected(templateId: String): Boolean {
        val selected = repository.replacedTemplateIds[templateId] ?: false
        if (selected) {
            repository.replacedTemplateIds[templateId] = false
        }
        return selected
    }

    /**
     * Makes template the working model. It sets the global TimeSet.templateID, publishes its theme
     * with setValue (so it must run on the main thread), normalizes form content, recomputes every
     * image group's aspect ratios, and rebuilds the rows. The selection is saved to prefs even
     * when the template has no content.
     */
    fun selectTemplate(template: OneTemplateInfo) {
        this.selectedTemplate = template
        TimeSet.templateID = template.templateID
        val t = template.template
        if (t != null) {
            themeLiveData.value = themes[t.header.base_id]
            formData = t
            // Only for c006 form templates. An item with id 1000 and all-digit content has that
            // content replaced by formatDateValue's text, using the item's style. Every other
            // item's null content becomes an empty string.
            if (t.header.base_id == "c006") {
                t.header.form?.list?.forEach { formItem ->
                    formItem.list.forEach { formContentItem ->
                        if (formContentItem.id == 1000L) {
                            var content = formContentItem.content
                            if (org.apache.commons.lang3.StringUtils.isNumeric(content)) {
                                content = formatDateValue(
                                    t.header.base_id,
                                    content.toLong(), formContentItem.style
                                )
                            }
                            formContentItem.content = content
                        } else {
                            formContentItem.content = formContentItem.content ?: ""
                        }
                    }
                }
            }
            // Kept so resetBody can restore the original body later.
            templateContent = template.content
            t.body?.forEach { item ->
                if (item is ImageItem) {
                    fillImageTitle(item)
                }
            }
            Logger.instance.logDebug(TAG, "template $template is selected，convert raw data to data list for using")
            buildAdapterItems(t)
        }
        saveSelectedTemplate(template.templateID, template.lastUpdateTime)
    }

    /**
     * For c006, style 101 gives date plus time and style 103 the display date. Any other style
     * returns "". Other themes choose a format by id: c002 date, c003 and c005 date plus time,
     * c004 display date. Unknown ids give "". For example, ("c006", t, 102) returns "".
     */
    fun formatDateValue(themeId: String, date: Long, type: Int): String {
        var temp = ""
        if (themeId == "c006") {
            if (type == 101) {
                return CommonUtils.DateUtils2.getY_mm_dd_dot(date) + " " + CommonUtils.DateUtils2.formatTime(date)
            } else if (type == 103) {
                return CommonUtils.DateUtils2.formatDisplayDate(date)
            }
        } else {
            when (themeId) {
                "c002" -> temp = CommonUtils.DateUtils2.getY_mm_dd_dot(date)

                "c003", "c005" -> temp = CommonUtils.DateUtils2.getY_mm_dd_dot(date) + " " + CommonUtils.DateUtils2.formatTime(date)

                "c004" -> temp = CommonUtils.DateUtils2.formatDisplayDate(date)
            }

        }


        return temp
    }

    fun getThemeColorCount(themeId: String): Int {
        // Throws for any id missing from themes.
        return themes[themeId]!!.colorCount()
    }

    /**
     * False when no template is selected, unlike getBaseID, which then reports c001.
     */
    val isClassicTheme: Boolean
        get() = formData?.header?.base_id == "c001"

    fun setShowA4Line(showA4Line: Boolean) {
        prefs?.edit()?.putBoolean("showA4Line", showA4Line)?.apply()
    }

    /**
     * Defaults to false when nothing is stored or prefs is null.
     */
    val isShowA4Line: Boolean
        get() = prefs?.getBoolean("showA4Line", false) ?: false

    fun setShowLogo(showLogo: Boolean) {
        prefs?.edit()?.putBoolean("showLogo", showLogo)?.apply()
    }

    /**
     * Defaults to true when nothing is stored or prefs is null.
     */
    val isShowLogo: Boolean
        get() = prefs?.getBoolean("showLogo", true) ?: true

    private fun saveLastTemplateId(selectedTemplateId: String) {
        Throwable()
        // Stored under a key resolved from a string resource. getLastTemplateId and deleteTemplate
        // read this same entry.
        prefs!!.edit().putString(SettingsStore.getCachedString(R.string.last_selected_work_report_template), selectedTemplateId).apply()
    }

    private fun getLastTemplateId(): String {
        // Returns "" when nothing is stored. It throws if prefs is null.
        return prefs!!.getString(SettingsStore.getCachedString(R.string.last_selected_work_report_template), "") ?: ""
    }

    fun shouldShowGroupTemplateGuide(): Boolean {
        // True until dismissed. It is false when prefs is null, so the guide is not shown then.
        return prefs?.getBoolean("shouldShowGroupTemplateGuide", true) ?: false
    }

    fun dismissGroupTemplateGuide() {
        prefs?.edit()?.putBoolean("shouldShowGroupTemplateGuide", false)?.apply()
    }

    fun shouldShowNewImageLayoutGuide(): Boolean {
        // Same rule as the group template guide, under its own key.
        return prefs?.getBoolean("shouldShowNewImageLayoutGuide", true) ?: false
    }

    fun dismissNewImageLayoutGuide() {
        prefs?.edit()?.putBoolean("shouldShowNewImageLayoutGuide", false)?.apply()
    }

    /**
     * Type 0 is the last-used slot that saveLastData writes. On the IO dispatcher, the stored copy
     * is posted only if the published groups hold a template with the same id and the same update
     * time. Otherwise null is posted, so an outdated copy is never offered.
     */
    private fun queryLastData() {
        viewModelScope.launch(Dispatchers.IO) {
            val oneTemplateInfo = repository.getTemplatesByType(0).firstOrNull()

            if (oneTemplateInfo != null) {
                val cloudOneTemplateInfo =
                    combineGroupsLive.value?.flatMap { cbGroupTemplateParent -> cbGroupTemplateParent.templates }?.firstOrNull { it.templateID == oneTemplateInfo.templateID }
                if (cloudOneTemplateInfo != null && cloudOneTemplateInfo.lastUpdateTime == oneTemplateInfo.lastUpdateTime) {
                    // The JSON round trip gives observers a separate object from the one the
                    // repository returned.
                    val c = WorkReportDataProcessor.fromJsonString(WorkReportDataProcessor.serialize(oneTemplateInfo.template!!))
                    lastUsedDataLive.postValue(c)
                } else {
                    lastUsedDataLive.postValue(null)
                }
            } else {
                lastUsedDataLive.postValue(null)
            }
        }
    }

    /**
     * Runs on the single-thread scheduler so consecutive saves happen in call order. It stores a
     * copy of the selected template as the single last-used entry, then refreshes
     * lastUsedDataLive. It does nothing when no template or body is selected, and still reports
     * success.
     */
    fun saveLastData() {
        val disposable = Observable.just(0)
            .observeOn(Schedulers.single())
            .map { t ->
                selectedTemplate?.let { selectedTemplate ->
                    selectedTemplate.template?.let {
                        // deep copy of the current template via a JSON round trip
                        val targetTemplate = WorkReportDataProcessor.fromJsonString(WorkReportDataProcessor.serialize(it))

                        // Items with id 800 are cleared in the copy only. clearTimeImages treats
                        // their content as bitmap cache keys.
                        targetTemplate.header.form?.list?.forEach { formItem ->
                            formItem.list.forEach { formContentItem ->
                                if (formContentItem.id == 800L) {
                                    formContentItem.content = ""
                                }
                            }
                        }

                        // Built from the selected template's fields, with the JSON copy as its
                        // body.
                        val copyInfo = OneTemplateInfo(
                            selectedTemplate.type,
                            selectedTemplate.templateID,
                            selectedTemplate.templateTitle,
                            selectedTemplate.lastUpdateTime,
                            selectedTemplate.coverFile,
                            targetTemplate,
                            selectedTemplate.content
                        )
                        lastUsedProcessor.cacheLastUsedMedia(copyInfo)

                        // Deleting type 0 first keeps at most one last-used entry.
                        repository.deleteTemplatesByType(0)

                        val tempId = copyInfo.type
                        // Type 0 marks the entry for getTemplatesByType(0) in queryLastData. The
                        // original type is restored once the save returns.
                        copyInfo.type = 0
                        repository.saveOneTemplate(copyInfo, false)

                        copyInfo.type = tempId

                        queryLastData()
                    }
                }
                true
            }
            .subscribe({
                           Logger.instance.logDebug(TAG, "saveLastData success")
                       }, {
                           Logger.instance.logDebug(TAG, "saveLastData failed", it)
                       })

        disposable.addTo(disposables)
    }

    fun syncGroupTemplate() {
        // Copies the last-used header and body into the first group template whose id matches. It
        // then persists that group and template and reloads with it as the incoming template. It
        // returns quietly if either live value is unset or nothing matches.
        val data = lastUsedDataLive.value ?: return
        val templateParentList = combineGroupsLive.value ?: return
        templateParentList.forEach {
            val template = it.templates.firstOrNull { t ->
                t.templateID == data.id
            }
            if (template != null) {
                template.template?.apply {
                    // The header and body objects are assigned by reference, so the template and
                    // the last-used data share them.
                    this.header = data.header
                    this.body = data.body
                    saveSelectedGroup(it.groupID ?: "")
                    saveSelectedTemplate(template.templateID, template.lastUpdateTime)
                    loadTemplatesFor(template)
                }
                return
            }
        }
    }

    /**
     * Sends a collage edit click with the base id, template id, VIP state and group id to the log
     * service.
     */
    fun trackEditClick(clickItem: String, baseID: String, collageTemplateID: String?, groupID: String?) {
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "click_page_collage_edit",
            JsonBuilder()
//                 点击的操作按钮
                .put("clickItem", clickItem)
                .put("baseID", baseID)
                .put("collageTemplateID", collageTemplateID)
                .put("isVip", PersonalVipHelper.isVip)
                .put("groupID", groupID)
                .json
        )
    }

    fun trackLogoClick(clickItem: String, baseID: String, collageTemplateID: String?, groupID: String?, hasPic: Boolean) {
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "click_pop_collage_add_logo",
            JsonBuilder()
//                 点击的操作按钮
                .put("clickItem", clickItem)
                .put("baseID", baseID)
                .put("collageTemplateID", collageTemplateID)
                .put("isHasPic", hasPic)
                .put("groupID", groupID)
                .json
        )
    }

    fun trackGuideSwitch(baseID: String) {
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "show_pop_collage_guide_switch_typesetting",
            JsonBuilder()
                .put("baseID", baseID)
                .json
        )
    }

    fun trackSignClick(clickItem: String, collageTemplateID: String?, groupID: String?) {
        var collageTemplateID = collageTemplateID
        // A null id, or one containing c006, is reported as an empty string.
        if (collageTemplateID == null || collageTemplateID.contains("c006")) collageTemplateID = ""
        val service = ServiceLocator.getInstance(LogService::class.java)

        service.logEvent(
            "click_page_collage_sign",
            JsonBuilder()
//                 点击的操作按钮
                .put("clickItem", clickItem)
                .put("collageTemplateID", collageTemplateID)
                .put("groupID", groupID)
                .json
        )
    }

    fun trackSignModifyClick(clickItem: String, collageTemplateID: String?, groupID: String?) {
        var collageTemplateID = collageTemplateID
        // Same id rule as trackSignClick.
        if (collageTemplateID == null || collageTemplateID.contains("c006")) collageTemplateID = ""
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "click_pop_collage_modify_sign",
            JsonBuilder()
//                 点击的操作按钮
                .put("clickItem", clickItem)
                .put("collageTemplateID", collageTemplateID)
                .put("groupID", groupID)
                .json
        )
    }

    fun trackThemeColorClick(clickItem: String, collageTemplateID: String?, baseID: String) {
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "click_pop_collage_modify_theme_color",
            JsonBuilder()
                .put("clickItem", clickItem)
                .put("collageTemplateID", collageTemplateID)
                .put("baseID", baseID)
                .json
        )
    }

    fun trackTextClick(clickItem: String, hasText: Boolean) {
        val service = ServiceLocator.getInstance(LogService::class.java)
        service.logEvent(
            "click_page_collage_add_text",
            JsonBuilder()
                .put("clickItem", clickItem)
                .put("isHasText", hasText)
                .json
        )
    }

    fun trackThemeSwitch(clickItem: String, templateId: String? = null) {
        // Goes through Logger.logInfo with the event name as the tag, not through the log service.
        // baseID is filled only for "template" clicks. A null templateId falls back to
        // collageTemplateID.
        val baseId = if (clickItem == "template") getBaseID() else ""
        val templateId = templateId ?: collageTemplateID
        Logger.instance.logInfo(
            "collage_switch_theme", JsonBuilder()
            .put("clickItem", clickItem)
            .put("baseID", baseId)
            .put("collageTemplateID", templateId)
            .put("groupID", groupIdForTrack)
            .json.toString()
        )
    }

    fun buildTrackParams(): JsonBuilder {
        // Returned as a builder so callers can add their own fields before sending.
        val jsonBuilder = JsonBuilder()
        jsonBuilder.put("baseID", getBaseID())
        jsonBuilder.put("collageTemplateID", collageTemplateID)
        jsonBuilder.put("groupID", groupIdForTrack)
        return jsonBuilder
    }

    fun isPreviewStatus(): Boolean {
        return templateStatusLive.value == WorkReportTemplateStatus.PREVIEW
    }

    override fun onCleared() {
        super.onCleared()
        // Only subscriptions added with addTo are disposed here. Coroutines in viewModelScope are
        // cancelled by the lifecycle library.
        disposables.dispose()
    }

    fun getSelectedGroup(): CombineTemplateInfo? {
        return selectedGroup
    }

    /**
     * Clears isSelect on every currently published group before flagging this one. A group with a
     * null id is selected but not persisted.
     */
    fun setSelectedGroup(selectedGroup: CombineTemplateInfo) {

        combineGroupsLive.value?.forEach {
            it.isSelect = false
        }
        selectedGroup.isSelect = true
        this.selectedGroup = selectedGroup
        selectedGroup.groupID?.let { saveSelectedGroup(it) }
    }

    fun saveSelectedGroup(selectedGroupId: String) {
        Logger.instance.logDebug(TAG, "select groupId : $selectedGroupId")
        prefs!!.edit().putString(SettingsStore.getCachedString(R.string.last_selected_work_report_group), selectedGroupId).apply()
    }

    /**
     * The id and the update time are written in two separate edits. loadTemplateGroups later
     * compares the stored time with the server's lastUpdateTime.
     */
    fun saveSelectedTemplate(selectedTemplateId: String, updateTime: Long) {
        Logger.instance.logDebug(TAG, "select templateId : $selectedTemplateId")
        saveLastTemplateId(selectedTemplateId)
        prefs!!.edit().putLong(SettingsStore.getCachedString(R.string.key_last_selected_work_report_template_update_time), updateTime).apply()
    }

    fun getContentItems(): List<PuzzleAdapterItemData> = cachedItems

    fun getHeaderModel(): WorkReportHeaderModel? {
        // buildAdapterItems always puts the header first, so this is null only before the first
        // build or if row 0 is not a header model.
        val data = contentListLive.value?.get(0) ?: return null
        return data as? WorkReportHeaderModel
    }

    fun getCheckBeans(): ArrayList<WatermarkItem2> {
        // Empty when there is no header model.
        return getHeaderModel()?.toCheckBeanList() ?: arrayListOf()
    }

    fun getCachedMedia(): List<MediaModel> = cachedMedia

    fun hasBodyImage(): Boolean {
        // Scans every template in every published group, not just the selected one. It is true as
        // soon as any image group has media.
        combineGroupsLive.value?.forEach { group ->
            group.templates.forEach { info ->
                info.template?.body?.let { body ->
                    if (body.any { it is ImageItem && it.media.isNotEmpty() }) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Drops cached media whose local file is missing or empty. Sources starting with "http" are
     * skipped. Each dropped Media is also removed from its group, and in a system template a group
     * left empty is removed from the body. Aspect ratios and rows are rebuilt only if something
     * was dropped. For example, 5 cached with 2 missing leaves 3 and returns true.
     */
    fun removeMissingMedia(): Boolean {
        val size = cachedMedia.size
        cachedMedia.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val mediaModel = iterator.next()
                if (!mediaModel.media.src.startsWith("http")) {
                    val file = FileProxy(mediaModel.media.src)
                    if (!file.exists() || file.length() == 0L) {
                        iterator.remove()
                        mediaModel.mediaGroup.media.remove(mediaModel.media)
                        formData?.let {
                            if (it.isSystemTemplate() && mediaModel.mediaGroup.media.isEmpty()) {
                                Logger.instance.logDebug(TAG, "current template is system template, and media group is empty, delete this media group")
                                it.body?.remove(mediaModel.mediaGroup)
                            }
                        }
                    }
                }
            }
        }

        val despatch = size != cachedMedia.size
        if (despatch) {
            formData?.let {
                it.body?.forEach { item ->
                    if (item is ImageItem) {
                        fillImageTitle(item)
                    }
                }
                buildAdapterItems(it)
            }
        }
        return despatch
    }
    /**
     * Returns 0 for positions that have no entry.
     */
    fun getPositionFor(info: Int): Int = positionMap[info] ?: 0

    /**
     * Only when the group watermark type is 1. The cloud watermark id chooses the source: "20"
     * reads the selected project watermark, any other id reads the stored watermark. It returns ""
     * when there is no id, no content or no logo.
     */
    public fun getWatermarkLogoUrl(): String {
        var logoUrl = ""
        if (PrefsStore.WorkGroupSettings.getGroupWatermarkType() == 1) {
            val id: String? = PrefsStore.getCloudWaterMarkId()
            if (id != null) {
                Logger.instance.logDebug(TAG, "selected cloud watermark id is $id")
            } else {
                return logoUrl
            }
            var watermarkContent: WatermarkContent? = null
            if (id == "20") {
                watermarkContent = WaterMarkUtil.getSelectedProjectWaterMark()
            } else {
                watermarkContent = WatermarkDataProcessor.getInstance().readWatermark(id)
            }
            if (watermarkContent != null) {
                Logger.instance.logDebug(TAG, "getData() watermarkContent: $watermarkContent")
                if (watermarkContent.logo != null) {logoUrl = watermarkContent.logo.url }
            } else {
                return logoUrl
            }
        }
        return logoUrl
    }

    /**
     * Rebuilds the whole row list from data. The order is: header, custom rows, form rows, body
     * rows, then, for system templates, a trailing empty or add row. It refreshes cachedItems,
     * cachedMedia and positionMap along the way. Publishing uses setValue, so every caller must be
     * on the main thread.
     */
    private fun buildAdapterItems(data: JsonModelBaseData) {
        Logger.instance.logDebug(TAG, "convert JsonModelBaseData to List<PuzzleAdapterItemData>")
        // A header that already has a logo URL keeps it and records 2 as the first-logo flag.
        // Otherwise the watermark logo is tried.
        if (data.header?.logo != null && !TextUtils.isEmpty(data.header?.logo?.url)) {
            PrefsStore.setFirstWatermarkPuzzleLogo(2)
        } else {
            val logoUrl = getWatermarkLogoUrl()
            // Resource URIs are skipped. The URL and layout values are written only if header.logo
            // exists (each step is ?.). Brand colors are still fetched when it does not.
            if (!TextUtils.isEmpty(logoUrl) && !logoUrl.startsWith("android.resource")) {
                data.header?.logo?.url = logoUrl
                data.header?.logo?.switchStatus = true
                data.header?.logo?.gravity = 0
                data.header?.logo?.size = 40
                // Brand colors are extracted on a background thread and appended to the theme's
                // list on the main thread, skipping ones already listed. isBrandColorLoaded turns
                // true only when this finishes.
                viewModelScope.launch(Dispatchers.IO) {
                    val colors = BrandColorExtractor.getBrandColors(logoUrl)
                    launch(Dispatchers.Main) {
                        if (data.header?.theme!!.brandColorList == null) {
                            data.header?.theme!!.brandColorList = ArrayList()
                        }
                        colors.forEach { color ->
                            val hex = WorkReportUtils.colorToHex(color)
                            if (data.header?.theme!!.brandColorList?.contains(hex) != true) {
                                data.header?.theme!!.brandColorList?.add(hex)
                            }
                        }
                        isBrandColorLoaded = true
                    }
                }
            }
        }

        val list = ArrayList<PuzzleAdapterItemData>()
        val headerModel = WorkReportHeaderModel(data.header).apply {
            viewType = PuzzleAdapter.VIEW_TYPE_HEADER
        }
        list.add(headerModel)
        val customModels = WorkReportModelMapper.createCustomModels(headerModel.header)
        list.addAll(customModels)
        val formModels = WorkReportModelMapper.createFormModels(data.header, includeFormFields)
        list.addAll(formModels)

        // Counting starts past the header and its open custom items. Form rows are not counted.
        var position = headerModel.getOpenCustomItems().size + 1
        // line type per adapter position: 1/2 text, 3 media row, 4 media row with comment
        var lineType = 0
        val body = data.body
        for (index in body.indices) {
            val item = body[index]
            // Each body item records, at its first position, the line type left by the previous
            // rows.
            positionMap[position] = lineType
            Logger.instance.logDebug(TAG, "convert body:$item")
            when (item.id) {
                160 -> {
                    val textItem = item as TextItem
                    // A type-4 text becomes a title row bound to the next body item. That item
                    // must be an ImageItem, or the cast or the index throws.
                    if (textItem.type == 4) {
                        val title = textItem.title?.data ?: ""
                        val titleModel = WorkReportMediaTitleModel(title, WorkReportTemplateStatus.USE).apply {
                            viewType = PuzzleAdapter.VIEW_TYPE_IMAGE
                            type = textItem.type
                            titleItem = textItem
                            mediaGroup = data.body[index + 1] as ImageItem
                        }
                        list.add(titleModel)
                        lineType = 1
                    } else {
                        // Type 1 gives line type 1. Types 2 and 3 give 2.
                        lineType = if (textItem.type == 1) 1 else 2
                        val title = textItem.title?.data ?: ""
                        val content = textItem.content?.data ?: ""
                        val textModel = WorkReportTwoTextModel(title, content, data.isSystemTemplate(), WorkReportTemplateStatus.USE).apply {
                            viewType = PuzzleAdapter.VIEW_TYPE_TWO_TEXT
                            type = textItem.type
                        }
                        // Lets updateTextGroup find the TextItem this row came from.
                        textItemMap[textModel] = item
                        list.add(textModel)
                    }
                    position++
                }
                260 -> {
                    val imageItem = item as ImageItem
                    if (imageItem.media.isNotEmpty()) {
                        // Cells are laid out row-major. For example, with 3 columns, index 4 gets
                        // row 1 and column 1.
                        val column = PuzzleJsonHelper.getMediaColumn(imageItem)
                        val size = imageItem.media.size
                        var hasComment = false
                        imageItem.media.forEachIndexed { mediaIndex, media ->
                            if (mediaIndex != 0) {
                                positionMap[position] = lineType
                            }
                            val mediaModel = MediaModel(media, imageItem)
                            mediaModel.row = mediaIndex / column
                            mediaModel.column = mediaIndex % column
                            // The adapter position this cell will have once added.
                            mediaModel.position = list.size
                            // Matching by Media identity keeps the edited cell selected across
                            // rebuilds. The new MediaModel is posted in place of the stale one.
                            if (mediaModelLive.value?.media === media) {
                                media.inEdit = true
                                mediaModelLive.postValue(mediaModel)
                            } else {
                                media.inEdit = false
                            }
                            list.add(mediaModel)
                            // Updates the line type at each row start from the comments seen in
                            // the previous row. For example, with 2 columns and 4 media where
                            // media 1 has a comment, index 2 sets line type 4 and the final row
                            // sets 3.
                            if (column == 1 || size == 1 || (mediaIndex != 0 && mediaModel.column == 0)) {
                                lineType = if (hasComment) 4 else 3
                                hasComment = false
                            }
                            hasComment = hasComment || media.comment.isNotEmpty()
                            position++
                        }
                        lineType = if (hasComment) 4 else 3
                        // Non-system templates get an add-to-group row after each non-empty group.
                        // Empty groups produce no rows.
                        if (!data.isSystemTemplate()) {
                            val addModel = WorkReportMediaContinueAddModel(imageItem).apply {
                                viewType = PuzzleAdapter.VIEW_TYPE_ADD_TO_MEDIA_GROUP
                            }
                            list.add(addModel)
                            position++
                        }
                    }
                }
            }
        }

        if (data.isSystemTemplate()) {
            // Only the header, custom and form rows exist, so a placeholder row stands in for the
            // body.
            if (list.size == customModels.size + 1 + formModels.size) {
                Logger.instance.logDebug(TAG, "empty item")
                list.add(ItemPlaceHolder().apply {
                    viewType = PuzzleAdapter.VIEW_TYPE_EMPTY
                })
            } else {
                // The trailing add row targets the last group if the list ends with a media cell.
                // Otherwise it has no group.
                val last = list.last()
                if (last is MediaModel) {
                    Logger.instance.logDebug(TAG, "add item with mediaGroup")
                    list.add(WorkReportMediaContinueAddModel(last.mediaGroup).apply {
                        viewType = PuzzleAdapter.VIEW_TYPE_ADD
                    })
                } else {
                    Logger.instance.logDebug(TAG, "add item without mediaGroup")
                    list.add(WorkReportMediaContinueAddModel(null).apply {
                        viewType = PuzzleAdapter.VIEW_TYPE_ADD
                    })
                }
            }
        }

        // Derived only from the freshly built list, so the caches always match the last publish.
        cachedItems.clear()
        cachedItems.addAll(list.filter {
            it.viewType == PuzzleAdapter.VIEW_TYPE_PHOTO || it.viewType == PuzzleAdapter.VIEW_TYPE_TWO_TEXT
        })
        cachedMedia.clear()
        cachedMedia.addAll(cachedItems.filter { it.viewType == PuzzleAdapter.VIEW_TYPE_PHOTO }.map { it as MediaModel })
        contentListLive.value = list
    }

    /**
     * Converts each album file into a Media: media type 1 stays 1 and anything else becomes 0, and
     * the library source type becomes 0 and anything else 1. With no target group, a new group
     * with the default layout is appended to the body. Otherwise the files are appended to the
     * given group. Either way, ratios are recomputed and rows rebuilt. It throws if no template is
     * selected.
     */
    fun addMedia(item: ImageItem?, vararg rawMediaList: AlbumFile2) {
        Logger.instance.logDebug(TAG, "add item to mediaGroup:$item")
        val data = formData!!
        val mediaList = rawMediaList.map {
            Media(
                "",
                if (it.mediaType == 1) 1 else 0,
                0,
                it.width,
                it.height,
                if (it.sourceType == MediaItem.typeMedia) 0 else 1,
                it.path
            )
        }.toMutableList()
        if (item == null) {
            val mediaGroup = ImageItem(260, defaultLayout(), betterLayoutSwitch(), mediaList)
            fillImageTitle(mediaGroup)
            data.body.add(mediaGroup)
        } else {
            item.media.addAll(mediaList)
            fillImageTitle(item)
        }
        buildAdapterItems(data)
    }

    fun deleteMedia(media: MediaModel) {
        Logger.instance.logDebug(TAG, "delete media(${media.media}) from mediaGroup")
        // Found by identity, so an equal but different Media is not removed.
        val index = media.mediaGroup.media.indexOfFirst { it === media.media }
        if (index >= 0 && index < media.mediaGroup.media.size) {
            media.mediaGroup.media.removeAt(index)
        }
        val data = formData
        if (data != null) {
            // System templates drop a group once it is empty. Otherwise the group's ratios are
            // recomputed.
            if (data.isSystemTemplate() && media.mediaGroup.media.isEmpty()) {
                Logger.instance.logDebug(TAG, "current template is system template, and media group is empty, delete this media group")
                data.body.remove(media.mediaGroup)
            } else {
                fillImageTitle(media.mediaGroup)
            }
            buildAdapterItems(data)
        }
    }

    /**
     * from and to are positions in the published list. Only photo-to-photo moves change anything.
     * The two Media objects trade slots by identity, within a group or across groups. Each
     * affected group's ratios are then recomputed and the rows rebuilt. An out-of-range position
     * throws.
     */
    fun swapMedia(from: Int, to: Int) {
        Logger.instance.logDebug(TAG, "swap media,from $from to $to")
        val items = contentList.value ?: return
        val fromItem = items[from]
        val toItem = items[to]
        if (fromItem.viewType == PuzzleAdapter.VIEW_TYPE_PHOTO && toItem.viewType == PuzzleAdapter.VIEW_TYPE_PHOTO) {
            val data = formData ?: return
            val fromModel = fromItem as MediaModel
            val toModel = toItem as MediaModel
            val fromMedia = fromModel.media
            val toMedia = toModel.media
            val fromIndex = fromModel.mediaGroup.media.indexOfFirst { it === fromMedia }
            val toIndex = toModel.mediaGroup.media.indexOfFirst { it === toMedia }
            fromModel.mediaGroup.media[fromIndex] = toMedia
            toModel.mediaGroup.media[toIndex] = fromMedia
            fillImageTitle(fromModel.mediaGroup)
            if (fromModel.mediaGroup != toModel.mediaGroup) {
                fillImageTitle(toModel.mediaGroup)
            }
            buildAdapterItems(data)
        }
    }

    /**
     * Recomputes the group's aspect ratios with its column count and layout switch. It returns
     * true if any ratio changed.
     */
    fun fillImageTitle(mediaGroup: ImageItem): Boolean {
        return calculateAspectRatio(
            mediaGroup.media,
            PuzzleJsonHelper.getMediaColumn(mediaGroup),
            mediaGroup.betterLayoutSwitch
        )
    }

    /**
     * Works one row of column items at a time, so column must be at least 1. With betterLayout, a
     * row takes the smallest of max(0.75, width/height) over its sized media, with width and
     * height swapped at rotation 90 or 270. Without betterLayout, every row takes 0.75. For
     * example, 1200x800 and 600x800 give min(1.5, 0.75) = 0.75. A row with no sized media gets
     * 1000.
     */
    private fun calculateAspectRatio(list: List<Media>, column: Int, betterLayout: Boolean): Boolean {
        Logger.instance.logDebug(TAG, "calculate aspect ratio")
        var changed = false
        for (start in list.indices step column) {
            var minRatio = 1000f
            val end = Math.min(start + column, list.size)
            var targetRatio = 0.75f
            if (betterLayout) {
                for (i in start until end) {
                    val media = list[i]
                    if (media.imageHeight != 0 && media.imageWidth != 0) {
                        minRatio = Math.min(
                            minRatio,
                            if (media.rotate != 90 && media.rotate != 270) {
                                Math.max(0.75f, media.imageWidth.toFloat() / media.imageHeight)
                            } else {
                                Math.max(0.75f, media.imageHeight.toFloat() / media.imageWidth)
                            }
                        )
                    }
                }
                targetRatio = minRatio
            }
            for (i in start until end) {
                val oldRatio = list[i].aspectRatio
                list[i].aspectRatio = targetRatio
                if (oldRatio != targetRatio) {
                    changed = true
                }
            }
        }
        return changed
    }

    fun replaceMedia(current: MediaModel, albumFile: AlbumFile2) {
        // Changes the existing Media in place, so its identity is kept, along with the edit
        // selection. The rotation goes back to 0, and only size, type, source type and path
        // change.
        val media = current.media
        media.rotate = 0
        media.mediaType = if (albumFile.mediaType == 1) 1 else 0
        media.imageWidth = albumFile.width
        media.imageHeight = albumFile.height
        media.sourceType = if (albumFile.sourceType != MediaItem.typeMedia) 1 else 0
        media.src = albumFile.path
        fillImageTitle(current.mediaGroup)
        buildAdapterItems(formData!!)
    }

    /**
     * Recomputes the group's ratios only when a model is given and recalculate is true. It always
     * rebuilds, and throws if no template is selected.
     */
    fun refreshContent(model: MediaModel? = null, recalculate: Boolean = true) {
        if (recalculate && model != null) {
            fillImageTitle(model.mediaGroup)
        }
        buildAdapterItems(formData!!)
    }

    fun addTextGroup(title: String, content: String) {
        Logger.instance.logDebug(TAG, "add text group, title:$title content:$content")
        if (title.isEmpty() && content.isEmpty()) {
            return
        }
        // Both filled gives 3, content only gives 2, title only gives 1. A call with both empty is
        // ignored.
        val type = if (title.isNotEmpty() && content.isNotEmpty()) {
            3
        } else if (content.isNotEmpty()) {
            2
        } else {
            1
        }
        val item = TextItem(160, type, Text(title), Text(content))
        // Dropped when no template is selected.
        formData?.let {
            it.body.add(item)
            buildAdapterItems(it)
        }
    }

    /**
     * Writes an edited two-text row back to its TextItem. It returns quietly if no template is
     * selected or the row has no mapped item.
     */
    fun updateTextGroup(textModel: WorkReportTwoTextModel) {
        Logger.instance.logDebug(TAG, "update text group")
        val data = formData ?: return
        val item = textItemMap[textModel] ?: return
        if (data.body.firstOrNull { it == item } == null) {
            Logger.instance.logDebug(TAG, "map error, textGroup not in current jsonModel")
        }
        // In a system template, a row with an empty title and empty content removes its TextItem
        // from the body.
        if (data.isSystemTemplate()) {
            val title = textModel.titleText?.data ?: ""
            if (TextUtils.isEmpty(title)) {
                val content = textModel.contentText?.data ?: ""
                if (TextUtils.isEmpty(content)) {
                    data.body.remove(item)
                    buildAdapterItems(data)
                    return
                }
            }
        }
        // Written back only when a text differs. The Text objects are assigned by reference, and
        // the type is updated only in this case.
        if (item.title?.data != textModel.titleText?.data || item.content?.data != textModel.contentText?.data) {
            item.title = textModel.titleText
            item.content = textModel.contentText
            item.type = textModel.type
        }
        buildAdapterItems(data)
    }

    fun deleteTemplate(groupId: String, templateId: String, consumer: CoreConsumer<Int>) {
        // The stored last template id is cleared before the request, whatever its outcome.
        if (templateId == getLastTemplateId()) {
            saveLastTemplateId("")
        }
        WorkReportUtils.getService()?.deleteWorkReportTemplate(groupId, templateId)?.subscribe({ response ->
            Logger.instance.logInfo(TAG, "delete response is:" + response.data)
            // A non-200 code shows a network toast. A non-zero status gets showErrorStatus. On
            // success the local copy is deleted and the consumer gets 0.
            if (response.code != 200) {
                ToastUtils.showToastResId(R.string.network_error_try_again)
            } else if (response.data.status != 0) {
                showErrorStatus(response.data.status)
            } else {
                repository.deleteGroupTemplate(groupId, templateId)
                consumer.accept(0)
            }
        }, { throwable ->
            Logger.instance.logDebug(TAG, "deleteTemplate error", throwable)
            ToastUtils.showToastResId(R.string.network_error_try_again)
        })
    }

    fun createTemplate(
        groupId: String?,
        headerModel: WorkReportHeaderModel?,
        jsonModelBaseData: JsonModelBaseData,
        theme: PuzzleTemplateItem,
        callback: (String, Long) -> Unit
    ) {
        // Sends the serialized model with the theme's type name and the header title. On success
        // the callback gets the new template id and its create time.
        WorkReportUtils.getService()?.createWorkReportTemplate(
            groupId,
            theme.typeName,
            headerModel?.title(),
            WorkReportDataProcessor.serialize(jsonModelBaseData)
        )?.subscribe({ response ->
            if (response.code != 200) {
                ToastUtils.showToastResId(R.string.server_no_data)
            } else if (response.data.status != 0) {
                showErrorStatus(response.data.status)
            } else {
                val templateID = response.data.templateID
                val createTime = response.data.createTime
                Logger.instance.logInfo(TAG, "templateId:$templateID updateTime:$createTime")
                // Throws if the server returns no template id.
                callback(templateID!!, createTime)
            }
        }, { throwable ->
            Logger.instance.logDebug(TAG, "createTemplate error", throwable)
            ToastUtils.showToastResId(R.string.network_error_try_again)
        })
    }

    fun updateTemplate(
        groupId: String?,
        templateId: String?,
        headerModel: WorkReportHeaderModel?,
        jsonModelBaseData: JsonModelBaseData,
        consumer: CoreConsumer<Int>
    ) {
        WorkReportUtils.getService()?.updateWorkReportTemplate(
            groupId,
            templateId,
            headerModel?.title(),
            WorkReportDataProcessor.serialize(jsonModelBaseData)
        )?.subscribe({ response ->
            if (response.code != 200) {
                ToastUtils.showToastResId(R.string.server_no_data)
            } else if (response.data.status != 0) {
                showErrorStatus(response.data.status)
            } else {
                // Reached only when status is 0, so the consumer always receives 0.
                consumer.accept(response.data.status)
            }
        }, { throwable ->
            Logger.instance.logDebug(TAG, "updateTemplate error", throwable)
            ToastUtils.showToastResId(R.string.network_error_try_again)
        })
    }

    private fun showErrorStatus(status: Int) {
        // Statuses 2, 3 and 1000 map to toasts. Any other status shows nothing.
        when (status) {
            2 -> ToastUtils.showToastResId(R.string.server_forbidden)
            3 -> ToastUtils.showToastResId(R.string.server_no_data)
            1000 -> ToastUtils.showToastResId(R.string.server_template_not_exist)
        }
    }

    fun refreshGroup(groupId: String) {
        // An empty group id does nothing. Otherwise the group's red report state is updated for
        // the stored user, and cloud templates are fetched again.
        if (!TextUtils.isEmpty(groupId)) {
            val templateRepository = repository
            val userId = PrefsStore.WorkGroupSettings.getWechatUserId()
            templateRepository.updateRedReport(userId, groupId)
            repository.fetchCloudTemplates()
        }
    }

    fun updateLocalTemplate(one: OneTemplateInfo, force: Boolean) {
        repository.saveOneTemplateAsync(one, force)
    }

    /**
     * Row 0 is cast to the header model, so a list without a header first throws. After the
     * update, the selected template is saved locally with force set, and the rows are rebuilt.
     */
    fun updateHeader(list: List<WatermarkItem2>) {
        Logger.instance.logDebug(TAG, "update header and customInfo")
        val items = contentListLive.value ?: return
        (items[0] as WorkReportHeaderModel).updateHeaderModel(list)
        selectedTemplate?.let { updateLocalTemplate(it, true) }
        formData?.let { buildAdapterItems(it) }
    }

    /**
     * Inserts a picture arriving with a reload. A non-system template appends it to its first
     * id-260 group. If that group is not an ImageItem, nothing is added. With no such group, an
     * error event is posted. A system template gets a new group instead. Rows are not rebuilt
     * here.
     */
    private fun addMediaToTemplate(data: JsonModelBaseData, file: AlbumFile) {
        val media = Media("", if (file.mediaType == 1) 1 else 0, 0, file.width, file.height, 0, file.path)
        if (!data.isSystemTemplate()) {
            val item = data.body.firstOrNull { it.id == 260 }
            if (item != null) {
                if (item is ImageItem) {
                    item.media.add(media)
                    fillImageTitle(item)
                }
                return
            }
            stringEventA.postValue("当前模板不支持插入图片")
            return
        }
        val mediaGroup = ImageItem(260, defaultLayout(), betterLayoutSwitch(), listOf(media).toMutableList())
        fillImageTitle(mediaGroup)
        data.body.add(mediaGroup)
    }

    private fun defaultLayout(): Int = PuzzleEditSheet.loadStyle()

    private fun betterLayoutSwitch(): Boolean = isBetterLayout()

    fun getLastSelectedGroupId(): String? {
        // Returns "" when nothing is stored. It throws if prefs is null.
        return prefs!!.getString(SettingsStore.getCachedString(R.string.last_selected_work_report_group), "")
    }

    fun getSelectedTemplate(): OneTemplateInfo? {
        return selectedTemplate
    }

    /**
     * Empties the body. A non-system template then gets its original body back by parsing
     * templateContent. A system template stays empty and shows the placeholder row.
     */
    fun resetBody() {
        val data = formData ?: return
        data.body.clear()
        if (!data.isSystemTemplate()) {
            templateContent?.let {
                data.body.addAll(WorkReportDataProcessor.fromJsonString(it).body)
            }
        }
        buildAdapterItems(data)
    }

    fun setBetterLayout(betterLayout: Boolean) {
        this.betterLayout = betterLayout
    }

    fun isBetterLayout(): Boolean {
        return betterLayout
    }

    public fun getBaseID(): String {
        // Defaults to c001 when no template is selected.
        return formData?.header?.base_id ?: "c001"
    }

    val collageTemplateID: String
        get() {
            // Reports the model's id only for selected templates of type 1 or 2. Every other case
            // reports "".
            return if (selectedTemplate?.type == 1 || selectedTemplate?.type == 2) formData?.id ?: "" else ""
        }

    val groupIdForTrack: String
        get() {
            // Type 1 reports "0", type 2 reports the stored group id, anything else "".
            if (selectedTemplate?.type == 1) {
                return "0"
            } else if (selectedTemplate?.type == 2) {
                return prefs!!.getString(SettingsStore.getCachedString(R.string.last_selected_work_report_group), "") ?: ""
            } else {
                return ""
            }
        }

    fun clearTimeImages() {
        // For each form item with id 800 and non-empty content, the content's bitmap is evicted
        // from the cache and the content cleared.
        formData?.header?.form?.list?.forEach { formItem ->
            formItem.list.forEach { item ->
                if (item.id == 800L && !TextUtils.isEmpty(item.content)) {
                    BitmapCache.clearBitmapCache(item.content)
                    item.content = ""
                }
            }
        }
    }

    fun findDefaultTemplate(
        templateList: List<CombineTemplateInfo>,
        consumer: CoreConsumer<Pair<String, OneTemplateInfo?>>
    ) {
        // An empty list gets ("", null).
        if (templateList.isEmpty()) {
            consumer.accept(Pair("", null))
            return
        }
        // Groups of type 1 are ignored. Both checks run, so the consumer can get two pairs: first
        // an empty managed group with no template, then the first group that has templates, paired
        // with its first template.
        val emptyManagedGroups = templateList.filter {
            GroupRoleUtils.isManagerRole(it.groupRole) && it.templates.isEmpty() && it.type != 1
        }
        if (emptyManagedGroups.isNotEmpty()) {
            emptyManagedGroups[0].groupID?.let { consumer.accept(Pair(it, null)) }
        }
        val groupsWithTemplates = templateList.filter { it.templates.isNotEmpty() && it.type != 1 }
        if (groupsWithTemplates.isNotEmpty()) {
            val group = groupsWithTemplates[0]
            group.groupID?.let { consumer.accept(Pair(it, group.templates[0])) }
        }
        // If neither kind of group exists, the consumer gets ("", null).
        if (emptyManagedGroups.isEmpty() && groupsWithTemplates.isEmpty()) {
            consumer.accept(Pair("", null))
        }
    }

    /**
     * Exposed to Java callers as getLabelMap.
     */
    @JvmName("getLabelMap")
    fun getLabels(): Map<Int, PuzzleLabel> = labels

    /**
     * The cover of a system template's theme in the template strip, as the style chooser shows
     * it; unknown ids get the empty theme's.
     */
    fun getSystemCoverRes(baseId: String): Int = when (baseId) {
        "c001" -> R.drawable.selector_puzzle_theme_empty
        "c002" -> R.drawable.selector_puzzle_theme_work_report
        "c003" -> R.drawable.selector_puzzle_theme_supervision
        "c004" -> R.drawable.selector_puzzle_theme_red_title
        "c005" -> R.drawable.selector_puzzle_theme_compare
        else -> R.drawable.selector_puzzle_theme_empty
    }

}
