package com.calvelin.xcamera.ui.camera.picNew.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a saved shot the watermark's serial number counts up keeping its digits, unless that is off. */
@RunWith(RobolectricTestRunner.class)
public class ShotSerialNumberTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /**
     * Stores the watermark in use (an id of its own: the app's state outlives a test) showing the
     * serial number {@code number}, saves one shot, and reads the stored number back.
     */
    private static String numberAfterShot(String id, String number, boolean countUp) {
        // The save's background step runs on the test thread; its end still goes through the main
        // looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WatermarkContent watermark = new WatermarkContent();
        watermark.setBase_id("27");
        watermark.setId(id);
        watermark.setItems(new ArrayList<>());
        watermark.getItems().add(new WatermarkContent.ItemsBean(400, true, "编号", number, 0, 0, false, null));
        CloudWaterMarkEntity row = new CloudWaterMarkEntity();
        row.setWatermarkID(id);
        row.setBaseID("27");
        row.setWatermarkContent(GsonHolder.getGson().toJson(watermark));
        StoreLocator.getService(CloudWatermarkDao.class).insert(row);
        PrefsStore.setCloudWaterMarkNameAndId("serial", id);
        PrefsStore.setWatermarkEditClicked("27", id, countUp);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = activity.getCacheDir();
        new DefaultTakePictureCallBack(activity, new CameraSoundPlayer(), 2)
                .onSaved(new File(dir, "master.jpg").getPath(), new File(dir, "thumb.jpg").getPath(),
                        new File(dir, "water.jpg").getPath(), 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        return WatermarkDataProcessor.getInstance().readWatermark(id).getItems().stream()
                .filter(item -> item.getId() == 400).findFirst().get().getContent();
    }

    @Test
    public void aShotCountsTheSerialNumberUpKeepingItsDigits() {
        assertEquals("008", numberAfterShot("27_on", "007", true));
    }

    @Test
    public void aShotLeavesTheNumberWhenCountingUpIsOff() {
        assertEquals("041", numberAfterShot("27_off", "041", false));
    }
}
