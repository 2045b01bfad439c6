package com.calvelin.xcamera.network.service

import android.content.Context
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailRequest
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment
import com.calvelin.xcamera.data.model.bean.manage.ManagerList
import com.calvelin.xcamera.data.model.bean.manage.MemberList
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject
import xhey.com.common.utils.CommonUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseService

class NetWorkServiceImplKt : BaseService<TodayApiServiceKt>(), NetWorkServiceKt {
    private val TAG = "NetWorkServiceImpl"

    override fun requestWorkPicDel(user_id: String, group_id: String, photo_id: String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("photo_id", Integer.valueOf(photo_id).toInt())
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkPicDel(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAdminWorkPicDel(
        user_id: String,
        group_id: String,
        photo_id: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("photo_id", Integer.valueOf(photo_id).toInt())
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAdminWorkPicDel(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupQuit(
        my_user_id: String,
        group_id: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", my_user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("sign", HashUtil.hash(my_user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupQuit(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupChangeName(
        my_user_id: String,
        group_id: String,
        group_name: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", my_user_id)
        requestJson.putParams("groupID", group_id)
        requestJson.putParams("name", group_name)
        requestJson.putParams("sign", HashUtil.hash(my_user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupChange(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupUserChangeName(
        user_id: String,
        nickname: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("nickname", nickname)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupUserChangeName(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupUserChangeHeadimg(
        user_id: String,
        file_name: String
    ): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("file_name", file_name)
        return scheduler(api.requestWorkGroupUserChangeHeadimg(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestUploadPicWorkGroup(
        user_id: String,
        group_ids: List<String>,
        time: String?,
        checkTime: String?,
        location: String?,
        lat: String?,
        lng: String?,
        screen_type: String,
        file_name: String,
        location_type: Int,
        isHD: Int,
        userComment: String?,
        mediaType: Int,
        videoInfo: String?,
        photoNumber: String?
    ): Single<BaseResponse<WorkStatus>> {
        Logger.info(
            TAG,
            "photo number is $photoNumber ,check time = $checkTime, picture taken time $time"
        )
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putLisParams("group_ids", group_ids)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("checkTime", checkTime)
        requestJson.putParams("time", time)
        requestJson.putParams("location", location)
        requestJson.putParams("photoNumber", photoNumber)
        try {
            requestJson.putParams("lat", lat?.toDouble())
            requestJson.putParams("lng", lng?.toDouble())
            requestJson.putParams("screen_type", screen_type.toInt())
        } catch (ignore: Exception) {
        }
        requestJson.putParams("file_name", file_name)
        requestJson.putParams("location_type", location_type)
        requestJson.putParams("isHD", isHD)
        requestJson.putParams("mediaType", mediaType)
        requestJson.putParams(
            "inChina",
            CommonUtils.context.getSharedPreferences(
                "china_time_zone", Context.MODE_PRIVATE
            ).getBoolean("is_china", true)
        )
        if (videoInfo != null) {
            val videoInfoObject = try {
                JSONObject(videoInfo)
            } catch (ignore: JSONException) {
                null
            }
            if (videoInfoObject != null) {
                requestJson.putParams("videoInfo", videoInfoObject)
            }
        }
        if (userComment != null) {
            val userCommentObject = try {
                JSONObject(userComment)
            } catch (ignore: JSONException) {
                null
            }
            if (userCommentObject != null) {
                requestJson.putParams("userComment", userCommentObject)
            }
            val exifInfoUserComment = try {
                GsonHolder.getGson().fromJson(userComment, ExifInfoUserComment::class.java)
            } catch (ignore: Exception) {
                null
            }
            // sourceType: 4 when sourceFromType is 1, otherwise 0; overridden to 1 when data2 is present
            exifInfoUserComment?.let { bean ->
                bean.data?.let { data ->
                    if (data.sourceFromType == 1) {
                        requestJson.putParams("sourceType", 4)
                    } else {
                        requestJson.putParams("sourceType", 0)
                    }
                }
            }

            if (exifInfoUserComment?.data2 != null) {
                requestJson.putParams("sourceType", 1)
            }
            val groupLocation = exifInfoUserComment?.data?.groupLocation
            if (groupLocation != null) {
                val groupLocationObject = try {
                    JSONObject(GsonHolder.getGson().toJson(groupLocation))
                } catch (ignore: JSONException) {
                    null
                }
                if (groupLocationObject != null) {
                    requestJson.putParams("groupLocation", groupLocationObject)
                    Logger.info(TAG, "requestUploadPicWorkGroup group location $groupLocationObject")
                }
            }
        }

        return scheduler(api.requestUploadPicWorkGroup(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAdminList(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<ManagerList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAdminList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestMemberList(
        user_id: String,
        group_id: String,
        needPath: Boolean,
        enablePhotoViewPermission: Boolean
    ): Single<BaseResponse<MemberList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("need_path", needPath)
        requestJson.putParams("enablePhotoViewPermission", enablePhotoViewPermission)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestMemberList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun getMemberList(request: DepartmentDetailRequest): Single<BaseResponse<DepartmentDetailResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", request.userID)
        requestJson.putParams("groupID", request.groupID)
        requestJson.putParams("departmentID", request.departmentID)
        requestJson.putParams("addDepartmentID", request.addDepartmentID)
        requestJson.putParams("all", request.departmentID == "0")
        requestJson.putParams("sign", HashUtil.hash(request.userID + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.getMemberList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestAddManager(
        user_id: String,
        group_id: String,
        add_admin_ids: List<String>
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putLisParams("add_admin_ids", add_admin_ids)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestAddManager(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDelManager(
        user_id: String,
        group_id: String,
        del_admin_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("del_admin_id", del_admin_id)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestDelManager(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestPhotoPermission(
        user_id: String,
        group_id: String,
        photoPermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("photo_permission", photoPermission)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestPhotoPermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestQueryPhotoPermission(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", user_id)
        requestJson.putParams("groupID", group_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestQueryPhotoPermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSetSharePermission(
        user_id: String,
        group_id: String,
        sharePermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", group_id)
        requestJson.putParams("sharePermission", sharePermission)
        return scheduler(api.requestSetSharePermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestSharePermission(
        user_id: String,
        group_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", user_id)
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", group_id)
        return scheduler(api.requestSharePermission(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDelMember(
        user_id: String,
        group_id: String,
        del_user_id: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("group_id", group_id)
        requestJson.putParams("del_user_id", del_user_id)
        requestJson.putParams("sign", HashUtil.hash(group_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestDelMember(requestJson.build())).flatMap(SingleFlatMap.create())
    }


    override fun requestSetCollectPhotoPermissions(
        userID: String,
        groupID: String,
        favoritePermission: Int
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("favoritePermission", favoritePermission)
        return scheduler(api.requestSetCollectPhotoPermissions(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestQueryCollectPhotoPermissions(
        userID: String,
        groupID: String
    ): Single<BaseResponse<Status>> {
        val requestJson = RequestJson()
        requestJson.putParams("userID", userID)
        requestJson.putParams("sign", HashUtil.hash(userID + "SIGN_SALT_PLACEHOLDER"))
        requestJson.putParams("groupID", groupID)
        return scheduler(api.requestQueryCollectPhotoPermissions(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWorkGroupSyncList(user_id: String): Single<BaseResponse<WorkGroupSyncList>> {
        val requestJson = RequestJson()
        requestJson.putParams("user_id", user_id)
        requestJson.putParams("scenes", "1")
        requestJson.putParams("sign", HashUtil.hash(user_id + "SIGN_SALT_PLACEHOLDER"))
        return scheduler(api.requestWorkGroupSyncList(requestJson.build())).flatMap(SingleFlatMap.create())
    }



}
