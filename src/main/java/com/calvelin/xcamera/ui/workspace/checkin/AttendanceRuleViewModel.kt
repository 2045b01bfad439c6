/*
 * Exposes five attendance-rule operations (query, add, update, delete and conflict check) as
 * LiveData streams that AttendanceRuleRepository backs. Each operation pairs a private
 * MutableLiveData trigger with a public result LiveData built by switchMap. Calling the public
 * method stores the request in the trigger. The matching mapper object then passes that request to
 * the repository, and the LiveData it returns becomes the source of the result. The mapper runs
 * only while the result has an active observer, so a request set earlier is sent once observation
 * starts.
 */
package com.calvelin.xcamera.ui.workspace.checkin

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel

import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleChunks
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleConflict

import kotlin.Result

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * 考勤规则逻辑模型
 **/
class AttendanceRuleViewModel : ViewModel() {

    /**
     * 查询规则
     */
    private val queryRuleTrigger = MutableLiveData<AttendanceRuleQueryRequest>()

    /**
     * As a nested object the mapper holds no reference to the ViewModel and no state. It only
     * adapts the request to the repository call.
     */
    private object QueryRuleMapper : Function<AttendanceRuleQueryRequest, LiveData<Result<BaseResponse<AttendanceRuleChunks>>>> {

        override fun apply(request: AttendanceRuleQueryRequest): LiveData<Result<BaseResponse<AttendanceRuleChunks>>> {
            return toQueryRuleResult(request)
        }

        private fun toQueryRuleResult(ruleQueryRequest: AttendanceRuleQueryRequest): LiveData<Result<BaseResponse<AttendanceRuleChunks>>> {
            return AttendanceRuleRepository.queryRule(ruleQueryRequest)
        }
    }

    /**
     * switchMap calls the mapper on each new request, then observes the LiveData the repository
     * returns and drops the previous one. Observers therefore see only the latest query's result,
     * even if an earlier call answers later.
     */
    val queryRuleResult: LiveData<Result<BaseResponse<AttendanceRuleChunks>>> = queryRuleTrigger.switchMap(QueryRuleMapper::apply)

    /**
     * LiveData setValue must run on the main thread. A trigger keeps only its last value, so two
     * calls made before anyone observes queryRuleResult lead to a single repository call, for the
     * second request.
     */
    fun queryRule(ruleQueryRequest: AttendanceRuleQueryRequest) {
        queryRuleTrigger.value = ruleQueryRequest
    }

    /**
     * 添加规则
     */
    private val addRuleTrigger = MutableLiveData<AttendanceRuleAddRequest>()

    /**
     * This mapper has the same shape as the query mapper, but its result carries a plain
     * BaseResponseData instead of rule chunks.
     */
    private object AddRuleMapper : Function<AttendanceRuleAddRequest, LiveData<Result<BaseResponse<BaseResponseData>>>> {

        override fun apply(request: AttendanceRuleAddRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return toAddRuleResult(request)
        }

        private fun toAddRuleResult(addRuleRequest: AttendanceRuleAddRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return AttendanceRuleRepository.addRule(addRuleRequest)
        }
    }

    /**
     * Until addRuleResult is observed, setting addRuleTrigger makes no repository call.
     */
    val addRuleResult: LiveData<Result<BaseResponse<BaseResponseData>>> = addRuleTrigger.switchMap(AddRuleMapper::apply)

    fun addRule(addRuleRequest: AttendanceRuleAddRequest) {
        addRuleTrigger.value = addRuleRequest
    }

    /**
     * 更新规则
     */
    private val updateRuleTrigger = MutableLiveData<AttendanceRuleUpdateRequest>()

    /**
     * This is the update counterpart of AddRuleMapper. The request carries the whole RuleBean to
     * store for the given user and group.
     */
    private object UpdateRuleMapper : Function<AttendanceRuleUpdateRequest, LiveData<Result<BaseResponse<BaseResponseData>>>> {

        override fun apply(request: AttendanceRuleUpdateRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return toUpdateRuleResult(request)
        }

        private fun toUpdateRuleResult(updateRuleRequest: AttendanceRuleUpdateRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return AttendanceRuleRepository.updateRule(updateRuleRequest)
        }
    }

    /**
     * A new update request replaces the previous source, so a pending earlier update's result is
     * no longer delivered here.
     */
    val updateRuleResult: LiveData<Result<BaseResponse<BaseResponseData>>> = updateRuleTrigger.switchMap(UpdateRuleMapper::apply)

    fun updateRule(updateRuleRequest: AttendanceRuleUpdateRequest) {
        updateRuleTrigger.value = updateRuleRequest
    }

    /**
     * 删除规则
     */
    private val deleteRuleTrigger = MutableLiveData<AttendanceRuleDeleteRequest>()

    private object DeleteRuleMapper : Function<AttendanceRuleDeleteRequest, LiveData<Result<BaseResponse<BaseResponseData>>>> {

        override fun apply(request: AttendanceRuleDeleteRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return toDeleteRuleResult(request)
        }

        private fun toDeleteRuleResult(deleteRuleRequest: AttendanceRuleDeleteRequest): LiveData<Result<BaseResponse<BaseResponseData>>> {
            return AttendanceRuleRepository.deleteRule(deleteRuleRequest)
        }
    }

    /**
     * Deletion follows the same trigger and switchMap pattern, and its result is a plain
     * BaseResponseData.
     */
    val deleteRuleResult: LiveData<Result<BaseResponse<BaseResponseData>>> = deleteRuleTrigger.switchMap(DeleteRuleMapper::apply)

    fun deleteRule(deleteRuleRequest: AttendanceRuleDeleteRequest) {
        deleteRuleTrigger.value = deleteRuleRequest
    }

    /**
     * 规则冲突校验
     */
    private val conflictRuleTrigger = MutableLiveData<AttendanceRuleConflictRequest>()

    private object ConflictRuleMapper : Function<AttendanceRuleConflictRequest, LiveData<Result<BaseResponse<AttendanceRuleConflict>>>> {

        override fun apply(request: AttendanceRuleConflictRequest): LiveData<Result<BaseResponse<AttendanceRuleConflict>>> {
            return toConflictRuleResult(request)
        }

        private fun toConflictRuleResult(conflictRuleRequest: AttendanceRuleConflictRequest): LiveData<Result<BaseResponse<AttendanceRuleConflict>>> {
            return AttendanceRuleRepository.checkRuleConflict(conflictRuleRequest)
        }
    }

    /**
     * The result's payload lists the department IDs and user IDs that the server reports as
     * conflicting.
     */
    val conflictRuleResult: LiveData<Result<BaseResponse<AttendanceRuleConflict>>> = conflictRuleTrigger.switchMap(ConflictRuleMapper::apply)

    /**
     * Like the other triggers, this must be called on the main thread, and only the latest request
     * is kept.
     */
    fun checkRuleConflict(conflictRuleRequest: AttendanceRuleConflictRequest) {
        conflictRuleTrigger.value = conflictRuleRequest
    }
}
