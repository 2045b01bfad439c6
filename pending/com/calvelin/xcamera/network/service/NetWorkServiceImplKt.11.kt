package com.calvelin.xcamera.network.service

import android.os.Build
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.business.model.OrderInfo
import com.calvelin.xcamera.business.model.OrderStatus
import com.calvelin.xcamera.business.model.VipInfo
import com.calvelin.xcamera.data.model.bean.accurate.AddressData
import com.calvelin.xcamera.data.model.bean.customer.AddCustomerResponse
import com.calvelin.xcamera.data.model.bean.location.AddressConfigResponse
import com.calvelin.xcamera.data.model.bean.share.ShareInfoUpload
import com.calvelin.xcamera.data.model.bean.watermark.WaterMarkItemEditHistoryList
import com.calvelin.xcamera.data.model.request.RequestJson
import com.calvelin.xcamera.puzzle.model.CombinationCloudTemplates
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.model.ConsumerSearchData
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteDetail
import com.calvelin.xcamera.util.HashUtil
import com.calvelin.xcamera.util.ScreenUtil
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject
import xhey.com.common.utils.BuildConfigReader
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.network.interceptor.ConnectErrorListener
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import xhey.com.network.retrofit2.BaseNetworkService

class NetWorkServiceImplKt : BaseNetworkService<TodayApiServiceKt>(), NetWorkServiceKt {
    override suspend fun createOrder(
        goodsId: String?,
        channel: Int,
        timeStamp: Long,
    ): BaseResponse<OrderInfo> {
        val js = RequestJson()
        js.putParams("goodsID", goodsId)
        js.putParams("channel", channel)
        js.putParams("timeStamp", timeStamp)
        return api.createOrder(js.build())
    }

    override suspend fun queryOrderStatus(orderNo: String?): BaseResponse<OrderStatus> {
        val js = RequestJson()
        js.putParams("orderNo", orderNo)
        return api.queryOrderStatus(js.build())
    }

    override suspend fun queryVipInfo(userId: String?, deviceId: String?): BaseResponse<VipInfo> {
        val js = RequestJson()
        js.putParams("user_id", userId)
        js.putParams("deviceID", deviceId)
        return api.queryVipInfo(js.build())
    }

    override fun updateNewRedReport(
        userId: String,
        groupID: String,
    ): Observable<BaseResponse<BaseResponseData>> {
        val request = RequestJson()
        request.putParams("userID", userId)
        request.putParams("groupID", groupID)
        request.putParams("sign", HashUtil.md5(userId + "YOUR_SIGN_KEY"))
        return netScheduler(api.updateNewRedReport(request.build()))
    }

    override fun requestAddCustomer(
        groupID: String,
        customerName: String,
        address: String,
        contractName: String,
        contractTel: String,
        coverFile: String,
        coordSys: String,
        lat: Double,
        lng: Double,
        skipDupCheck: Int,
        opSource: Int,
    ): Observable<BaseResponse<AddCustomerResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerName", customerName)
        requestJson.putParams("address", address)
        requestJson.putParams("contractName", contractName)
        requestJson.putParams("contractTel", contractTel)
        requestJson.putParams("coverFile", coverFile)
        requestJson.putParams("coordSys", coordSys)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("skipDupCheck", skipDupCheck)
        requestJson.putParams("opSource", opSource)
        return netScheduler(api.requestAddCustomer(requestJson.build()))
    }

    override fun requestUpdateCustomer(
        groupID: String,
        customerID: String,
        customerName: String,
        address: String,
        contractName: String,
        contractTel: String,
        coverFile: String,
        coordSys: String,
        lat: Double,
        lng: Double,
        skipDupCheck: Int,
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerID", customerID)
        requestJson.putParams("customerName", customerName)
        requestJson.putParams("address", address)
        requestJson.putParams("contractName", contractName)
        requestJson.putParams("contractTel", contractTel)
        requestJson.putParams("coverFile", coverFile)
        requestJson.putParams("coordSys", coordSys)
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("skipDupCheck", skipDupCheck)
        return netScheduler(api.requestUpdateCustomer(requestJson.build()))
    }

    override fun requestRemoveCustomer(groupID: String, customerID: String): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerID", customerID)
        return netScheduler(api.requestRemoveCustomer(requestJson.build()))
    }

    override fun addressConfig(groupID: String): Observable<BaseResponse<AddressConfigResponse>> {
        val request = api
        val requestJson = requestJson()
        requestJson.putParams("groupID", groupID)
        return netScheduler(request.addressConfig(requestJson.build()))
    }

    override fun requestGroupCustomerStatistics(groupID: String): Single<BaseResponse<CustomerStatisticsData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        return this.scheduler(api.requestGroupCustomerStatistics(requestJson.build()))
    }

    override fun requestCustomerDetail(groupID: String, customerID: String, pageCond: String): Observable<BaseResponse<SiteDetail>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("customerID", customerID)
        requestJson.putParams("pageCond", pageCond)
        return netScheduler(api.requestCustomerDetail(requestJson.build()))
    }


    override fun requestGroupCustomerSearch(customerName: String, groupId: String?): Single<BaseResponse<ConsumerSearchData>> {
        val requestJson = RequestJson()
        requestJson.putParams("customerName", customerName)
        requestJson.putParams("groupID", groupId)
        return this.scheduler(api.requestGroupCustomerSearch(requestJson.build()))
    }

    override fun requestGroupCustomerConfigSet(groupID: String, confirmPoiStatus: Int): Single<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("groupID", groupID)
        requestJson.putParams("confirmPoiStatus", confirmPoiStatus)
        return this.scheduler(api.requestGroupCustomerConfigSet(requestJson.build()))
    }

    override fun requestShareH5LinkReport(
        userId: String,
        shareUrl: String?,
        shareType: Int?,
        shareTitle: String?,
        groupId: String?,
        templateId: String?,
        templateType: Int?,
        templateBaseId: String?,
    ): Single<BaseResponse<ShareInfoUpload>> {
        val requestJson = RequestJson()
        requestJson.putParams("userId", userId)
        requestJson.putParams("shareUrl", shareUrl)
        requestJson.putParams("shareType", shareType)
        requestJson.putParams("shareTitle", shareTitle)
        if (groupId != null) {
            requestJson.putParams("groupId", groupId)
        }
        if (templateId != null) {
            requestJson.putParams("templateId", templateId)
        }
        if (templateType != null && templateType != Int.MIN_VALUE) {
            requestJson.putParams("templateType", templateType)
        }
        if (templateBaseId != null) {
            requestJson.putParams("templateBaseId", templateBaseId)
        }
        return this.scheduler(api.requestShareH5LinkReport(requestJson.build()))
    }


    override fun requestPlaceAroundV2(
        lat: Double,
        lng: Double,
        coordSys: String,
    ): Observable<BaseResponse<AddressData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("coordSys", coordSys)
        return netScheduler(api.requestPlaceAroundV2(requestJson.build()))
    }

    override fun requestPlaceTextV2(
        lat: Double,
        lng: Double,
        text: String,
        coordSys: String,
    ): Observable<BaseResponse<AddressData>> {
        val requestJson = RequestJson()
        requestJson.putParams("lat", lat)
        requestJson.putParams("lng", lng)
        requestJson.putParams("text", text)
        requestJson.putParams("coordSys", coordSys)
        return netScheduler(api.requestPlaceTextV2(requestJson.build()))
    }

    override fun requestWorkReportTemplates(): Single<BaseResponse<CombinationCloudTemplates>> {
        return this.scheduler(api.requestWorkReportTemplates())
    }

    override fun requestCVTemplateResConfigInfo(
        idCategory: String,
        version: String,
    ): Observable<BaseResponse<ResourceConfigInfoResponse>> {
        val requestJson = RequestJson()
        requestJson.putParams("id", idCategory)
        requestJson.putParams("version", version)
        return netScheduler(api.requestCVTemplateResConfigInfo(requestJson.build()))
    }

    override fun uploadWatermarkItemEditHistory(historyList: WaterMarkItemEditHistoryList): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        val itemHistoryListJson = GsonHolder.getGson().toJson(historyList)
        requestJson.putJsonArray("list", JSONObject(itemHistoryListJson).getJSONArray("list"))
        requestJson.build()
        return netScheduler(api.uploadWatermarkItemEditHistory(requestJson.build()))
    }

    override fun deleteWatermarkItemEditHistory(
        watermarkId: String,
        itemId: Int,
        itemType: Int,
        content: String,
    ): Observable<BaseResponse<BaseResponseData>> {
        val requestJson = RequestJson()
        requestJson.putParams("watermarkId", watermarkId)
        requestJson.putParams("itemId", itemId)
        requestJson.putParams("content", content)
        requestJson.putParams("itemType", itemType)
        return netScheduler(api.deleteWatermarkItemEditHistory(requestJson.build()))
    }

    override fun pullWatermarkAllEditHistory(cursor: String): Observable<BaseResponse<WaterMarkItemEditHistoryList>> {
        val requestJson = RequestJson()
        requestJson.putParams("cursor", cursor)
        return netScheduler(api.pullWatermarkAllEditHistory(requestJson.build()))
    }

    override fun provideHostUrl(): String {
        return if (TodayApplication.getApplicationModel().isExperienceOn) TodayApplication.appContext.getString(R.string.main_pro_try_host_url) else TodayApplication.appContext.getString(R.string.main_host_url)

    }

    override fun provideIpsUrl(): MutableList<String> {
        Logger.instance.logWarn("provideIpsUrl", "==NetWorkServiceImplKt===provideIpsUrl==" + TodayApplication.getApplicationModel().isExperienceOn() + "=====")
        return if (TodayApplication.getApplicationModel().isExperienceOn()) TodayApplication.getApplicationModel().tryServerIpList else TodayApplication.getApplicationModel().serverIpList
    }

    override fun provideVersionCode(): String {
        return BuildConfigReader.getVersionCode(TodayApplication.appContext).toString()
    }

    override fun provideDeviceID(): String {
        return ScreenUtil.getServiceInfo()
    }

    override fun providedDeviceModel(): String {
        return Build.BRAND + " " + Build.MODEL
    }

    override fun provideConnectIPTimeOut(): Int {
        return TodayApplication.getApplicationModel().cachedIndex
    }

    override fun provideTimeOverBack(): ConnectErrorListener? {
        return TimeOverBackListener()
    }

    override fun provideDataEncryption(): Boolean {
        return true
    }


    override fun provideToken(): String {
        return WorkGroupManager.getInstance().token
    }

    override fun provideAppUuid(): String {
        return WorkGroupManager.getInstance().uuid
    }

    override fun provideUserId(): String {
        return WorkGroupManager.getInstance().userId
    }

    override fun providerSign(): String {
        return HashUtil.md5(provideUserId() + "YOUR_SIGN_KEY")
    }

    private fun checkNetWork(): Boolean? {
        return if (NetworkUtils2.isNetworkAvailable(AppContext.context)) true else null
    }

    private fun <T> netUnAvailable(): Observable<T> {
        return Observable.create(NetUnAvailableSubscriber())
    }
}
