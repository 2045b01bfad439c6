/*
 * Contract for the app's network requests: each call returns a Single of the server's BaseResponse
 * wrapper for one bean type, and the location calls take coordinates as doubles.
 */
package com.calvelin.xcamera.network.service;

import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.FormatedAddressInfo;
import com.calvelin.xcamera.data.model.bean.LocationInfo;
import com.calvelin.xcamera.data.model.bean.LocationSuggestInfo;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.TimeZoneInfo;
import com.calvelin.xcamera.data.model.bean.UpdateInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicAuthInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicDetailInfo;
import com.calvelin.xcamera.data.model.bean.UploadPicInfo;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;

import io.reactivex.Single;

import xhey.com.network.model.BaseResponse;

public interface NetWorkService {
    /**
     * Values for the coord argument of the location, time and address requests; NetWorkServiceImpl
     * sends the given string as coord_type.
     */
    public static final String COORD_MARS="gcj02";
    public static final String COORD_EARTH="wgs84";


    /**
     * 请求位置建议列表
     */
    Single<BaseResponse<LocationSuggestInfo>> requestSuggestLocationInfoList(String query , String region, double lat, double lng);

    /**
     * 请求位置信息列表
     */
    Single<BaseResponse<LocationInfo>> requestLocationInfoList(double lat,double lng,String coord);

    Single<BaseResponse<TimeZoneInfo>> requestTime(double lat, double lng, String coord);

    /**
     * Takes the same coordinate arguments as requestTime and answers with a formatted address.
     */
    Single<BaseResponse<FormatedAddressInfo>> requestAddress(double lat, double lng, String coord);

    Single<BaseResponse<WeatherInfo>> requestWeatherInfo(double lat,double lng);

    Single<BaseResponse<UploadPicAuthInfo>> requestPicUploadAuth();

    /**
     * path names a local file that is uploaded as multipart content.
     */
    Single<BaseResponse<UploadPicInfo>> requestPicUpload(String path);

    Single<BaseResponse<UploadPicDetailInfo>> requestPicUploadDetailInfo(String result);

    /**
     * versionCode is sent as the version field of the request.
     */
    Single<BaseResponse<UpdateInfo>> requestVersionUpdate(int versionCode);

    Single<BaseResponse<ShareInfo>> requestRecommendShareInfo();

    Single<BaseResponse<BizOperationInfo>> requestBizOperation();
}
