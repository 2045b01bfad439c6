package com.calvelin.xcamera.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.EntityCacheDao;
import com.calvelin.xcamera.room.entity.CloudCategoryEntity;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Using a shared watermark over the local copy: its items, theme and logo replace the copy's, the copy's serial number stays. */
@RunWith(RobolectricTestRunner.class)
public class UseSharedWaterMarkTest {

    private static String watermark(String site, String builtInItems, String number, String color, String logo) {
        return "{\"id\":\"1\",\"base_id\":\"1\",\"name\":\"通用\",\"theme\":{\"color\":\"" + color + "\"},"
                + "\"logo\":{\"switchStatus\":true,\"url\":\"" + logo + "\"},\"items\":["
                + "{\"id\":1,\"switchStatus\":true,\"title\":\"工地\",\"content\":\"" + site + "\"}," + builtInItems
                + "{\"id\":400,\"switchStatus\":true,\"title\":\"编号\",\"content\":\"" + number + "\"}]}";
    }

    /** The other items of the built-in watermark 1 (assets/watermark), which its local copy holds. */
    private static final String BUILT_IN_ITEMS = "{\"id\":2,\"switchStatus\":true,\"title\":\"地点\"},"
            + "{\"id\":4,\"switchStatus\":true,\"title\":\"天气\"},{\"id\":12,\"switchStatus\":false,\"title\":\"备注\"},";

    @Test
    public void sharedWatermarkReplacesTheLocalCopyButKeepsItsSerialNumber() throws Exception {
        // The local copy, its serial number counted up to 0042 by shots, stands in the watermark list.
        CloudWatermarkDao dao = StoreLocator.getService(CloudWatermarkDao.class);
        StoreLocator.getService(EntityCacheDao.class).insert(new CloudCategoryEntity(0, "work", "工作"));
        CloudWaterMarkEntity row = new CloudWaterMarkEntity();
        row.setWatermarkID("1");
        row.setBaseID("1");
        row.setCategoryID("work");
        row.setWatermarkContent(watermark("Old site", BUILT_IN_ITEMS, "0042", "#000000", "local.png"));
        dao.insert(row);
        waitFor(() -> WatermarkDataProcessor.containsWatermarkId(WatermarkDataProcessor.getInstance().getWatermarkList(), "1"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WatermarkContent shared = GsonHolder.getGson().fromJson(watermark("New site", "", "0001", "#FF0000", "shared.png"), WatermarkContent.class);
        Boolean[] used = new Boolean[1];
        ShareWaterMarkDialogUtil.getInstance().useSharedWaterMark(activity, shared, ok -> used[0] = ok);
        waitFor(() -> used[0] != null);
        assertEquals(Boolean.TRUE, used[0]);

        WatermarkContent saved = GsonHolder.getGson().fromJson(dao.getByWatermarkId("1").getWatermarkContent(), WatermarkContent.class);
        assertEquals("the copy's items, none added", 5, saved.getItems().size());
        assertEquals("New site", saved.getItems().get(0).getContent());
        assertEquals(400, saved.getItems().get(4).getId());
        assertEquals("0042", saved.getItems().get(4).getContent());
        assertEquals("#FF0000", saved.getTheme().getColor());
        assertEquals("shared.png", saved.getLogo().getUrl());
    }

    /** Runs the main looper while the io threads work, up to ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", done.getAsBoolean());
    }
}
