/*
 * A view model for walking a department tree, picking departments, and then sending either a
 * belonging change or a batch move of members. start() subscribes to the repository's list
 * results, which handleDepartmentResult caches and publishes to departmentListLiveData. Its
 * observer rebuilds departmentList with the current department first and its children after it,
 * updates isCurrentDepartment and runs loadedCallback. Navigation pushes each shown response onto
 * history, and popHistory walks back through it. Scroll positions and selections are kept per view
 * model, and start() must run before any load can reach the UI.
 */
package com.calvelin.xcamera.ui.workspace.departmentpicker

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.calvelin.xcamera.base.mvvm.BaseAndroidViewModel
import com.calvelin.xcamera.data.model.bean.department.BatchMoveRequest
import com.calvelin.xcamera.data.model.bean.department.Department
import com.calvelin.xcamera.data.model.bean.department.DepartmentBelongingRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentListResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentsRequest
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.DepartmentViewModel

import java.util.ArrayDeque

import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class DepartmentPickerViewModel(application: Application, private val savedStateHandle: SavedStateHandle) : BaseAndroidViewModel(application) {
    /**
     * Id of the fetch in flight, or empty when none is in flight; it stops duplicate fetches and
     * decides which arriving response is displayed.
     */
    private var pendingDepartmentId: String = ""
    val departmentRepository: DepartmentViewModel = DepartmentViewModel()
    /**
     * Stack of displayed responses; the last entry is the one on screen.
     */
    private val history = ArrayDeque<DepartmentListResponse?>()
    /**
     * Keyed by the returned currDepartment.id, not the requested id, so a request for "0" is
     * stored under whatever id the server reports for that department.
     */
    private val cacheDepartments= mutableMapOf<String, DepartmentListResponse>()
    val selectedDepartments = androidx.databinding.ObservableArrayList<Department>()
    val isCurrentDepartment = MutableLiveData<Boolean>()

    private val departmentListLiveData = MutableLiveData<DepartmentListResponse>()
    /**部门间滑动时记忆rv的位置与偏移，确保再来时仍停在上次的位置
     */
    private val positions = HashMap<String, PositionInfo>()
    var loadedCallback: Runnable? = null

    val departmentList = androidx.databinding.ObservableArrayList<Department>()
    fun getLatestCurrentDepartment(): Department?{
        try {
            // mutableMapOf keeps insertion order, so this is the first response ever cached,
            // normally the one loaded by start(); an empty map makes first() throw, which yields
            // null.
            return cacheDepartments.values.first().currDepartment
        }catch (e:Throwable){
            e.printStackTrace()
        }
        return null
    }

    fun moveResult(): LiveData<Result<BaseResponse<BaseResponseData>>> {
        return departmentRepository.getBelongingData()
    }

    /**处理部门列表请求结果：成功时写入缓存，若为待加载的部门则展示并记入历史
     */
    private fun handleDepartmentResult(result: Result<BaseResponse<DepartmentListResponse>?>?) {
            if (result != null) {
                if (result.isSuccess) {
                    val requestResult = result.getOrNull()
                    // Only responses whose data status is 0 are cached; any other response is
                    // forwarded unchanged to responseLiveData, even when it is null.
                    if (requestResult != null && requestResult.data != null && requestResult.data!!.status == 0) {
                        cacheDepartments[requestResult.data!!.currDepartment.id]=requestResult.data
                        // Example: start() sets pending to "0", and the server answers with a
                        // department whose id is "abc"; it is accepted because pending is "0",
                        // shown, pushed, and pending is cleared.
                        if (pendingDepartmentId == requestResult.data!!.currDepartment.id||pendingDepartmentId=="0") {
                            //当退回到最高层级时，子部门组织id要请求0，因此对这里如果是0也不拦截，若有特殊情况再加if
                            departmentListLiveData.value=requestResult.data
                            history.addLast(requestResult.data)
                            pendingDepartmentId = ""
                        }
                    } else {
                        responseLiveData.value = requestResult
                    }
                }
                // A failed Result reports null to responseLiveData.
                if (result.exceptionOrNull() != null) {
                    responseLiveData.value = null
                }
            } else{
                responseLiveData.value = null
            }
    }

    fun loadDepartments(departmentID: String) {
        // A cache hit is shown and pushed at once; a miss fetches only if this id is not already
        // pending, so repeated taps send one request.
        if(cacheDepartments[departmentID]==null) {
            if (pendingDepartmentId != departmentID) {
                pendingDepartmentId = departmentID
                departmentRepository.fetchDepartments(
                    DepartmentsRequest(
                        savedStateHandle.get<String>("group_id") ?: "",
                        WorkGroupManager.getInstance().userId,
                        departmentID
                    )
                )
            }
        }else{
            departmentListLiveData.value = cacheDepartments[departmentID]
            history.addLast(cacheDepartments[departmentID])
        }
    }

    fun getCurrentDepartment():Department?{
        try {
            return getDepartmentAt(0)
        }catch (e:Throwable){
            e.printStackTrace()
        }
        return null
    }
    /**退回上一条历史记录，退回到首条记录时返回true
     */
    fun popHistory():Boolean{
     // Clearing pending first means a late response for an abandoned fetch is cached but not
     // shown.
     try{
         pendingDepartmentId = ""
         history.pollLast()
         val lastItem= history.peekLast()
         departmentListLiveData.value=lastItem
         // Example: with history [root, A], popping leaves [root], shows root and returns true.
         return lastItem==history.peekFirst()
     }catch (e:Throwable){
         e.printStackTrace()
     }
        return false
    }

    /**输入目标节点,
     * 自带相同比较，无需再外部进行
     */
    fun switchDepartment(target: Department?){
      // Skips reloading when the target is already the displayed department.
      if(target!=null&&getDepartmentAt(0)?.id!=target.id)
          loadDepartments(target.id)
    }

    /**
     * Index 0 is the current department and index n is child n-1, the same layout as
     * departmentList; an index out of range throws and yields null.
     */
    fun getDepartmentAt(index:Int):Department?{
        try {
            //越界等异常时返回null
            return if (index == 0) {
                departmentListLiveData.value?.currDepartment
            } else departmentListLiveData.value?.department?.get(index - 1)
        }catch (e:Throwable){
            e.printStackTrace()
        }
        return null
    }
    fun addSelectedDepartment(department: Department?) {
        // No duplicate check is done here; removal drops every entry with the same id.
        selectedDepartments.add(department)
    }
    fun removeSelectedDepartment(department: Department?) {
        try {
            val iterator = selectedDepartments.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.id == department?.id) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun isSelected(department: Department?): Boolean {
        selectedDepartments.forEach { if (it.id == department?.id) return true }
        return false
    }

    /**
     * Children are searched first and return their position plus one, matching getDepartmentAt;
     * the current department gives 0, and no match gives -1.
     */
    fun indexOfDepartment(department: Department?): Int {
        department ?: return -1
        departmentListLiveData.value?.department?.forEachIndexed { index, item ->
            if (item.id.equals(department.id)) {
                return index + 1
            }
        }
        if (departmentListLiveData.value?.currDepartment?.let { it.id.equals(department.id) } == true)
            return 0
        return -1
    }

    /**清除时移除回调
     */
    override fun onCleared() {
        super.onCleared()
        loadedCallback = null
    }

    /**记录列表的位置与偏移
     */
    class PositionInfo(val position: Int, val offsetY: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PositionInfo) return false
            return position == other.position && offsetY == other.offsetY
        }

        override fun hashCode(): Int {
            var result = position
            result = 31 * result + offsetY
            return result
        }

        override fun toString(): String {
            return "PositionInfo(position=$position, offsetY=$offsetY)"
        }
    }

    /**返回当前部门记录的位置，未记录时返回null
     */
    fun getSavedPosition(): PositionInfo? = departmentListLiveData.value?.let {
        positions[it.currDepartment.id]
    }

    /**
     * Keyed by the displayed department's id; this does nothing before the first list arrives.
     */
    fun savePosition(position: Int, offsetY: Int) {
        departmentListLiveData.value?.let {
            positions[it.currDepartment.id] = PositionInfo(position, offsetY)
        }
    }

    fun clearPosition(){
        departmentListLiveData.value?.let {
            positions.remove(it.currDepartment.id)
        }
    }

    /**
     * group_id and user_id come from the saved state and fall back to empty strings; nothing is
     * sent when no department is selected.
     */
    fun submitBelongingRequest() {
        val departmentIds = selectedDepartments.map {
                it.id
        }
        if (departmentIds.isEmpty()) return
        departmentRepository.changeBelonging(
            DepartmentBelongingRequest(
                savedStateHandle.get<String>("group_id") ?: "",
                WorkGroupManager.getInstance().userId,
                savedStateHandle.get<String>("user_id") ?: "",
                departmentIds
            )
        )
    }

    /**
     * Sends the member and department ids held in DepartmentSelection together with the ids picked
     * here; nothing is sent when the picker selection is empty.
     */
    fun moveSelectedDepartments(groupId:String) {
        val departmentIds = selectedDepartments.map {
            it.id
        }
        if (departmentIds.isEmpty()) return
        departmentRepository.batchMoveMembers(
            BatchMoveRequest(
                groupId,
                WorkGroupManager.getInstance().userId,
                DepartmentSelection.selectedMemberIds,
                DepartmentSelection.selectedDepartIds,
                departmentIds
            )
        )
    }

    /**
     * Both observers are attached before loadDepartments("0") so that the first result is handled
     * and shown.
     */
    fun start(){
        departmentRepository.getDepartmentListData().observeForever { result ->
            handleDepartmentResult(result)
        }
        departmentListLiveData.observeForever {
            // The list is cleared and refilled on every emission, current department first.
            departmentList.clear()
            departmentList.run {
                add(it.currDepartment)
                addAll(it.department)
            }
            getLatestCurrentDepartment()?.let { newCurrDepartment ->
                try {
                    // True when the displayed department equals the first department ever cached.
                    isCurrentDepartment.value = it.currDepartment.equals(newCurrDepartment)
                }catch (e:Throwable){
                    e.printStackTrace()
                }
            }
            // Runs after departmentList is rebuilt, so the callback sees the new contents.
            loadedCallback?.run()
        }
        loadDepartments("0")
    }
}
