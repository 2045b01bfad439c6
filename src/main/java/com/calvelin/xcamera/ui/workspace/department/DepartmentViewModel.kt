/*
 * Exposes department operations (list, detail, create, add members, delete, modify, change
 * belonging, batch move and user search) as pairs of a request trigger and a result LiveData
 * backed by DepartmentRepository. A caller sets a request through a trigger method, and the
 * matching getter's LiveData switches, through a stateless Function object, to the LiveData the
 * repository returns for that request. Results are produced only while the getter's LiveData has
 * an active observer. Every emitted value is a kotlin.Result wrapping the server response, so
 * observers have to handle both success and failure.
 */
package com.calvelin.xcamera.ui.workspace.department

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.department.BatchMoveRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentAddRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentBelongingRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentCreateResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentListResponse
import com.calvelin.xcamera.data.model.bean.department.DepartmentModifyRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentsRequest
import com.calvelin.xcamera.data.model.bean.department.SearchUserRequest
import com.calvelin.xcamera.data.model.bean.department.UserSearchResultResponse
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class DepartmentViewModel : ViewModel() {

    // 部门列表
    private val departmentsRequest = MutableLiveData<DepartmentsRequest>()
    /**
     * switchMap keeps listening only to the most recent repository LiveData. If a new request
     * arrives before the previous one has emitted, the earlier result never reaches observers.
     */
    private val departmentListData: LiveData<kotlin.Result<BaseResponse<DepartmentListResponse>>> =
        departmentsRequest.switchMap(DepartmentListMapper::apply)
    /**
     * Observing this is what starts the call: switchMap subscribes to departmentsRequest only
     * while this LiveData is active. A request set with no observer is held and mapped once an
     * observer attaches.
     */
    fun getDepartmentListData(): LiveData<kotlin.Result<BaseResponse<DepartmentListResponse>>> {
        return departmentListData
    }

    /**
     * Uses the value setter, which LiveData allows only on the main thread; the same applies to
     * every trigger method in this class.
     */
    fun fetchDepartments(departmentsRequest: DepartmentsRequest) { this.departmentsRequest.value = departmentsRequest }
    /**
     * Stateless adapter from the androidx Function interface to the repository call. Being an
     * object, it is shared by all ViewModel instances, and it holds no fields.
     */
    private object DepartmentListMapper : Function<DepartmentsRequest, LiveData<kotlin.Result<BaseResponse<DepartmentListResponse>>>> {
        override fun apply(input: DepartmentsRequest): LiveData<kotlin.Result<BaseResponse<DepartmentListResponse>>> {
            return mapDepartmentList(input)
        }
        /**
         * Called by switchMap each time departmentsRequest gets a new value; the LiveData returned
         * here replaces the one observed before.
         */
        fun mapDepartmentList(params: DepartmentsRequest): LiveData<kotlin.Result<BaseResponse<DepartmentListResponse>>> = DepartmentRepository.getDepartments(params)
    }

    // 部门详情
    private val detailRequest = MutableLiveData<DepartmentDetailRequest>()
    /**
     * Detail has its own trigger and result, so a detail fetch never replaces a pending list call,
     * and the reverse also holds.
     */
    private val detailData: LiveData<kotlin.Result<BaseResponse<DepartmentDetailResponse>>> =
        detailRequest.switchMap(DepartmentDetailMapper::apply)
    fun getDetailData(): LiveData<kotlin.Result<BaseResponse<DepartmentDetailResponse>>> {
        return detailData
    }

    fun fetchDepartmentDetail(detailRequest: DepartmentDetailRequest) { this.detailRequest.value = detailRequest }
    private object DepartmentDetailMapper : Function<DepartmentDetailRequest, LiveData<kotlin.Result<BaseResponse<DepartmentDetailResponse>>>> {
        override fun apply(input: DepartmentDetailRequest): LiveData<kotlin.Result<BaseResponse<DepartmentDetailResponse>>> {
            return mapDepartmentDetail(input)
        }
        fun mapDepartmentDetail(params: DepartmentDetailRequest): LiveData<kotlin.Result<BaseResponse<DepartmentDetailResponse>>> = DepartmentRepository.getDepartmentDetail(params)
    }

    // 创建部门
    private val createRequest = MutableLiveData<DepartmentCreateRequest>()
    /**
     * Unlike the other write operations, which deliver BaseResponseData, create delivers a
     * DepartmentCreateResponse body.
     */
    private val createData: LiveData<kotlin.Result<BaseResponse<DepartmentCreateResponse>>> =
        createRequest.switchMap(CreateDepartmentMapper::apply)
    fun getCreateData(): LiveData<kotlin.Result<BaseResponse<DepartmentCreateResponse>>> {
        return createData
    }

    fun createDepartment(createRequest: DepartmentCreateRequest) { this.createRequest.value = createRequest }
    private object CreateDepartmentMapper : Function<DepartmentCreateRequest, LiveData<kotlin.Result<BaseResponse<DepartmentCreateResponse>>>> {
        override fun apply(input: DepartmentCreateRequest): LiveData<kotlin.Result<BaseResponse<DepartmentCreateResponse>>> {
            return mapCreateDepartment(input)
        }
        fun mapCreateDepartment(params: DepartmentCreateRequest): LiveData<kotlin.Result<BaseResponse<DepartmentCreateResponse>>> = DepartmentRepository.createDepartment(params)
    }

    // 添加部门成员
    private val addRequest = MutableLiveData<DepartmentAddRequest>()
    /**
     * If addMembers is called twice before the first call emits, observers see only the second
     * call's result, because switchMap stops listening to the first.
     */
    private val addData: LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> =
        addRequest.switchMap(AddMembersMapper::apply)
    fun getAddData(): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
        return addData
    }

    fun addMembers(addRequest: DepartmentAddRequest) { this.addRequest.value = addRequest }
    private object AddMembersMapper : Function<DepartmentAddRequest, LiveData<kotlin.Result<BaseResponse<BaseResponseData>>>> {
        override fun apply(input: DepartmentAddRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
            return mapAddMembers(input)
        }
        fun mapAddMembers(params: DepartmentAddRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> = DepartmentRepository.addMembers(params)
    }

    // 删除部门
    private val deleteRequest = MutableLiveData<DepartmentsRequest>()
    /**
     * Takes the same DepartmentsRequest type as the list fetch but has a separate trigger, so a
     * delete never starts a list reload and a list fetch never deletes.
     */
    private val deleteData: LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> =
        deleteRequest.switchMap(DeleteDepartmentMapper::apply)
    fun getDeleteData(): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
        return deleteData
    }

    fun deleteDepartment(deleteRequest: DepartmentsRequest) { this.deleteRequest.value = deleteRequest }
    private object DeleteDepartmentMapper : Function<DepartmentsRequest, LiveData<kotlin.Result<BaseResponse<BaseResponseData>>>> {
        override fun apply(input: DepartmentsRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
            return mapDeleteDepartment(input)
        }
        fun mapDeleteDepartment(params: DepartmentsRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> = DepartmentRepository.deleteDepartment(params)
    }

    // 修改部门
    private val modifyRequest = MutableLiveData<DepartmentModifyRequest>()
    /**
     * Modify, like add, delete, belonging and batch move, delivers BaseResponseData, but each
     * keeps its own LiveData, so their results never mix.
     */
    private val modifyData: LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> =
        modifyRequest.switchMap(ModifyDepartmentMapper::apply)
    fun getModifyData(): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
        return modifyData
    }

    fun modifyDepartment(modifyRequest: DepartmentModifyRequest) { this.modifyRequest.value = modifyRequest }
    private object ModifyDepartmentMapper : Function<DepartmentModifyRequest, LiveData<kotlin.Result<BaseResponse<BaseResponseData>>>> {
        override fun apply(input: DepartmentModifyRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
            return mapModifyDepartment(input)
        }
        fun mapModifyDepartment(params: DepartmentModifyRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> = DepartmentRepository.modifyDepartment(params)
    }

    // 变更隶属部门
    private val belongingRequest = MutableLiveData<DepartmentBelongingRequest>()
    private val belongingData: LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> =
        belongingRequest.switchMap(BelongingMapper::apply)
    fun getBelongingData(): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
        return belongingData
    }

    /**
     * Feeds belongingRequest, whose mapper calls DepartmentRepository.belongToDepartment.
     */
    fun changeBelonging(belongingRequest: DepartmentBelongingRequest) { this.belongingRequest.value = belongingRequest }
    private object BelongingMapper : Function<DepartmentBelongingRequest, LiveData<kotlin.Result<BaseResponse<BaseResponseData>>>> {
        override fun apply(input: DepartmentBelongingRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
            return mapBelonging(input)
        }
        fun mapBelonging(params: DepartmentBelongingRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> = DepartmentRepository.belongToDepartment(params)
    }

    // 批量移动成员/部门
    private val batchMoveRequest = MutableLiveData<BatchMoveRequest>()
    private val batchMoveData: LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> =
        batchMoveRequest.switchMap(BatchMoveMapper::apply)
    fun getBatchMoveData(): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
        return batchMoveData
    }

    /**
     * Writes to batchMoveRequest directly because the parameter name does not clash with the
     * field, unlike the other triggers that need this.
     */
    fun batchMoveMembers(request: BatchMoveRequest) { batchMoveRequest.value = request }
    private object BatchMoveMapper : Function<BatchMoveRequest, LiveData<kotlin.Result<BaseResponse<BaseResponseData>>>> {
        override fun apply(input: BatchMoveRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> {
            return mapBatchMove(input)
        }
        fun mapBatchMove(params: BatchMoveRequest): LiveData<kotlin.Result<BaseResponse<BaseResponseData>>> = DepartmentRepository.batchMoveMemberAndDepart(params)
    }

    // 搜索用户
    private val searchRequest = MutableLiveData<SearchUserRequest>()
    /**
     * Example: two search requests A then B set in quick succession deliver only B's result, since
     * switchMap drops A's repository LiveData as soon as B arrives.
     */
    private val searchData: LiveData<kotlin.Result<BaseResponse<UserSearchResultResponse>>> =
        searchRequest.switchMap(SearchUserMapper::apply)
    fun getSearchData(): LiveData<kotlin.Result<BaseResponse<UserSearchResultResponse>>> {
        return searchData
    }

    /**
     * Setting the same request object again still reruns the mapper and calls the repository
     * again, because LiveData dispatches every setValue without comparing values.
     */
    fun searchUser(request: SearchUserRequest) { searchRequest.value = request }
    private object SearchUserMapper : Function<SearchUserRequest, LiveData<kotlin.Result<BaseResponse<UserSearchResultResponse>>>> {
        override fun apply(input: SearchUserRequest): LiveData<kotlin.Result<BaseResponse<UserSearchResultResponse>>> {
            return mapSearchUser(input)
        }
        /**
         * No filtering or caching happens here; each mapper call goes straight to the repository
         * and returns its LiveData as is.
         */
        fun mapSearchUser(params: SearchUserRequest): LiveData<kotlin.Result<BaseResponse<UserSearchResultResponse>>> = DepartmentRepository.searchUser(params)
    }
}
