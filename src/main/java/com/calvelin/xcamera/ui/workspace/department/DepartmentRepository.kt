/*
 * Wraps the department endpoints of NetWorkServiceImplKt so that callers get LiveData instead of
 * calling the network directly. Each public function copies fields from its request bean into a
 * network call, and that call runs on Dispatchers.IO inside fire. fire turns the outcome into one
 * emitted Result. A response counts as success only when its code equals HTTP_OK (200). Any other
 * code becomes a failure carrying a RuntimeException, and an Exception thrown by the call becomes
 * a failure as well.
 */
package com.calvelin.xcamera.ui.workspace.department

import androidx.lifecycle.liveData
import com.calvelin.xcamera.data.model.bean.department.BatchMoveRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentAddRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentBelongingRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentModifyRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentsRequest
import com.calvelin.xcamera.data.model.bean.department.SearchUserRequest
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import kotlinx.coroutines.Dispatchers
import java.net.HttpURLConnection
import kotlin.coroutines.CoroutineContext

object DepartmentRepository {
    /**
     * One service instance is created with the object and shared by all calls made through this
     * repository.
     */
    val networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()

    fun getDepartments(request: DepartmentsRequest) = fire(Dispatchers.IO) {
        val response = networkService.getDepartments(userID = request.userID, groupID = request.groupID, departmentID = request.departmentID)
        // Only code 200 passes; a response with code 500, for example, becomes a failure whose
        // message reads "response status is 500".
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun getDepartmentDetail(request: DepartmentDetailRequest) = fire(Dispatchers.IO) {
        val response = networkService.getDepartmentDetail(userID = request.userID, groupID = request.groupID, departmentID = request.departmentID,
            addDepartmentID = request.addDepartmentID, enableQuitUser = request.enableQuitUser)
        // The request is attached to the response data before the code check, so a non-200
        // response that has data still carries it; when data is null the assignment is skipped.
        response.data?.request = request
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun createDepartment(request: DepartmentCreateRequest) = fire(Dispatchers.IO) {
        val response = networkService.createDepartment(userID = request.userID, groupID = request.groupID,
            parentDepartmentID = request.parentDepartmentID, departmentName = request.departmentName)
        // As with the detail call, the request is attached before the status check, and only when
        // data is not null.
        response.data?.request = request
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun addMembers(request: DepartmentAddRequest) = fire(Dispatchers.IO) {
        // Field names change on the way to the service: userList goes in as colleagueUserIDList,
        // departmentList as parentIDs and destDepartment as departmentID.
        val response = networkService.addMembers(userID = request.userID, groupID = request.groupID,
            colleagueUserIDList = request.userList, parentIDs = request.departmentList, departmentID = request.destDepartment)
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun deleteDepartment(request: DepartmentsRequest) = fire(Dispatchers.IO) {
        val response = networkService.deleteDepartment(userID = request.userID, groupID = request.groupID,
            departmentID = request.departmentID)
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }
    
    fun modifyDepartment(request: DepartmentModifyRequest) = fire(Dispatchers.IO) {
        val response = networkService.modifyDepartment(userID = request.userID, groupID = request.groupID,
            departmentID = request.departmentID, departmentName = request.departmentName)
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun belongToDepartment(request: DepartmentBelongingRequest) = fire(Dispatchers.IO) {
        // departmentList is passed as parentIds for the single colleague being assigned.
        val response = networkService.belongToDepartment(userID = request.userID, groupID = request.groupID,
            colleagueUserID = request.colleagueUserID, parentIds = request.departmentList)
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("response status is ${response.code}"))
    }

    fun batchMoveMemberAndDepart(request: BatchMoveRequest) = fire(Dispatchers.IO) {
        // userList is sent as colleagueUserID and departmentList as currentDepartment, pairing the
        // members to move with the departments they currently belong to.
        val response = networkService.batchMoveMemberAndepart(userID = request.userID, groupID = request.groupID,
            colleagueUserID = request.userList, currentDepartment = request.departmentList, destDepartment = request.destDepartment)
        // The failure message here is prefixed with the function name, unlike the ones above.
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("batchMoveMemberAndDepart: response status is ${response.code}"))
    }

    fun searchUser(request: SearchUserRequest) = fire(Dispatchers.IO) {
        // viewPerm is passed as the page argument and searchKey as searchKeyWord.
        val response = networkService.searchUser(userID = request.userID, groupID = request.groupID,
            page = request.viewPerm, searchKeyWord = request.searchKey)
        if (response.code == HttpURLConnection.HTTP_OK) {
            Result.success(response)
        } else Result.failure(RuntimeException("searchUser: response status is ${response.code}"))
    }

    // Runs the block in the given context and emits its result; exceptions become a failure.
    private fun <T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData(context) {
            // The liveData builder runs this block in the given context when the LiveData gains an
            // active observer, so the network call starts on observation rather than when the
            // function is called.
            val result = try {
                block()
            } catch (e: Exception) {
                // Only Exception subclasses are caught, so an Error thrown by the block is not
                // converted into a Result.
                Result.failure(e)
            }
            // Exactly one value is emitted per LiveData, so observers see a single success or
            // failure and no later updates.
            emit(result)
        }
}
