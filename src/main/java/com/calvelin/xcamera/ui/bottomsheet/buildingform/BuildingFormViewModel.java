/*
 * Holds the user's project watermarks for the building-form sheet as LiveData, filled
 * synchronously by loadWatermarkList.
 */
package com.calvelin.xcamera.ui.bottomsheet.buildingform;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;

import java.util.ArrayList;

public class BuildingFormViewModel extends BaseViewModel2 {

    private MutableLiveData<ArrayList<WatermarkContent>> watermarkList = new MutableLiveData<>();

    public MutableLiveData<ArrayList<WatermarkContent>> getWatermarkList() {
        return watermarkList;
    }


    public void loadWatermarkList(){
        // The processor's projects are copied, so removals made on the LiveData value leave the
        // processor's own list untouched; setValue must run on the main thread.
        ArrayList<WatermarkContent> list = new ArrayList<>(WatermarkDataProcessor.getInstance().getUserMakeProjects());
        watermarkList.setValue(list);
    }

}
