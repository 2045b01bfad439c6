/*
 * Retrofit declaration of the app's HTTP endpoints, relative to the host the implementation
 * supplies; each method maps to one path and returns a Single of BaseResponse. Form-encoded calls
 * send @Field pairs, JSON calls take a prebuilt RequestBody, and the upload is multipart.
 */
package com.calvelin.xcamera.network.service;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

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

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import xhey.com.network.model.BaseResponse;

public interface TodayApiService {


    /*请求位置建议列表*/
    @FormUrlEncoded
    @POST("place/suggestion")
    Single<BaseResponse<LocationSuggestInfo>> requestSuggestLocationInfoList(@Field("query") String query ,@Field("region")String region, @Field("lat") double lat, @Field("lng") double lng);

    /**
     * Overload that sends coord as an int form field; NetWorkServiceImpl calls the RequestBody
     * variant below.
     */
    @FormUrlEncoded
    @POST(value = "GetLocation")
    Single<BaseResponse<LocationInfo>> requestLocationInfoList(@Field("lat") double lat, @Field("lng") double lng, @Field("coord") int coord);

    /**
     * Body built by RequestJson with lat, lng, coord_type and os.
     */
    @POST(value = "android/getlocation")
    Single<BaseResponse<LocationInfo>> requestLocationInfoList(@Body RequestBody body);

    @FormUrlEncoded
    @POST("GetCurrentWeather")
    Single<BaseResponse<WeatherInfo>> requestWeatherInfo(@Field("lat") double lat ,@Field("lng") double lng);

    /**
     * contentType goes into the query string, because a GET request carries no body.
     */
    @GET("XCameraStsToken")
    Single<BaseResponse<UploadPicAuthInfo>> requestPicUploadAuth(@Query("contentType") String type);

    /**
     * Two parts: file_format is a named part holding the extension text, while the file part
     * carries its own name and filename from MultipartBody.Part, which is why its annotation has
     * no name.
     */
    @Multipart
    @POST("uploadfile")
    Single<BaseResponse<UploadPicInfo>> requestPicUpload(
            @Part("file_format") RequestBody contentType,
            @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("photo/imageinfo/v2")
    Single<BaseResponse<UploadPicDetailInfo>> requestPicUploadDetailInfo(@Field("result") String result);

    @GET("weburl/moon")
    Single<BaseResponse<BizOperationInfo>> requestBizOperation();

    /**
     * Body built from RequestJson with lat, lng, coord_type and os.
     */
    @POST("time")
    Single<BaseResponse<TimeZoneInfo>> requestTime(@Body RequestBody body);

    @POST("fmtaddress")
    Single<BaseResponse<FormatedAddressInfo>> requestAddress(@Body RequestBody body);

    /**
     * Body holds only the version code.
     */
    @POST("android/version/update")
    Single<BaseResponse<UpdateInfo>> requestVersionUpdate(@Body RequestBody body);

    @GET("recommend")
    Single<BaseResponse<ShareInfo>> requestRecommendShareInfo();
    }
