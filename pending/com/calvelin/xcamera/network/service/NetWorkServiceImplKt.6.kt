package com.calvelin.xcamera.network.service

import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.WorkGroupCreateIndustryResponse
import com.calvelin.xcamera.data.model.bean.WorkStatus
import com.calvelin.xcamera.data.model.bean.comment.CommentStatus
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWatermarkInfoAll
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkVersion
import com.calvelin.xcamera.data.model.bean.login.DeviceStatus
import com.calvelin.xcamera.data.model.bean.login.OneKeyStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeSendStatus
import com.calvelin.xcamera.data.model.bean.login.VericodeStatus
import com.calvelin.xcamera.data.model.bean.workgroup.CommentDetail
import com.calvelin.xcamera.data.model.bean.workgroup.CommentListBean
import com.calvelin.xcamera.data.model.bean.workgroup.HdGroupList
import com.calvelin.xcamera.data.model.bean.workgroup.IndustryTypeData
import com.calvelin.xcamera.data.model.bean.workgroup.InviteMobileResponse
import com.calvelin.xcamera.data.model.bean.workgroup.Mobile
import com.calvelin.xcamera.data.model.bean.workgroup.NotificationList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.util.HashUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import org.json.JSONArray
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.reactivex.SingleFlatMap
import xhey.com.network.retrofit2.BaseNetService

/*
 * Network request methods that build signed request bodies and return reactive results from the API.
 */
class NetWorkServiceImplKt : BaseNetService<TodayApiServiceKt>(), NetWorkServiceKt {
    override fun requestGroupWatermarkInfo(user_id: String, group_id: String): Single<BaseResponse<GroupWatermarkInfo>> {
        val requestJson = RequestJson().apply {
            putParams("user_id",user_id)
            putParams("group_id",group_id)
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestGroupWatermarkInfo(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestGroupWatermarkInfoAll(user_id: String): Single<BaseResponse<GroupWatermarkInfoAll>> {
        val requestJson = RequestJson().apply {
            putParams("user_id",user_id)
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestGroupWatermarkInfoAll(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestIndustryTypes(user_id: String): Single<BaseResponse<IndustryTypeData>> {
        val requestJson = RequestJson().apply {
            putParams("userID",user_id)
            putParams("sign", HashUtil.hash(user_id.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestIndustryTypes(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun createWorkGroupIndustry(userID: String, groupName: String, industryCode: String): Single<BaseResponse<WorkGroupCreateIndustryResponse>>{
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("groupName",groupName)
            putParams("industryCode",industryCode)
            putParams("numberOfPeople","")
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.createWorkGroupIndustry(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLogoCompress(filename: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            putParams("filename",filename)
        }
        return scheduler(api.requestLogoCompress(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestWatermarkVersionList(): Single<BaseResponse<WatermarkVersion>> {
        return scheduler(api.requestWatermarkVersionList()).flatMap(SingleFlatMap.create())
    }

    override fun requestNotificationListList(userID: String,group_id :String?, lastMsgID: String): Single<BaseResponse<NotificationList>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("lastMsgID",lastMsgID)
            putParams("group_id",group_id)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestNotificationListList(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestChangeNickName(adminID: String,groupID :String,  userID: String, nickname:String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson().apply {
            putParams("adminID",adminID)
            putParams("groupID",groupID)
            putParams("userID",userID)
            putParams("nickname",nickname)
            putParams("sign", HashUtil.hash(adminID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestChangeNickName(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestMsssageClientid(userID: String, getuiClientID: String,os : String): Single<BaseResponse<WorkStatus>> {
        val requestJson = RequestJson().apply {
            putParams("getuiClientID",getuiClientID)
            putParams("userID",userID)
            putParams("os",os)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestMsssageClientid(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestDevicestatus(deviceID: String): Single<BaseResponse<DeviceStatus>> {
        val requestJson = RequestJson().apply {
            putParams("deviceID",deviceID)
            putParams("sign", HashUtil.hash(deviceID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestDevicestatus(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLoginOneKey(accessToken: String): Single<BaseResponse<OneKeyStatus>> {
        val requestJson = RequestJson().apply {
            putParams("accessToken",accessToken)
            putParams("sign", HashUtil.hash(accessToken.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestLoginOneKey(requestJson.build())).doAfterSuccess (object :Consumer<BaseResponse<OneKeyStatus>>{
            override fun accept(t: BaseResponse<OneKeyStatus>) {
                setToken(t.data)
            }
        })
    }

    override fun requestVericodeSend(mobile: String, scenes: String): Single<BaseResponse<VericodeSendStatus>> {
        val requestJson = RequestJson().apply {
            putParams("mobile",mobile)
            putParams("sign", HashUtil.hash(mobile.plus("SIGN_SALT_PLACEHOLDER")))
            putParams("scenes",scenes)
        }
        return scheduler(api.requestVericodeSend(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestLoginVericode(mobile: String, veri_code: String): Single<BaseResponse<VericodeStatus>> {
        val requestJson = RequestJson().apply {
            putParams("mobile",mobile)
            putParams("veriCode",veri_code)
            putParams("sign", HashUtil.hash(mobile.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestLoginVericode(requestJson.build())).doAfterSuccess ( object: Consumer<BaseResponse<VericodeStatus>> {
            override fun accept(t: BaseResponse<VericodeStatus>) {
                setToken(t.data)
            }
        } )
    }

    override fun requestExit(userID: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestExit(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestRefreshToken(userID: String): Single<BaseResponse<Status>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userID)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestRefreshToken(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentCreate(groupID: String, photoGroupID: String, userID: String,content: String,contents : ArrayList<CComment>): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("content",content)
            putJsonArray("contents",JSONArray(contents.map { it.toJsonObj() }))
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentCreate(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentReply(groupID: String?, photoGroupID: String, userID: String?, commentID: String,content: String,contents : ArrayList<CComment>): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("content",content)
            putJsonArray("contents",JSONArray(contents.map { it.toJsonObj() }))
            putParams("commentID",commentID)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentReply(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestCommentDelete(groupID: String, photoGroupID: String, userID: String, commentID: String): Single<BaseResponse<CommentStatus>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("commentID",commentID)
            putParams("sign", HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return scheduler(api.requestCommentDelete(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun commentList(userId: String?, groupId: String?, cmtStartTime: String, cmtStartID: String): Observable<BaseResponse<CommentListBean>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userId)
            putParams("groupID",groupId)
            putParams("cmtStartTime",cmtStartTime)
            putParams("cmtStartID",cmtStartID)
            putParams("sign", HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return api.commentList(requestJson.build())
    }

    override fun requestCommentDetail(groupID: String, photoGroupID: String, userID: String): Single<BaseResponse<CommentDetail>> {
        val requestJson = RequestJson().apply {
            putParams("groupID",groupID)
            putParams("photoGroupID",photoGroupID)
            putParams("userID",userID)
            putParams("sign",HashUtil.hash(userID.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return scheduler(api.requestCommentDetail(requestJson.build())).flatMap(SingleFlatMap.create())
    }

    override fun requestHdGroupList(userId: String): Observable<BaseResponse<HdGroupList>> {
        val requestJson = RequestJson().apply {
            putParams("userID",userId)
            putParams("sign",HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return api.hdGroupList(requestJson.build())
    }

    override fun vipEnable(groupId: String, type: Int, enable: Int): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson().apply {
            putParams("groupID", groupId)
            putParams("userID", WorkGroupAccount.getInstance().userId)
            putParams("type", type)
            putParams("enable", enable)
            putParams("sign", HashUtil.hash(groupId.plus("SIGN_SALT_PLACEHOLDER")))
        }

        return netScheduler(api.vipEnable(requestJson.build()))
    }

    override fun inviteMobile(
        groupIdd: String,
        userId: String,
        mobiles : List<Mobile>
    ): Observable<BaseResponse<InviteMobileResponse>> {
        val requestJson = RequestJson().apply {
            putParams("groupID", groupIdd)
            putParams("userID", userId)
            putJsonArray("mobiles",JSONArray(mobiles.map { it.toJsonObj() }))
            putParams("sign", HashUtil.hash(userId.plus("SIGN_SALT_PLACEHOLDER")))
        }
        return netScheduler(api.inviteMobiles(requestJson.build()))
    }

}
