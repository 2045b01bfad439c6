/*
 * Keeps the city and the list of location names for the location sheet, and turns typed search
 * text into suggestion requests. bindSearchInput debounces the EditText and hands each settled
 * text to requestSuggestions. requestSuggestions reads the saved coordinates from PrefsStore,
 * converts them when they fall inside China and asks NetWorkService for suggestions. Its outcome
 * replaces locationNames for the fragment's observer: the name list, or null when there are no
 * coordinates or the reply has no data. cityName comes from setLocationInfo; it is sent with every
 * request and is also used by submitLocation to write the final choice back to PrefsStore.
 */
package com.calvelin.xcamera.ui.location;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calvelin.xcamera.base.mvvm.ResponseObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.data.model.bean.LocationSuggestInfo;
import com.calvelin.xcamera.network.service.NetWorkService;
import com.calvelin.xcamera.network.service.NetWorkServiceImpl;
import com.calvelin.xcamera.util.StringArrayUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xhey.com.network.model.BaseResponse;

public class LocationViewModel extends BaseViewModel implements PoiSearch.OnPoiSearchListener {
    private NetWorkService locationService = new NetWorkServiceImpl();
    /**
     * Holds the current rows. null means the coordinates were missing or the reply had no data.
     */
    private MutableLiveData<List<String>> locationNames = new MutableLiveData<>();
    private String cityName;

    /**
     * Stores "city·location", or only the city when location is empty. For example, city X with
     * location Y stores "X·Y". When cityName is null or empty, nothing is written.
     */
    public void submitLocation(String location) {
        if (!TextUtils.isEmpty(cityName)) {
            if (!TextUtils.isEmpty(location)) {
                PrefsStore.setWaterMarkLocationText(cityName.concat("·").concat(location));
            } else {
                PrefsStore.setWaterMarkLocationText(cityName);
            }
        }
    }

    public void setLocationInfo(String cityName, ArrayList<String> locationNames) {
        this.cityName = cityName;
        // setValue must run on the main thread; this is called from the fragment's onViewCreated.
        this.locationNames.setValue(locationNames);
    }

    private void requestSuggestions(String keyword) {
        // refreshLocation is called first and then the saved pair is read. A null pair clears the
        // list and sends no request. Index 0 is parsed as latitude and index 1 as longitude; a
        // malformed string throws NumberFormatException.
        PrefsStore.refreshLocation();
        double latitude;
        double longitude;
        String[] latLng = PrefsStore.getLocationLatLng();
        if (null == latLng) {
            locationNames.setValue(null);
            return;
        }
        latitude = Double.parseDouble(latLng[0]);
        longitude = Double.parseDouble(latLng[1]);
        // Converted only inside China (GCJ-02 to WGS-84); the result keeps latitude first.
        if (StringArrayUtils.isInChina(latitude, longitude)) {
            double[] value = StringArrayUtils.convertCoordinates(latitude, longitude);
            latitude = value[0];
            longitude = value[1];
        }

        // Only onSuccess is overridden. A reply with no data clears the list with null; otherwise
        // name_list becomes the new rows.
        locationService.requestSuggestLocationInfoList(keyword, cityName, latitude, longitude).subscribe(new ResponseObserver<BaseResponse<LocationSuggestInfo>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<LocationSuggestInfo> response) {
                super.onSuccess(response);
                if (response == null || response.data == null) {
                    locationNames.setValue(null);
                } else {
                    locationNames.setValue(response.data.name_list);
                }
            }
        });
    }

    public void bindSearchInput(EditText editText) {
        // Only a value followed by 1 second without another passes. The initial text is dropped before debouncing,
        // and results are observed on the main thread, where LiveData.setValue must be called.
        RxTextView.textChanges(editText).skip(1).debounce(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CharSequence>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to addDisposable so it is tracked with the view model's
                // other subscriptions.
                addDisposable(d);
            }

            @Override
            public void onNext(CharSequence charSequence) {
                handleText(charSequence);
            }

            // An error ends the Rx stream, so after one no further text is searched.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // Each debounced text, including an empty one, is sent to requestSuggestions as the
            // keyword.
            public void handleText(CharSequence query) {
                LocationViewModel.this.requestSuggestions(query.toString());
            }
        });
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
        ToastUtils.showToast(poiItem.getCityName());
    }

    public String getCityName() {
        return cityName;
    }

    public MutableLiveData<List<String>> getLocationNames() {
        return locationNames;
    }
}
