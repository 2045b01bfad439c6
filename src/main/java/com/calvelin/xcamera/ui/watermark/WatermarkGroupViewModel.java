/*
 * Keeps watermark selection state for category groups taken from WaterMarkManager. At setup it
 * adds a "none" entry to the inherited list, and it reselects whenever the base class reports a
 * watermark change.
 */
package com.calvelin.xcamera.ui.watermark;

import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.camera.WaterMarkBaseViewModel;

import java.util.ArrayList;
import java.util.Map;

import xhey.com.share.PlatformType;

public class WatermarkGroupViewModel extends WaterMarkBaseViewModel {
    /**
     * Assigned once when the class loads; clearSelection walks this array, not the map's keys.
     */
    public static String[] groupNames = WaterMarkManager.INSTANCE.getCategories();

    /**
     * Taken from the manager when the view model is constructed; getWatermarkGroup looks groups up
     * here.
     */
    private Map<String, ArrayList<WaterMarkInfo>> watermarkGroups = WaterMarkManager.INSTANCE.getWaterMarkMap();


    @Override
    protected void setup() {
        // The none entry is appended before the list is published, so observers receive it already
        // included; selection by the stored name runs last.
        WaterMarkInfo waterMarkInfoNone = new WaterMarkInfo("10000", "water_mark_des_none", R.drawable.photo_watermark_none, false, 0, 0);
        getWaterMarkList().add(waterMarkInfoNone);
        getWaterMarkLiveData().setValue(getWaterMarkList());

        selectWaterMark(getSelectedName());
    }

    @Override
    protected void onWaterMarkChanged(String id) {
        selectWaterMark(id);
    }

    public void clearSelection() {
        // Clears the select and editable flags on every item of every named group; a name with no
        // group in the map is skipped.
        for (int i = 0; i < groupNames.length; i++) {
            ArrayList<WaterMarkInfo> groupList = getWatermarkGroup(groupNames[i]);
            if (groupList != null) {
                for (int j = 0; j < groupList.size(); j++) {
                    WaterMarkInfo waterMarkInfo = groupList.get(j);
                    waterMarkInfo.setSelect(false);
                    waterMarkInfo.setEditable(false);
                }
            }
        }
    }


    public ArrayList<WaterMarkInfo> getWatermarkGroup(String name) {
        // Scans the entries with TextUtils.equals, so a null name matches a null key; returns null
        // when no key matches.
        for (Map.Entry<String, ArrayList<WaterMarkInfo>> entry : watermarkGroups.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(name, key)) {
                return watermarkGroups.get(key);
            }
        }
        return null;
    }

    @Override
    public void onStart(PlatformType platformType) {

    }

    @Override
    public void onComplete(PlatformType platformType) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }

}
