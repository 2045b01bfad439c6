/*
 * Builds each request's arguments and hands them to the Retrofit interface. The suggestion and
 * weather calls forward plain fields, while the location, time and address calls pack lat, lng,
 * coord_type and os into a RequestJson body. The version check sends only version, and the upload
 * sends a file as multipart. Every public method returns a Single that does nothing until it is
 * subscribed, so no request leaves the device at call time.
 */
package com.calvelin.xcamera.network.service;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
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
import com.calvelin.xcamera.data.model.request.RequestJson;

import io.reactivex.Single;

import java.io.File;

import xhey.com.network.retrofit2.BaseRetrofitService;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.SingleFlatMap;

/**
 * Implements NetWorkService over TodayApiService, with the base URL taken from the main_host_url
 * string resource. Each call wraps the api Single with scheduler and then flatMaps it through
 * SingleFlatMap.create().
 */
public class NetWorkServiceImpl extends BaseRetrofitService<TodayApiService> implements NetWorkService {
   /**
    * Content type of the uploaded file part; the bytes are sent as they are, labelled as a generic
    * binary stream.
    */
   private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=UTF-8");
    public NetWorkServiceImpl() {
        // Calls the base class's createService once per instance; every request method afterwards
        // goes through the base class's api field.
        createService();
    }


    @Override
    protected Class<TodayApiService> apiClass() {
        return TodayApiService.class;
    }

    @Override
    protected String provideHostUrl() {
        // Read through the static application context, so TodayApplication.appContext must be set
        // by the time this runs.
        return TodayApplication.appContext.getString(R.string.main_host_url);
    }

    @Override
    public Single<BaseResponse<LocationSuggestInfo>> requestSuggestLocationInfoList(String query ,String region,double lat, double lng) {
       Single<BaseResponse<LocationSuggestInfo>> response = scheduler(api.requestSuggestLocationInfoList(query,region,lat,lng));
       return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<LocationInfo>> requestLocationInfoList(double lat, double lng, String coord) {

        Single<BaseResponse<LocationInfo>> response;
        // The coordinates go into a JSON body rather than form fields; for lat 39.9, lng 116.4 and
        // COORD_MARS the body carries lat, lng, coord_type gcj02 and os android.
        RequestJson requestJson=new RequestJson();
        requestJson.putParams("lat",lat);
        requestJson.putParams("lng",lng);
        requestJson.putParams("coord_type",coord);
        requestJson.putParams("os",OS_TYPE);

        response = scheduler(api.requestLocationInfoList(requestJson.build()));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<TimeZoneInfo>> requestTime(double lat, double lng, String coord) {
        Single<BaseResponse<TimeZoneInfo>> response;
        RequestJson requestJson=new RequestJson();
        requestJson.putParams("lat",lat);
        requestJson.putParams("lng",lng);
        requestJson.putParams("coord_type",coord);
        requestJson.putParams("os",OS_TYPE);
        response=scheduler(api.requestTime(requestJson.build()));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<FormatedAddressInfo>> requestAddress(double lat, double lng, String coord) {
        Single<BaseResponse<FormatedAddressInfo>> response;
        RequestJson requestJson=new RequestJson();
        requestJson.putParams("lat",lat);
        requestJson.putParams("lng",lng);
        requestJson.putParams("coord_type",coord);
        requestJson.putParams("os",OS_TYPE);
        response=scheduler(api.requestAddress(requestJson.build()));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<WeatherInfo>> requestWeatherInfo(double lat, double lng) {
        Single<BaseResponse<WeatherInfo>> response = scheduler(api.requestWeatherInfo(lat,lng));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<UploadPicAuthInfo>> requestPicUploadAuth() {
        // The content type sent for the upload authorization is always image/jpg.
        Single<BaseResponse<UploadPicAuthInfo>> response = scheduler(api.requestPicUploadAuth("image/jpg"));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<BizOperationInfo>> requestBizOperation() {
        Single<BaseResponse<BizOperationInfo>> response = scheduler(api.requestBizOperation());
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<UploadPicDetailInfo>> requestPicUploadDetailInfo(String result) {
        Single<BaseResponse<UploadPicDetailInfo>> response = scheduler(api.requestPicUploadDetailInfo(result));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<UpdateInfo>> requestVersionUpdate(int versionCode){
        Single<BaseResponse<UpdateInfo>> response;
        RequestJson requestJson = new RequestJson();
        // Only the version field is sent; unlike the location calls, no os entry is added.
        requestJson.putParams("version", versionCode);
        response = scheduler(api.requestVersionUpdate(requestJson.build()));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<UploadPicInfo>> requestPicUpload(String path) {
        // The file is not read here; OkHttp reads it when the request body is written, so a bad
        // path only surfaces after the Single is subscribed.
        File photoFile = new File(path);
        RequestBody photoBody = RequestBody.create(MEDIA_TYPE,photoFile);
        RequestBody nameBody = RequestBody.create(MultipartBody.FORM, ".jpeg");
        // The part is named file_content and its filename is the last path segment, so
        // /sdcard/DCIM/a.jpg is sent as a.jpg; the separate file_format part always says .jpeg
        // whatever the file's real extension.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file_content",photoFile.getName(),photoBody);
        Single<BaseResponse<UploadPicInfo>> response = scheduler(api.requestPicUpload(nameBody,photo));
        return response.flatMap(SingleFlatMap.create());
    }

    @Override
    public Single<BaseResponse<ShareInfo>> requestRecommendShareInfo() {
        Single<BaseResponse<ShareInfo>> response = scheduler(api.requestRecommendShareInfo());
        return response.flatMap(SingleFlatMap.create());

    }

    /**
     * Sent as the os entry of the location and time and address bodies.
     */
    private static final String OS_TYPE="android";
}
