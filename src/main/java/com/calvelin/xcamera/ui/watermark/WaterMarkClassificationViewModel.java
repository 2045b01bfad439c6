/*
 * Builds the watermark entries for the tabbed picker and keeps them in a map keyed by the
 * localized tab names in tabNames. init fills three tab lists and adds a separate none entry to
 * the inherited watermark list, then publishes that list and selects the stored watermark through
 * base-class methods. The fragment reads the per-tab lists to build its pages, asks
 * getSelectedTabIndex which tab holds the name saved in PrefsStore, and calls clearSelection when
 * no watermark is chosen. Tabs and items are matched by display-name strings throughout, not by
 * id.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.camera.BaseWaterMarkViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xhey.com.share.PlatformType;

public class WaterMarkClassificationViewModel extends BaseWaterMarkViewModel {

    /**
     * A HashMap, so entry iteration order need not match tabNames order. Each method maps back to
     * indexes through tabNames.
     */
    private Map<String, ArrayList<WaterMarkInfo>> itemsByTab;
    /**
     * Read once, when the class loads, through TodayApplication.appContext. All map lookups depend
     * on these exact strings.
     */
    public static String[] tabNames = TodayApplication.appContext.getResources().getStringArray(R.array.water_mark_tab_name);

    @Override
    protected void init() {
        // A new map on each call replaces the earlier lists, so lists handed out before keep their
        // old WaterMarkInfo objects.
        itemsByTab = new HashMap<>();

        ArrayList<WaterMarkInfo> tab0Items = new ArrayList<>();
        WaterMarkInfo fullInfo = new WaterMarkInfo("10", getString(R.string.water_mark_des_full), R.drawable.photo_watermark_full, false, R.layout.watermark_cover_id10, R.drawable.watermark_edit);
        WaterMarkInfo generalInfo = new WaterMarkInfo("1", getString(R.string.water_mark_des_general), R.drawable.photo_watermark_general, false, R.layout.watermark_cover_id1, R.drawable.watermark_edit);
        WaterMarkInfo locationInfo = new WaterMarkInfo("3", getString(R.string.water_mark_des_location), R.drawable.photo_watermark_loc, false, R.layout.watermark_cover_id3, R.drawable.watermark_edit);
        // Unlike the other entries, the time entry passes 0 in the last resource slot.
        WaterMarkInfo timeInfo = new WaterMarkInfo("2", getString(R.string.water_mark_des_time), R.drawable.photo_watermark_time, false, R.layout.watermark_cover_id2, 0);
        WaterMarkInfo bigTimeInfo = new WaterMarkInfo("24", getString(R.string.water_mark_des_big_time), R.drawable.photo_watermark_bigtime, false, R.layout.watermark_cover_id24, R.drawable.watermark_edit);
        // Insertion order, not construction order, sets the display order: general, time,
        // location, full, big time.
        tab0Items.add(generalInfo);
        tab0Items.add(timeInfo);
        tab0Items.add(locationInfo);
        tab0Items.add(fullInfo);
        tab0Items.add(bigTimeInfo);
        itemsByTab.put(tabNames[0],tab0Items);


        ArrayList<WaterMarkInfo> tab1Items = new ArrayList<>();
        // The only entry built with true as its fourth argument.
        WaterMarkInfo babyInfo = new WaterMarkInfo("5", getString(R.string.water_mark_des_baby), R.drawable.photo_watermark_kid, true, R.layout.watermark_cover_id5, R.drawable.watermark_edit);
        tab1Items.add(babyInfo);
        itemsByTab.put(tabNames[1],tab1Items);

        ArrayList<WaterMarkInfo> tab2Items = new ArrayList<>();
        // The check-in and building entries reuse the cover layouts of ids 10 and 1.
        WaterMarkInfo checkInInfo = new WaterMarkInfo("21", getString(R.string.water_mark_des_check_in), R.drawable.photo_watermark_check_in, false, R.layout.watermark_cover_id10, R.drawable.watermark_check_in_status);
        WaterMarkInfo buildingInfo = new WaterMarkInfo("20", getString(R.string.water_mark_des_building), R.drawable.photo_watermark_project, false, R.layout.watermark_cover_id1, R.drawable.watermark_edit);
        tab2Items.add(checkInInfo);
        tab2Items.add(buildingInfo);
        itemsByTab.put(tabNames[2],tab2Items);


        // The none entry, id "10000", joins only the inherited list from getWaterMarks and never a
        // tab list, so clearSelection and getSelectedTabIndex never see it.
        WaterMarkInfo info = new WaterMarkInfo("10000", getString(R.string.water_mark_des_none), R.drawable.photo_watermark_none, false, 0, 0);
        this.getWaterMarks().add(info);
        getWaterMarkList().setValue(this.getWaterMarks());

        selectWaterMark(getWatermarkDes());
    } //end init

    @Override
    protected void onWaterMarkSelected(String waterMarkId) {
        // Callers in this package pass a display name here, such as the none entry's string.
        this.selectWaterMark(waterMarkId);
    } //end onWaterMarkSelected

    @Override
    public void onStart(PlatformType platformType) {

    } //end onShareStart

    @Override
    public void onComplete(PlatformType platformType) {

    } //end onShareResult

    @Override
    public void onError(PlatformType platformType, String message) {

    } //end onShareError

    public void clearSelection() {
        // Needs a list for every name in tabNames. init stores lists only for the first three
        // names, so a longer array would reach a null list here.
        for (int i = 0; i < tabNames.length; i++) {
            ArrayList<WaterMarkInfo> waterMarkInfos = this.getWaterMarksForTab(tabNames[i]);
            for (int j = 0; j<waterMarkInfos.size(); j++) {
                WaterMarkInfo waterMarkInfo = waterMarkInfos.get(j);
                waterMarkInfo.setSelect(false);
                waterMarkInfo.setEditable(false);
            }
        }
    }

    /**
     * Linear scan comparing keys with TextUtils.equals. It returns the stored list itself, so
     * changes made through it are seen by later callers, and it returns null when no tab has that
     * name.
     */
    public ArrayList<WaterMarkInfo> getWaterMarksForTab(String tabName) {
        ArrayList<WaterMarkInfo> tabDisplayInfos = null;
        for (Map.Entry<String, ArrayList<WaterMarkInfo>> entry : itemsByTab.entrySet()) {
            String entryTabName = entry.getKey();
            if(TextUtils.equals(tabName, entryTabName)) {
                tabDisplayInfos = itemsByTab.get(entryTabName);
                break;
            }
        }
        return tabDisplayInfos;
    }

    /**
     * Worked case: if the stored name equals the baby entry's description, the scan finds it in
     * the tabNames[1] list and returns 1. An empty name, the none entry's name or any unknown name
     * gives 0.
     */
    public int getSelectedTabIndex() {
        String selectedWatermarkName = PrefsStore.getWaterMarkName();
        if (TextUtils.isEmpty(selectedWatermarkName)) {
            return 0;
        }
        boolean isFound = false;
        String selectedTabName = null;
        for(Map.Entry<String, ArrayList<WaterMarkInfo>> item: itemsByTab.entrySet()) {
            String entryTabName = item.getKey();
            ArrayList<WaterMarkInfo> items = itemsByTab.get(entryTabName);
            if(items!=null && items.size()>0) {
                for (int i=0; i<items.size(); i++) {
                    WaterMarkInfo info = items.get(i);
                    if (TextUtils.equals(selectedWatermarkName, info.getName())) {
                        isFound = true;
                        selectedTabName = entryTabName;
                        break;
                    }
                }
            }
            // Stops at the first match, so if one name appeared in two tabs, whichever tab the
            // HashMap visits first would win.
            if (isFound) {
                break;
            }
        }
        if (!TextUtils.isEmpty(selectedTabName)) {
            // Turns the matched key back into a position by its place in tabNames, the same order
            // the fragment used for its pages.
            for (int i = 0; i < tabNames.length; i++) {
                if(TextUtils.equals(selectedTabName, tabNames[i])) {
                    return i;
                }
            }
        }
        return 0;
    }
}
