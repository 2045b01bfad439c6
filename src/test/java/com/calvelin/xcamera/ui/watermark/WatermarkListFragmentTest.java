package com.calvelin.xcamera.ui.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import xhey.com.common.utils.CommonUtils;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.watermark.tabs.cloud.CloudWatermarkFragment2;
import com.calvelin.xcamera.watermark.IWatermarkNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Choosing a watermark: the preview's watermark button opens the sheet, and a tapped watermark becomes the current one, drawn on the preview. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkListFragmentTest {

    @Test
    public void aTappedWatermarkBecomesTheCurrentOne() throws Exception {
        PreviewActivity preview = openSheet();
        // 34 is the watermark a new user starts with (PrefsStore.getWaterMarkId's default).
        assertTrue("the default watermark is offered",
                WatermarkDataProcessor.containsWatermarkId(WatermarkDataProcessor.getInstance().getWatermarkList(), "34"));
        assertDrawn(preview, "water_mark_des_34", "HH:mm");

        tap(preview, "Seconds");
        assertEquals("27", PrefsStore.getCloudWaterMarkId());
        assertEquals("water_mark_des_seconds", PrefsStore.getWaterMarkName());
        assertEquals("27", WatermarkHelper.getCurrentWatermark().getId());
        assertDrawn(preview, "water_mark_des_seconds", "yyyy.MM.ddHH:mm");
        tap(preview, "Big time");
        assertEquals("24", PrefsStore.getCloudWaterMarkId());
        assertEquals("water_mark_des_big_time", PrefsStore.getWaterMarkName());
        assertEquals("24", WatermarkHelper.getCurrentWatermark().getId());
        assertDrawn(preview, "water_mark_des_big_time", "HHmm");
    }

    /** The preview's watermark frame (in fl_water_container) holds the cover that the app names for the watermark, showing the time of day (in the pattern its texts join to), not blank placeholders. */
    private static void assertDrawn(PreviewActivity preview, String name, String timePattern) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup frame = preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl);
        ViewDataBinding cover = DataBindingUtil.inflate(preview.getLayoutInflater(),
                IWatermarkNames.WatermarkLayoutTable.getCoverLayout(name), frame, false);
        // The cover is inflated off the main thread.
        PreviewActivityTest.waitUntil(() -> frame.getChildCount() == 1
                && cover.getClass().isInstance(DataBindingUtil.getBinding(frame.getChildAt(0))), 200);
        assertEquals(1, frame.getChildCount());
        assertEquals(name + " is drawn", cover.getClass(), DataBindingUtil.getBinding(frame.getChildAt(0)).getClass());
        String shown = texts(frame), now = new SimpleDateFormat(timePattern).format(new Date());
        // Or five seconds before, when the minute turned since the cover was drawn.
        String before = new SimpleDateFormat(timePattern).format(new Date(System.currentTimeMillis() - 5000));
        assertTrue(name + " shows the time " + now + ": " + shown, shown.contains(now) || shown.contains(before));
    }

    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The preview with its watermark sheet opened by the watermark button, the list built from the app's own data as at start. */
    public static PreviewActivity openSheet() throws Exception {
        // A new process: the click guard has seen no click yet (its time would be from another test's clock).
        java.lang.reflect.Field lastClick = CommonUtils.ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The splash builds the watermark list at start.
        WatermarkDataProcessor.getInstance().buildWatermarkListAsync();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        for (int i = 0; i < 500 && WatermarkDataProcessor.getInstance().getWatermarkList().isEmpty(); i++) Thread.sleep(20);
        preview.findViewById(R.id.waterMarkTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the watermark sheet is shown", preview.getSupportFragmentManager().findFragmentByTag("watermark"));
        return preview;
    }

    /** Opens the editor of the named watermark from the sheet: a tap chooses it, a tap on the chosen one edits it. */
    public static WatermarkEditFragment openEditor(PreviewActivity preview, String name) {
        tap(preview, name);
        if (editorOf(preview) == null) tap(preview, name);
        shadowOf(Looper.getMainLooper()).idle();
        return editorOf(preview);
    }

    private static WatermarkEditFragment editorOf(PreviewActivity preview) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatermarkEditFragment) return (WatermarkEditFragment) f;
        }
        return null;
    }

    /** Taps the cover of the named watermark on the sheet's category page. */
    public static void tap(PreviewActivity preview, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment sheet = preview.getSupportFragmentManager().findFragmentByTag("watermark");
        View cover = null;
        for (Fragment tab : sheet.getChildFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (!(page instanceof CloudWatermarkFragment2) || page.getView() == null) continue;
                RecyclerView list = page.requireView().findViewById(R.id.rvWM);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView label = list.getChildAt(i).findViewById(R.id.atvWMName);
                    if (label != null && name.contentEquals(label.getText())) cover = list.getChildAt(i).findViewById(R.id.aivWMCover);
                }
            }
        }
        assertNotNull("the sheet lists " + name, cover);
        cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
