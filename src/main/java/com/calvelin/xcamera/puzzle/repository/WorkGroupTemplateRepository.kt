/*
 * Keeps work-report templates stored through the DAOs from StoreLocator in step with the server,
 * and serves them as grouped lists. Cloud responses first pass through filterUnsupportedTemplates,
 * which prunes or swaps templates and records the results in replacedTemplateIds and tipInfo. They
 * then pass through writeTemplatesToDb, which rewrites the group records and the template rows of
 * types 1 and 2. Reads go through queryLocalTemplates, which puts a fixed first group of type 1
 * and type 3 templates ahead of the stored type 2 groups; on the way, querySystemTemplates
 * realigns the type 3 rows with WorkReportDataProcessor.loadSystemTemplates. observeTemplates and
 * fetchCloudTemplates run this work on Schedulers.single, so DB reads and writes from those
 * streams happen on one thread, one after another.
 */
package com.calvelin.xcamera.puzzle.repository

import com.calvelin.android.framework.log.StoreLocator
import android.text.TextUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.puzzle.WorkReportDataProcessor
import com.calvelin.xcamera.puzzle.model.BodyItem
import com.calvelin.xcamera.puzzle.model.CombinationCloudTemplates
import com.calvelin.xcamera.puzzle.model.CombineTemplateInfo
import com.calvelin.xcamera.puzzle.model.JsonModelBaseData
import com.calvelin.xcamera.puzzle.model.OneTemplateInfo
import com.calvelin.xcamera.puzzle.model.checkAndFixSelf
import com.calvelin.xcamera.puzzle.utils.WorkReportUtils
import com.calvelin.xcamera.room.dao.WorkGroupReportTemplateTypeDao
import com.calvelin.xcamera.room.dao.WorkReportOneTemplateDao
import com.calvelin.xcamera.room.entity.SyncRecordEntity
import com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity
import com.calvelin.xcamera.ui.workspace.sites.ui.choosesite.ResponseThrowable
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class WorkGroupTemplateRepository {

    // 存放（旧）一些不可用的模板（在本地已有旧模板，但是从服务端返回的新模板不可用），key是templateID
    val replacedTemplateIds = mutableMapOf<String /*templateID*/, Boolean>()

    // 用于存放新建的不支持的提示信息
    val tipInfo = GroupTemplateTipInfo("", 0, "")

    data class GroupTemplateTipInfo(
            var latestCreated: String?,
            // 本次创建不支持的模板数量
            var createdUnSupportedCount: Int,
            // 本次创建不支持的模板名字
            var createdUnSupportedTemplateName: String?
    )

    /**
     * Both cloud calls, the template list request and the red-report update, go through this one
     * instance.
     */
    private val netWorkService: NetWorkServiceKt = NetWorkServiceImplKt()

    init {
        // Runs the bundled system template load when the repository is constructed;
        // querySystemTemplates calls the same loader again when it compares and rewrites the type
        // 3 rows.
        WorkReportDataProcessor.loadSystemTemplates()
    }

    /**
     * Builds every list that observers receive. Index 0 is always a fixed entry of type 1, and
     * each stored type 2 group record follows in DAO order. Group records reuse SyncRecordEntity
     * fields, read back here as type (retryCount), group ID (name), group name (path), role
     * (status) and new-template count (timestamp), mirroring writeTemplatesToDb.
     */
    private fun queryLocalTemplates(): List<CombineTemplateInfo> {
        Logger.logInfo(TAG, "queryFromDb")
        Logger.logDebug(TAG, Thread.currentThread().name)
        val queryFromDb = mutableListOf<CombineTemplateInfo>()
        val groupDao = StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java)

        // Cloud templates of type 1 land in the same type 1 rows that queryMyTemplates reads, so
        // they appear in this first entry. Only type 2 group records are listed separately below.
        queryFromDb.add(CombineTemplateInfo(1, "", "我的模板", -1, 0L, mutableListOf<OneTemplateInfo>().also {
            it.addAll(queryMyTemplates())
            it.addAll(querySystemTemplates())
        }))

        groupDao.getByTemplateType(2)?.forEach {
            val templates = mutableListOf<OneTemplateInfo>()
            // The record is fetched again by its own name. A group whose record is gone or whose
            // name is empty is left out of the result entirely, together with its templates.
            val groupTable = StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).getByGroupId(it.name)
            if (groupTable != null && !TextUtils.isEmpty(groupTable.name)) {
                val templatesOneGroup = StoreLocator.getService(WorkReportOneTemplateDao::class.java).getByGroupId(groupTable.name)
                // Entities that createOneTemplate cannot build are skipped. For the rest,
                // rawDataObject is parsed from rawContent, which writeTemplatesToDb set from the
                // filtered cloud content.
                templatesOneGroup.forEach { oneGroup ->
                    WorkReportUtils.createOneTemplate(oneGroup)?.let { oneTemplate ->
                        oneTemplate.rawDataObject = WorkReportDataProcessor.fromJsonString(
                                oneGroup.rawContent)
                        templates.add(oneTemplate)
                    }
                }
                queryFromDb.add(CombineTemplateInfo(it.retryCount, it.name, it.path, it.status, it.timestamp, templates))
            }
        }
        return queryFromDb
    }

    /**
     * Refreshes the DB from the cloud and returns nothing. On status 0 it filters and writes; any
     * other status is dropped silently, and request errors are only logged.
     */
    fun fetchCloudTemplates() {
        netWorkService.requestWorkReportTemplates().observeOn(Schedulers.single()).doOnSuccess {
            val templates = it.data
            if (templates?.status == 0) {
                Logger.logInfo(TAG, "queryFromCloud success")
                // The cast assumes the response list is mutable, because filtering removes and
                // replaces entries in place before they are written.
                filterUnsupportedTemplates(templates.combinationTemplates as MutableList<CombineTemplateInfo>)
                writeTemplatesToDb(templates)
            }
        }.subscribe({ }, { e -> Logger.logInfo(TAG, "queryFromCloud error $e") })
    }

    /**
     * 给模板体附加模板id
     */
    private fun injectTemplateId(content: String?, templateId: String): String {
        // Parses the body as a JSON object and sets its "id" key, overwriting any existing value:
        // content {"a":1} with ID "t7" becomes {"a":1,"id":"t7"}. Malformed content throws, and
        // filterUnsupportedTemplates catches that for each template separately.
        val json = JSONObject(content)
        json.put("id", templateId)
        return json.toString()
    }


    /**
     * 获取模板列表
     * @param ignoreOnError 网络请求错误时候直接返回本地的数据，否则把本地模板数据返回。
     */
    fun observeTemplates(ignoreOnError: Boolean): Observable<List<CombineTemplateInfo>> =
            netWorkService.requestWorkReportTemplates()
                    .observeOn(Schedulers.single())
                    .map {
                        // Status 0 means a usable response: groups are filtered and persisted
                        // before the DB is read back. The emitted list therefore always comes from
                        // the DB, never from the response object itself.
                        val templates = it.data
                        if (templates?.status == 0) {
                            Logger.logInfo(TAG, "queryFromCloud success")
                            filterUnsupportedTemplates(templates.combinationTemplates as MutableList<CombineTemplateInfo>)
                            writeTemplatesToDb(templates)
                        } else if (!ignoreOnError) {
                            // A non-zero status becomes an error only when errors are not ignored.
                            // With ignoreOnError it falls through, and the current DB content is
                            // returned.
                            throw ResponseThrowable(it)
                        }

                        // Index 1 is the first stored group after the fixed entry at index 0.
                        // Red-report mode is set only when the response explicitly has
                        // hasReadGroupWorkReport false; true or missing data gives false. With no
                        // groups stored, getOrNull yields null and nothing is set.
                        return@map queryLocalTemplates().apply {
                            val template = this.getOrNull(1)
                            template?.isRedReportMode =
                                    !(it.data?.hasReadGroupWorkReport ?: true)
                        }
                    }
                    .toObservable()
                    // 不忽略异常时，先返回一份本地数据
                    .run {
                        // With ignoreOnError false, the subscriber first gets the local list, then
                        // the refreshed list or the ResponseThrowable. startWith sits before the
                        // repair map below, so both emissions pass through it.
                        if (!ignoreOnError) {
                            startWith(Observable.create<List<CombineTemplateInfo>> {
                                it.onNext(queryLocalTemplates())
                                it.onComplete()
                            }.subscribeOn(Schedulers.single()))
                        } else {
                            this
                        }
                    }
                    // 再一次兜底排错
                    .map {
                        // Each emitted list is repaired in place. A null body becomes an empty
                        // list so consumers can iterate it, and every header runs checkAndFixSelf.
                        // When the template itself is null, both steps are skipped.
                        it.forEach { combine ->
                            combine.templates.forEach { oneTemplate ->

                                if (oneTemplate.template?.body == null) {
                                    oneTemplate.template?.body = ArrayList()
                                }

                                oneTemplate.template?.header?.let {
                                    it.checkAndFixSelf()
                                }
                            }

                            // 删除系统模板自定义部分
                            if (combine.type == 1) {
                                // Within the type 1 entry, every system template gets this one
                                // shared empty list as its body, so any stored body content of
                                // those templates is hidden from consumers.
                                val emptyBodyList = ArrayList<BodyItem>()
                                combine.templates.forEach { itemTemplate ->
                                    val template = itemTemplate.template
                                    if (template?.isSystemTemplate() == true) {
                                        template.body = emptyBodyList
                                    }
                                }
                            }
                        }
                        it
                    }
                    // 如果忽略异常，就直接返回本地数据
                    .run {
                        // With ignoreOnError true, any upstream error, from the request or from
                        // the map steps, is replaced by a fresh local read. This fallback joins
                        // after the repair map, so its list is emitted without those repairs.
                        if (ignoreOnError) {
                            onErrorResumeNext(Observable.create<List<CombineTemplateInfo>> {
                                it.onNext(queryLocalTemplates())
                                it.onComplete()
                            }.subscribeOn(Schedulers.single()))
                        } else {
                            this
                        }
                    }

    /**
     * Rewrites the group and template tables from a filtered response; a null combinationTemplates
     * leaves everything untouched. Groups of types other than 1 and 2 are not stored, and template
     * rows of type 3 are kept.
     */
    private fun writeTemplatesToDb(templates: CombinationCloudTemplates) {
        Logger.logInfo(TAG, "write to template DB")
        val combinationTemplates = templates.combinationTemplates
        if (null != combinationTemplates) {
            val dbTemplates = mutableListOf<WorkReportOneTemplateEntity>()
            val dbGroups = mutableListOf<SyncRecordEntity>()
            // All group records are cleared, including the type 3 record written by
            // querySystemTemplates, which is not rewritten here. Only the type 1 and type 2 groups
            // of this response are inserted back.
            StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).deleteAll()

            combinationTemplates.filter { it.type == 2 || it.type == 1 }
                    .forEach { combinationTemplate ->
                        val groupEntity = SyncRecordEntity()
                        // The group is stored in a SyncRecordEntity by reusing its fields;
                        // queryLocalTemplates reads them back in the same mapping.
                        groupEntity.name = combinationTemplate.groupID
                        groupEntity.retryCount = combinationTemplate.type
                        groupEntity.path = combinationTemplate.groupName
                        groupEntity.status = combinationTemplate.groupRole
                        groupEntity.timestamp = combinationTemplate.groupNewTemplateCount
                        dbGroups.add(groupEntity)

                        combinationTemplate.templates?.forEach { oneTemplateInfo ->
                            Logger.logInfo(TAG, "response template info = $oneTemplateInfo")
                            val newGroupEntity = WorkReportOneTemplateEntity()
                            newGroupEntity.lastUpdateTime = oneTemplateInfo.lastUpdateTime
                            newGroupEntity.content = oneTemplateInfo.content
                            newGroupEntity.groupId = combinationTemplate.groupID
                            newGroupEntity.templateTitle = oneTemplateInfo.templateTitle
                            newGroupEntity.templateId = oneTemplateInfo.templateID
                            newGroupEntity.templateType = combinationTemplate.type
                            newGroupEntity.rawContent = oneTemplateInfo.content

                            // The lookup keys on the template's type, which
                            // filterUnsupportedTemplates has already set to the group type. It
                            // runs before the deletes below, so it still sees the rows from the
                            // previous sync.
                            val oldGroupEntity = StoreLocator.getService(WorkReportOneTemplateDao::class.java).getByTemplateIdAndType(oneTemplateInfo.templateID,
                                    oneTemplateInfo.type)
                            Logger.logInfo(TAG, "old group template entity $oldGroupEntity, " + "new group template entity $newGroupEntity")
                            if (null != oldGroupEntity) {
                                // An equal lastUpdateTime keeps the stored row, content included.
                                // A template swapped in by filterUnsupportedTemplates carries the
                                // stored lastUpdateTime, so it also keeps the old row here.
                                if (oldGroupEntity.lastUpdateTime == newGroupEntity.lastUpdateTime) {
                                    Logger.logDebug(TAG, "group template is not updated, save old entity")
                                    // 如果数据不更新，用老的模板
                                    oldGroupEntity.id = 0
                                    dbTemplates.add(oldGroupEntity)
                                } else {
                                    Logger.logDebug(TAG, "group template has updated, save new entity")
                                    dbTemplates.add(newGroupEntity)
                                }
                            } else {
                                Logger.logDebug(TAG, "no old entity, save new entity")
                                dbTemplates.add(newGroupEntity)
                            }
                        }
                    }

            StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).insertAll(dbGroups)
            // These deletes run after all old rows have been read above. Types 1 and 2 are
            // replaced as a whole, so any template missing from the response disappears locally,
            // including type 1 rows saved through saveOneTemplate.
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateType(2)
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateType(1)
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).insertAll(dbTemplates)
        }
    }

    /**
     * 写一份模板到数据库
     */
    fun saveOneTemplateAsync(one: OneTemplateInfo, draft: Boolean) {
        // Runs saveOneTemplate on Schedulers.single and emits no item, only completion. The call
        // returns before the write happens.
        Observable.create<OneTemplateInfo> {
            saveOneTemplate(one, draft)
            it.onComplete()
        }.subscribeOn(Schedulers.single()).subscribe()
    }

    /**
     * 写一份模板到数据库
     */
    fun saveOneTemplate(one: OneTemplateInfo, draft: Boolean) {
        Logger.logInfo(TAG, "save one template $one")
        // A true result from isValidTemplate aborts the save with a toast;
        // filterUnsupportedTemplates treats the same true result as marking a template
        // unsupported.
        if (WorkReportDataProcessor.isValidTemplate(one.template, null)) {
            Logger.logFatal(TAG, "template error ${one.template}")
            ToastUtils.showCustomToast("模板保存失败")
            return
        }
        // Types 0, 1 and 3 are written; any other type, such as the cloud group type 2, is written
        // only when draft is true.
        if (one.type == 1 || one.type == 3 || one.type == 0 || draft) {
            // An existing row with the same ID and type is updated in place; otherwise a new
            // entity is filled. rawContent is not set here, so an updated row keeps its earlier
            // rawContent.
            val entity = StoreLocator.getService(WorkReportOneTemplateDao::class.java).getByTemplateIdAndType(one.templateID, one.type) ?: WorkReportOneTemplateEntity()
            entity.templateId = one.templateID
            entity.lastUpdateTime = one.lastUpdateTime
            entity.templateTitle = one.templateTitle
            entity.templateType = one.type
            val template = one.template
            if (template != null) {
                try {
                    // In draft mode only the header of the stored content is replaced, and the
                    // stored body is kept. If the stored content cannot be parsed or serialized,
                    // the catch below returns without writing anything.
                    if (draft) {
                        // 只更新已存模板的表头
                        val old = WorkReportDataProcessor.fromJsonString(entity.content)
                        old.header = one.template!!.header
                        entity.content = WorkReportDataProcessor.serialize(old)
                    } else {
                        // 将这份模板写入DB
                        entity.content = WorkReportDataProcessor.serialize(template)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.logInfo(TAG, "exception template = $one")
                    return
                }
            }
            // Also reached when template is null; in that case only the ID, time, title and type
            // are written.
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).insert(entity)
            Logger.logInfo(TAG, "saveOneTemplate complete")
        }
    }

    /**
     * 查询系统模板列表
     * 如果数据库没有模板，储存要更新的模板
     * 如果数据库有模板，和返回的模板类别进行更新
     */
    private fun querySystemTemplates(): List<OneTemplateInfo> {
        // Returns the type 3 templates and keeps their rows aligned with the bundled list. For
        // example, bundled IDs [a, b] with stored [a, b] in that order return the stored rows as
        // they are. Stored [b, a] or [a] counts as changed.
        val info = mutableListOf<OneTemplateInfo>()
        val systemTemplatesEntities = StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.getByTemplateType(3)
        if (!systemTemplatesEntities.isNullOrEmpty()) {
            val originTemplates = WorkReportDataProcessor.loadSystemTemplates()
            // or用来判定数据库中是否已有变化
            val equalsStatus = (originTemplates.size != systemTemplatesEntities.size) || (originTemplates.indices.any { originTemplates[it].id != systemTemplatesEntities[it].templateId })
            if (!equalsStatus) {
                systemTemplatesEntities.forEach {
                    WorkReportUtils.createOneTemplate(it)?.let { template -> info.add(template) }
                }
                return info
            }
            // 将DB数据库的模板类别替换为最新的
            Logger.logInfo(TAG, "system templates from data base size = ${systemTemplatesEntities.size}")
            // 储存更新类别之后所有新的模板
            val addAllTemplates = mergeSystemTemplates(originTemplates, systemTemplatesEntities)
            addAllTemplates.forEach {
                // Keys are reset to 0 because all type 3 rows are deleted and these are inserted
                // again as new rows. The returned list is built before that delete and insert run.
                it.id = 0
                WorkReportUtils.createOneTemplate(it)?.let { template -> info.add(template) }
            }
            // 先删除系统模板之后，插入新的系统模板
            StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.deleteByTemplateType(3)
            StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.insertAll(addAllTemplates)
        } else {
            // 本地数据库中没有模板，直接写入系统模板
            val templates = WorkReportDataProcessor.loadSystemTemplates()
            templates.forEach { jsonModelBaseData ->
                val content = WorkReportDataProcessor.serialize(jsonModelBaseData)
                val oneTemplateInfo = OneTemplateInfo(3, jsonModelBaseData.id, "", 0L, "", jsonModelBaseData, content)
                info.add(oneTemplateInfo)
                val newGroupEntity = WorkReportOneTemplateEntity()
                newGroupEntity.lastUpdateTime = 0L
                newGroupEntity.content = content
                newGroupEntity.groupId = ""
                newGroupEntity.templateTitle = ""
                newGroupEntity.templateId = jsonModelBaseData.id
                newGroupEntity.templateType = 3
                StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.insert(newGroupEntity)
            }

            // A group record whose retryCount, read as type by queryLocalTemplates, is 3 is added
            // alongside. writeTemplatesToDb later removes it through deleteAll.
            val groupEntity = SyncRecordEntity()
            groupEntity.name = ""
            groupEntity.retryCount = 3
            groupEntity.path = ""
            groupEntity.status = 0
            groupEntity.timestamp = 0L
            StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).insert(groupEntity)

        }
        return info
    }

    /**
     * For each bundled template, the last stored entity with an equal templateId replaces the
     * fresh entity, so duplicate stored rows collapse to one. A null templates list gives an empty
     * result.
     */
    private fun mergeSystemTemplates(templates: List<JsonModelBaseData>?, templatesFromData: List<WorkReportOneTemplateEntity>?): MutableList<WorkReportOneTemplateEntity> {
        val addAllTemplates = mutableListOf<WorkReportOneTemplateEntity>()
        templates?.forEach { jsonModelBaseData ->
            val content = WorkReportDataProcessor.serialize(jsonModelBaseData)
            var newGroupEntity = WorkReportOneTemplateEntity()
            newGroupEntity.lastUpdateTime = 0L
            newGroupEntity.content = content
            newGroupEntity.groupId = ""
            newGroupEntity.templateTitle = ""
            newGroupEntity.templateId = jsonModelBaseData.id
            newGroupEntity.templateType = 3
            templatesFromData?.forEach {
                if (it.templateId.equals(newGroupEntity.templateId)) {
                    Logger.logInfo(TAG, "mergeSystemTemplates templateEntity = $newGroupEntity")
                    newGroupEntity = it
                }
            }
            addAllTemplates.add(newGroupEntity)
        }
        return addAllTemplates
    }

    /**
     * 查询我的自定义模板列表
     */
    private fun queryMyTemplates(): List<OneTemplateInfo> {
        // Reads every type 1 row, including templates of cloud type 1 groups, and attaches
        // rawDataObject parsed from each row's rawContent.
        val info = mutableListOf<OneTemplateInfo>()
        val templates = StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.getByTemplateType(1)
        templates?.forEach { one ->
            WorkReportUtils.createOneTemplate(one)?.let { oneTemplate ->
                oneTemplate.rawDataObject = WorkReportDataProcessor.fromJsonString(one.rawContent)
                info.add(oneTemplate)
            }
        }
        return info
    }

    fun deleteGroupTemplate(groupId: String, templateId: String) {
        // Removes only template rows; the group record stays.
        StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateIdAndGroupId(groupId, templateId)
    }

    // 过滤不支持的模板
    private fun filterUnsupportedTemplates(templates: MutableList<CombineTemplateInfo>) {
        // Works in place on the response list. Only groups of type 1 and 2 are checked, and other
        // groups pass through unchanged. replacedTemplateIds is cleared first, while tipInfo keeps
        // counting from earlier calls.
        val templateIterator = templates.iterator()
        replacedTemplateIds.clear()
        while (templateIterator.hasNext()) {
            val next = templateIterator.next()
            if (next.type == 2 || next.type == 1) {
                // A group whose templates list is null is removed from the response, so
                // writeTemplatesToDb never stores it.
                if (next.templates == null) {
                    Logger.logInfo(TAG, "templates is empty  remove $next")
                    templateIterator.remove()
                    continue
                }
                // A list iterator is needed because unsupported templates may be replaced through
                // set as well as removed.
                val groupTemplateIterator = (next.templates as MutableList<OneTemplateInfo>).listIterator()
                while (groupTemplateIterator.hasNext()) {
                    val template = groupTemplateIterator.next()
                    // 模板类型与所在分组一致
                    template.type = next.type

                    // The type assignment just above matters, because the DB lookup below and the
                    // one in writeTemplatesToDb both key on it. Templates with null or empty
                    // content are dropped.
                    if (TextUtils.isEmpty(template.content)) {
                        Logger.logInfo(TAG, "content is empty  remove $template")
                        groupTemplateIterator.remove()
                        continue
                    }
                    // Content is known to be non-empty here. Malformed JSON is caught below and
                    // only affects this template.
                    try {
                        // Injecting the ID before parsing means both the parsed template and the
                        // stored content carry the template ID.
                        template.content = injectTemplateId(template.content, template.templateID)
                        val contentString = template.content!!
                        val newTemplate = WorkReportDataProcessor.fromJsonString(contentString)
                        val oldObject = StoreLocator.getService(WorkReportOneTemplateDao::class.java).getByTemplateIdAndType(template.templateID, template.type)
                        val localContent = oldObject?.content
                        // When a stored version exists, an unsupported new template is swapped for
                        // one built from the stored row, keeping its ID, title, type, time and
                        // rawContent. A supported one is left as it is.
                        if (oldObject != null && localContent != null) {
                            // 本地已有旧模板且新模板不支持时，用旧模板替换
                            if (WorkReportDataProcessor.isValidTemplate(newTemplate, WorkReportDataProcessor.fromJsonString(localContent))) {
                                replacedTemplateIds[oldObject.templateId] = true
                                Logger.logFatal(TAG, "new template is not supported in this version,and replace with old ,$template")
                                groupTemplateIterator.set(OneTemplateInfo(oldObject.templateType, oldObject.templateId, oldObject.templateTitle, oldObject.lastUpdateTime, "",
                                    WorkReportDataProcessor.fromJsonString(localContent), oldObject.rawContent))
                            }
                        } else if (WorkReportDataProcessor.isValidTemplate(newTemplate, null)) {
                            // With no stored version, an unsupported template is removed and
                            // counted in tipInfo. For example, two such templates titled X and
                            // then Y give count 2 and name X, provided the name was empty before.
                            Logger.logFatal(TAG, "no old template and new one is not supported,remove $template")
                            WorkReportDataProcessor.isValidTemplate(newTemplate, null)
                            tipInfo.createdUnSupportedCount += 1
                            if (TextUtils.isEmpty(tipInfo.createdUnSupportedTemplateName)) {
                                tipInfo.createdUnSupportedTemplateName = template.templateTitle
                            }
                            groupTemplateIterator.remove()
                        }
                    } catch (e: Exception) {
                        // A parse or JSON failure leaves this template in the list, with whatever
                        // content it had when the exception was thrown, and moves on to the next
                        // one.
                        Logger.logFatal(TAG, "parse template error,template = $template")
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only the server is told; no local state changes here, so isRedReportMode changes only with
     * the next observeTemplates response.
     */
    fun updateRedReport(userID: String, groupId: String) {
        // The request is fire-and-forget. No result is handled here, and errors are only logged.
        netWorkService.updateNewRedReport(userID, groupId).subscribe({ }, { e -> Logger.logInfo(TAG, "updateRedReport error $e") })
    }

    fun getTemplatesByType(type: Int): List<OneTemplateInfo> {
        // Returns an empty list when the DAO lookup yields null, and drops rows that
        // createOneTemplate cannot build. Unlike queryMyTemplates, it does not fill in
        // rawDataObject.
        return StoreLocator.getService(WorkReportOneTemplateDao::class.java)?.getByTemplateType(type)?.mapNotNull { WorkReportUtils.createOneTemplate(it) }
                ?: emptyList()
    }

    /**
     * Affects only template rows; group records of that type remain.
     */
    fun deleteTemplatesByType(type: Int) {
        StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateType(type)
    }


    companion object {
        private const val TAG = "WorkGroupTemplateRepository"
        /**
         * Clears the template rows and group records of types 1 and 2 and leaves type 3 system
         * rows alone. Being in the companion, it runs without constructing a repository, which
         * would trigger the system template load.
         */
        fun clearLocalTemplates() {
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateType(2)
            StoreLocator.getService(WorkReportOneTemplateDao::class.java).deleteByTemplateType(1)
            StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).deleteByType(2)
            StoreLocator.getService(WorkGroupReportTemplateTypeDao::class.java).deleteByType(1)
        }
    }
}
