/*
 * Wraps the attendance-rule network calls (query, add, update, delete and conflict check) as
 * LiveData streams of Result. Each public method hands a suspend block to fire on the IO
 * dispatcher. That block calls the shared service and turns a response code of 200 into a success
 * and any other code into a failure that names the code. fire catches exceptions from the block
 * and emits a single Result. Each call returns a new LiveData, whose block runs only once it has
 * an active observer.
 */
package com.calvelin.xcamera.ui.workspace.checkin

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleChunks
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleConflict
import kotlinx.coroutines.Dispatchers
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import kotlin.coroutines.CoroutineContext

object AttendanceRuleRepository {

    /**
     * One service instance is shared by every request made through this object.
     */
    val service = NetWorkServiceImplKt()

    fun queryRule(request: AttendanceRuleQueryRequest): LiveData<Result<BaseResponse<AttendanceRuleChunks>>> =
        fire(Dispatchers.IO) {
            val response = service.queryRule(request.userId, request.groupId)
            // Only code 200 counts as success, so a response with code 401 becomes a failure whose
            // message reads "queryRule response status is 401".
            if (response.code == 200) Result.success(response)
            else Result.failure(RuntimeException("queryRule response status is ${response.code}"))
        }

    fun addRule(request: AttendanceRuleAddRequest): LiveData<Result<BaseResponse<BaseResponseData>>> =
        fire(Dispatchers.IO) {
            val response = service.addRule(request.userId, request.groupId, request.ruleChunk)
            if (response.code == 200) Result.success(response)
            else Result.failure(RuntimeException("addRule response status is ${response.code}"))
        }

    fun updateRule(request: AttendanceRuleUpdateRequest): LiveData<Result<BaseResponse<BaseResponseData>>> =
        fire(Dispatchers.IO) {
            val response = service.updateRule(request.userId, request.groupId, request.ruleChunk)
            if (response.code == 200) Result.success(response)
            else Result.failure(RuntimeException("updateRule response status is ${response.code}"))
        }

    fun deleteRule(request: AttendanceRuleDeleteRequest): LiveData<Result<BaseResponse<BaseResponseData>>> =
        fire(Dispatchers.IO) {
            val response = service.deleteRule(request.userId, request.groupId, request.ruleChunkId)
            if (response.code == 200) Result.success(response)
            else Result.failure(RuntimeException("deleteRule response status is ${response.code}"))
        }

    fun checkRuleConflict(request: AttendanceRuleConflictRequest): LiveData<Result<BaseResponse<AttendanceRuleConflict>>> =
        fire(Dispatchers.IO) {
            // ruleChunkId may be null and is passed to the service unchanged, while the two lists
            // are passed as given.
            val response = service.checkRuleConflict(
                request.userId,
                request.groupId,
                request.ruleChunkId,
                request.type,
                request.departIds,
                request.userIds
            )
            if (response.code == 200) Result.success(response)
            else Result.failure(RuntimeException("checkRuleConflict response status is ${response.code}"))
        }

    // Runs the block and emits its result, turning any thrown exception into a failed Result
    private fun <T> fire(context: CoroutineContext, block: suspend () -> Result<T>): LiveData<Result<T>> =
        liveData(context) {
            // Catching here means a thrown network or parsing error does not escape the liveData
            // block, and the observer receives it as a failed Result instead.
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            // This is the only emit, so each returned LiveData delivers one value and its
            // coroutine then finishes.
            emit(result)
        }

}
