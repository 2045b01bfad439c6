package com.calvelin.xcamera.ui.newEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.services.StringArrayService;
import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.AppServerStandIn;

/** Editing a watermark's items: from the sheet's watermark to its editor, where a text is set and an item switched off, both then drawn on the preview. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkEditFragmentTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void editedItemsAreStoredWithTheWatermark() throws Exception {
        startApp();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        assertNotNull("the editor opens from the sheet", editor);
        RecyclerView rows = editor.requireView().findViewById(R.id.rv_edit);

        // The empty remark may not be switched on: the switch stays off and its text dialog opens.
        View remark = row(rows, "备注");
        remark.findViewById(R.id.switch_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("an empty remark stays off", ((CompoundButton) remark.findViewById(R.id.switch_edit)).isChecked());
        BaseDialog dialog = find(preview, BaseDialog.class);
        assertNotNull("the remark's text dialog", dialog);
        ((TextView) dialog.requireView().findViewById(R.id.contentEdit)).setText("Site A");
        dialog.requireView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        boolean weather = stored("10", 4).isSwitchStatus();
        row(rows, "天气").findViewById(R.id.switch_edit).performClick();
        editor.requireView().findViewById(R.id.tv_edit_complete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse("the editor closes", editor.isAdded());
        WatermarkContent.ItemsBean savedRemark = stored("10", 13);
        assertEquals("Site A", savedRemark.getContent());
        assertTrue(savedRemark.isSwitchStatus());
        assertEquals("the weather is switched", !weather, stored("10", 4).isSwitchStatus());

        // The preview's cover draws both: the remark among its rows, the weather row as switched.
        // Each saved item redraws the cover, inflated off the main thread: the last one is awaited.
        ViewGroup cover = preview.findViewById(R.id.waterMarkLayoutRl);
        for (int i = 0; i < 250 && weatherShown(cover) != !weather; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the cover shows the remark", text(cover, "Site A"));
        assertEquals("the weather row follows its switch", !weather, weatherShown(cover));
    }

    private static boolean weatherShown(ViewGroup cover) {
        TextView caption = text(cover, cover.getResources().getString(R.string.weather_colon));
        return caption != null && ((View) caption.getParent()).getVisibility() == View.VISIBLE;
    }

    /** The first text view under the view whose text contains the given text, or null. */
    public static TextView text(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }

    /** The app's config that the splash asks for at start; it brings the input panel's symbols. */
    public static void startApp() throws InterruptedException {
        ServiceLocator.getInstance(StringArrayService.class).requestConfig();
        for (int i = 0; i < 500 && PrefsStore.getRecommendSymbolList() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the input panel's symbols", PrefsStore.getRecommendSymbolList());
    }

    /** The item as the watermark's stored row holds it. */
    public static WatermarkContent.ItemsBean stored(String id, int itemId) {
        String json = StoreLocator.getService(CloudWatermarkDao.class).getByWatermarkId(id).getWatermarkContent();
        for (WatermarkContent.ItemsBean item : GsonHolder.getGson().fromJson(json, WatermarkContent.class).getItems()) {
            if (item.getId() == itemId) return item;
        }
        throw new AssertionError("no item " + itemId);
    }

    public static View row(RecyclerView rows, String title) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_edit_item_content);
            if (text != null && text.getText().toString().startsWith(title)) return rows.getChildAt(i);
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_edit_item_content);
            seen.append(text == null ? rows.getChildAt(i).getClass().getSimpleName() : text.getText()).append(" | ");
        }
        throw new AssertionError("the editor lists no " + title + ": " + seen + " of " + rows.getAdapter().getItemCount());
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
