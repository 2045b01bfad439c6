package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.camera.BaseWaterMarkViewModel;

import java.util.ArrayList;
import java.util.List;

import xhey.com.share.PlatformType;

/**
 * The flat watermark sheet's list: the local watermarks in one list, with the saved one selected.
 */
public class WaterMarkViewModel extends BaseWaterMarkViewModel {

    /**
     * Fills the list (none, general, time, location, full, baby; ids as in the tabbed sheet) and
     * selects the saved watermark by its name.
     */
    public void initDefaults() {
        List<WaterMarkInfo> items = new ArrayList<>(6);
        items.add(new WaterMarkInfo("10000", getString(R.string.water_mark_des_none), R.drawable.photo_watermark_none, false, 0, 0));
        items.add(new WaterMarkInfo("1", getString(R.string.water_mark_des_general), R.drawable.photo_watermark_general, false, R.layout.watermark_cover_id1, R.drawable.watermark_edit));
        items.add(new WaterMarkInfo("2", getString(R.string.water_mark_des_time), R.drawable.photo_watermark_time, false, R.layout.watermark_cover_id2, 0));
        items.add(new WaterMarkInfo("3", getString(R.string.water_mark_des_location), R.drawable.photo_watermark_loc, false, R.layout.watermark_cover_id3, R.drawable.watermark_edit));
        items.add(new WaterMarkInfo("10", getString(R.string.water_mark_des_full), R.drawable.photo_watermark_full, false, R.layout.watermark_cover_id10, R.drawable.watermark_edit));
        items.add(new WaterMarkInfo("5", getString(R.string.water_mark_des_baby), R.drawable.photo_watermark_kid, true, R.layout.watermark_cover_id5, R.drawable.watermark_edit));
        setWaterMarks(items);
    }

    @Override
    protected void selectWaterMark(String desText) {
        super.selectWaterMark(desText);
    }

    @Override
    protected void onWaterMarkSelected(String desText) {
        selectWaterMark(desText);
    }

    @Override
    public void onStart(PlatformType platformType) {
    }

    @Override
    public void onComplete(PlatformType platformType) {
    }

    @Override
    public void onError(PlatformType platformType, String message) {
    }
}
