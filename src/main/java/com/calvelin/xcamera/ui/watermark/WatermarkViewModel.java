/*
 * Holds a fixed six-entry watermark list published through LiveData. It marks the entry whose name
 * matches the one saved in PrefsStore as selected and clears the rest. loadPreferences builds and
 * publishes the list, then selects the stored name; selectByName saves a newly chosen entry's name
 * and id.
 */
package com.calvelin.xcamera.ui.watermark;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceKt;

import java.util.ArrayList;
import java.util.List;

public class WatermarkViewModel extends com.calvelin.xcamera.ui.camera.WatermarkViewModel {
    private MutableLiveData<List<WaterMarkInfo>> itemsLiveData = new MutableLiveData<>();
    /**
     * itemsLiveData holds this same list instance; selectByName changes the entries' flags in
     * place without setting the LiveData again.
     */
    private List<WaterMarkInfo> items = new ArrayList<>(6);


    /**
     * A null name changes nothing. Otherwise a matching entry is selected with its own editable
     * status, and its name and id are saved only if it was not already selected. Every other entry
     * is deselected and made non-editable, so an unknown name leaves nothing selected.
     */
    public void selectByName(String name) {
        if (name == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            WaterMarkInfo item = items.get(i);
            if (TextUtils.equals(name, item.getName())) {
                if (!item.isSelect()) {
                    item.setSelect(true);
                    item.setEditable(item.getEditableStatus());
                    PrefsStore.setWaterMarkNameAndId(name, item.getId());
                }
            } else {
                item.setSelect(false);
                item.setEditable(false);
            }
        }
    }

    public void loadPreferences() {
        //水印加载
        WaterMarkInfo waterMarkInfo1 = new WaterMarkInfo("10000", "water_mark_des_full", R.drawable.watermark_cover_id10, false, R.layout.watermark_cover_id10, R.drawable.watermark_edit);
        WaterMarkInfo waterMarkInfo2 = new WaterMarkInfo("1", "water_mark_des_general", R.drawable.watermark_cover_id1, false, R.layout.watermark_cover_id1, R.drawable.watermark_edit);
        WaterMarkInfo waterMarkInfo3 = new WaterMarkInfo("2", "water_mark_des_baby", R.drawable.watermark_cover_id5, true, R.layout.watermark_cover_id5, R.drawable.watermark_edit);
        WaterMarkInfo waterMarkInfo4 = new WaterMarkInfo("3", "water_mark_des_location", R.drawable.watermark_cover_id3, false, R.layout.watermark_cover_id3, R.drawable.watermark_edit);
        WaterMarkInfo waterMarkInfo5 = new WaterMarkInfo("10", "water_mark_des_none", R.drawable.photo_watermark_none, false, 0, 0);
        WaterMarkInfo waterMarkInfo6 = new WaterMarkInfo("5", "water_mark_des_time", R.drawable.watermark_cover_id2, false, R.layout.watermark_cover_id2, 0);

        // Added in display order, with none first and the baby entry last; entries are appended,
        // so each call adds another six.
        items.add(waterMarkInfo5);
        items.add(waterMarkInfo2);
        items.add(waterMarkInfo6);
        items.add(waterMarkInfo4);
        items.add(waterMarkInfo1);
        items.add(waterMarkInfo3);

        itemsLiveData.setValue(items);

        //选中状态加载
        String selectName = updateUserData();
        selectByName(selectName);
    }

    private String updateUserData() {
        return PrefsStore.getWaterMarkName();
    }

    public MutableLiveData<List<WaterMarkInfo>> getItemsLiveData() {
        return itemsLiveData;
    }

    @Override
    protected NetWorkServiceKt createNetworkService() {
        return null;
    }
}
