package com.calvelin.xcamera.ui.groupwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choosing the style of a new team watermark: each style shows its display name, and a tap on its
 * card hands that style on.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkChooseAdapterTest {

    private static WaterMarkInfo style(String id, String name, int cover, int layout) {
        return new WaterMarkInfo(id, name, cover, false, layout, R.drawable.watermark_edit);
    }

    /** The app's log service is not started in a test: its calls go nowhere. */
    private static LogService silentLog() {
        return (LogService) Proxy.newProxyInstance(LogService.class.getClassLoader(), new Class<?>[]{LogService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void tappingAStyleCardChoosesThatStyle() {
        ServiceLocator.bind(LogService.class, silentLog());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<WaterMarkInfo> shown = new ArrayList<>();
        WaterMarkChooseAdapter adapter = new WaterMarkChooseAdapter(activity, shown);
        adapter.addWaterMarks(Arrays.asList(
                style("10", "water_mark_des_full", R.drawable.watermark_cover_id10, R.layout.watermark_cover_id10),
                style("20", "water_mark_des_building", R.drawable.watermark_cover_id20, R.layout.watermark_cover_id20)));
        List<WaterMarkInfo> chosen = new ArrayList<>();
        adapter.setOnItemClickListener(chosen::add);

        TabViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.atvTemplateWMName).performClick();
        assertTrue(chosen.isEmpty());
        row.itemView.findViewById(R.id.cvWaterStyle).performClick();

        assertEquals(2, shown.size());
        assertEquals("工程水印", ((TextView) row.itemView.findViewById(R.id.atvTemplateWMName)).getText().toString());
        assertEquals(1, chosen.size());
        assertEquals("20", chosen.get(0).getId());
    }
}
