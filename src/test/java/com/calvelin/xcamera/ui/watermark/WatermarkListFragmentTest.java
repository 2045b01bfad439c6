package com.calvelin.xcamera.ui.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.R;
import com.app.framework.store.DataStores;
import com.calvelin.xcamera.data.model.bean.WeatherInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.util.LunarUtils;
import com.google.android.material.tabs.TabLayout;
import xhey.com.common.utils.CommonUtils;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.tabs.cloud.CloudWatermarkFragment2;
import com.calvelin.xcamera.ui.watermark.tabs.recent.UseRecentWaterMarkFragment;
import com.calvelin.xcamera.binding.RecyclerItemBaseBinding;
import com.calvelin.xcamera.watermark.IWatermarkNames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.Date;

import server.AppServerStandIn;
import server.PlaceRoutes;

/** Choosing a watermark: from the preview the start reaches, the watermark button opens the sheet; each watermark of each category, tapped, becomes the current one, drawn with its values on the preview, and the next shot records it. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkListFragmentTest {

    private AppServerStandIn server;

    /** A minute before the test began: a cover shows the time of its model's last timed refresh, any minute since then. */
    private static long started;

    @Before
    public void startServer() throws Exception {
        PreviewActivityTest.prepareTheHost();
        server = AppServerStandIn.start();
        started = System.currentTimeMillis() - 60000;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void eachOfferedWatermarkBecomesTheCurrentOneShowsItsValuesAndTheNextShotRecordsIt() throws Exception {
        // Two places the server knows in one district, near where the phone has its first fix, and the district's weather.
        server.places.add(new PlaceRoutes.Place("Harbour Cafe", "1 Quay St", "Harbourside", 51.5000, -0.1200));
        server.places.add(new PlaceRoutes.Place("Quay Market", "5 Quay St", "Harbourside", 51.5004, -0.1204));
        server.weather.put("Harbourside", new PlaceRoutes.Weather("Cloudy", "14"));
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreviewActivity preview = FirstLaunchTest.start();
        PreviewActivityTest.waitFor("the location service asks for a fix", () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5001, -0.1201));
        // The phone has its place and the weather there before a watermark is chosen.
        PreviewActivityTest.waitFor("the place and weather of the fix", () -> PrefsStore.getWaterMarkLocationText().contains("Harbour Cafe") && DataStores.INSTANCE.get("key_weather_refresh", WeatherInfo.class) != null);
        String hidden = preview.getString(R.string.content_hidden);
        // The covers that draw a weather item: project, property, sanitation, time and place.
        List<String> weatherCovers = Arrays.asList("20", "55", "56", "34");
        List<String> failures = new ArrayList<>();
        List<WatermarkCategories> categories = WatermarkDataProcessor.getInstance().getWatermarkList();
        for (int c = 0; c < categories.size(); c++) {
            for (WatermarkItem item : categories.get(c).watermarkItems) {
                String id = item.watermark.getId(), what = categories.get(c).categroyName + "/" + item.name + " (" + id + "): ";
                try {
                    openSheet(preview);
                    View tab = ((TabLayout) preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView().findViewById(R.id.tlCategories)).getTabAt(c).view;
                    assertTrue(tab.isShown() && tab.isEnabled());
                    tab.performClick();
                    tap(preview, item.name);
                    // Some watermarks open their editor when first chosen: the user closes it, then the sheet.
                    if (editorOf(preview) != null) editorOf(preview).requireView().findViewById(R.id.tv_edit_complete).performClick();
                    ((Dialog) ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog()).onBackPressed();
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals(what + "current", id, PrefsStore.getCloudWaterMarkId());
                    assertEquals(what + "current", id, WatermarkHelper.getCurrentWatermark().getId());
                    String shown = drawn(preview, PrefsStore.getWaterMarkName());
                    // It reads over the camera area: below the title bar, its texts in the watermark's colour, not the theme's translucent black.
                    View cover = preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl), title = preview.findViewById(R.id.fl_preview_title);
                    int[] coverAt = new int[2], titleAt = new int[2];
                    cover.getLocationInWindow(coverAt);
                    title.getLocationInWindow(titleAt);
                    assertTrue(what + "below the title bar", coverAt[1] >= titleAt[1] + title.getHeight());
                    assertTrue(what + "in the watermark's colour", reads(cover, new TextView(preview).getCurrentTextColor()));
                    assertTrue(what + "at a readable size: " + texts(cover, "|"), readable(cover));
                    // The add widget's tip over the camera reads on its own background.
                    assertTrue(what + "the add widget's tip", reads(preview.findViewById(R.id.tipText), new TextView(preview).getCurrentTextColor()));
                    if (id.equals("21")) {
                        // Check-in shows the time once the server's time has come: with the address answered first, at its next minute.
                        PreviewActivityTest.waitUntil(() -> showsNow(texts(preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl), "|")), 2500);
                        shown = drawn(preview, PrefsStore.getWaterMarkName());
                    }
                    // The values its items switch on: the time, the place, the title, the weather where the cover draws it.
                    for (WatermarkContent.ItemsBean value : WatermarkHelper.getCurrentWatermark().getItems()) {
                        if (!value.isSwitchStatus()) continue;
                        if (value.getId() == 1) assertTrue(what + "the time: " + shown, showsNow(shown));
                        if (value.getId() == 1 && value.getStyle() % 100 == 9) assertTrue(what + "the part of the day: " + shown, shown.contains(CommonUtils.DateUtils2.getTimeOfDay(System.currentTimeMillis()) + "|"));
                        if (value.getId() == 2) assertTrue(what + "the place: " + shown, shown.replaceAll("[\r\n]", "").contains(id.equals("21") ? "Harbourside 1 Quay St" : "Harbour Cafe"));
                        if ((value.getId() == 11 || value.getId() == 13) && (!value.getContent().isEmpty() || id.equals("45"))) assertTrue(what + "the title: " + shown, !value.getContent().isEmpty() && shown.contains(value.getContent()));
                        if (value.getId() == 4 && weatherCovers.contains(id)) assertTrue(what + "the district's weather: " + shown, shown.contains("Cloudy 14"));
                    }
                    // The rows hide with their values: a switched-off item shows neither "Hidden" nor the input placeholder.
                    assertTrue(what + "nothing hidden: " + shown, !shown.contains(hidden) && !shown.contains(preview.getString(R.string.please_input_content)));
                    // The first shot asks for the storage: the user allows it as the system asks.
                    PreviewActivityTest.tapWhenReady(preview);
                    FirstLaunchTest.allowAsked(preview);
                    File photo = PreviewActivityTest.savedPhoto(preview);
                    assertEquals(what + "the shot records it", item.watermark.getBase_id(), WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getWatermarkBaseID());
                    ExifInfoUserComment.DataBean.BaseInfoBean.WeatherBean weather = WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getBaseInfo().getWeather();
                    assertEquals(what + "the shot's weather", "Cloudy 14", weather.getType() + " " + weather.getTemperature());
                    assertTrue(photo.delete());
                } catch (Throwable e) {
                    failures.add(what + e);
                }
            }
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** The full-info watermark's identifier, switched on in its editor: the cover shows the first number the server hands out, and a shot uses it up for the next. */
    @Test
    public void theIdentifierShowsTheServersNumbersOneAShot() throws Exception {
        PreviewActivity preview = openSheet(FirstLaunchTest.start());
        WatermarkEditFragment editor = openEditor(preview, "Full info");
        View identifier = WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), "No.").findViewById(R.id.switch_edit);
        View done = editor.requireView().findViewById(R.id.tv_edit_complete);
        assertTrue(identifier.isShown() && identifier.isEnabled());
        identifier.performClick();
        assertTrue(done.isShown() && done.isEnabled());
        done.performClick();
        ((Dialog) ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog()).onBackPressed();
        java.util.function.Supplier<String> shown = () -> drawn(preview, PrefsStore.getWaterMarkName());
        PreviewActivityTest.waitUntil(() -> shown.get().endsWith("No.:|1|"), 100);
        assertTrue(shown.get(), shown.get().endsWith("No.:|1|"));
        PreviewActivityTest.tapWhenReady(preview);
        FirstLaunchTest.allowAsked(preview);
        PreviewActivityTest.savedPhoto(preview);
        PreviewActivityTest.waitUntil(() -> shown.get().endsWith("No.:|2|"), 100);
        assertTrue(shown.get(), shown.get().endsWith("No.:|2|"));
    }

    /** The full-info watermark's serial number, switched on and set to 007 in its editor's number dialog: the cover shows it, and a shot counts it up. */
    @Test
    public void theSerialNumberCountsUpOneAShot() throws Exception {
        PreviewActivity preview = openSheet(FirstLaunchTest.start());
        WatermarkEditFragment editor = openEditor(preview, "Full info");
        View number = WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), preview.getString(R.string.number)).findViewById(R.id.switch_edit);
        assertTrue(number.isShown() && number.isEnabled());
        number.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dialog = ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("NumberSetFragment")).requireView();
        TextView field = dialog.findViewById(R.id.etInputNum);
        View save = dialog.findViewById(R.id.atvNumSave);
        assertTrue(field.isShown() && field.isEnabled());
        field.performClick();
        field.setText("007");
        assertTrue(save.isShown() && save.isEnabled() && save.isClickable());
        save.performClick();
        View done = editor.requireView().findViewById(R.id.tv_edit_complete);
        assertTrue(done.isShown() && done.isEnabled());
        done.performClick();
        ((Dialog) ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog()).onBackPressed();
        java.util.function.Supplier<String> shown = () -> drawn(preview, PrefsStore.getWaterMarkName());
        assertTrue(shown.get(), shown.get().contains("No.:|007|"));
        PreviewActivityTest.tapWhenReady(preview);
        FirstLaunchTest.allowAsked(preview);
        PreviewActivityTest.savedPhoto(preview);
        PreviewActivityTest.waitUntil(() -> shown.get().contains("No.:|008|"), 100);
        assertTrue(shown.get(), shown.get().contains("No.:|008|"));
    }

    /** The sheet's recent tab: a shot under each of two watermarks puts both there as tiles, by name; the one chosen there becomes the preview's. */
    @Test
    public void theRecentTabShowsTheWatermarksShotWithAndChoosesOne() throws Exception {
        PreviewActivity preview = FirstLaunchTest.start();
        for (String name : new String[]{"Time and place", "Full info"}) {
            openSheet(preview);
            tap(preview, name);
            if (editorOf(preview) != null) ServerSession.tap(editorOf(preview).requireView().findViewById(R.id.tv_edit_complete));
            ((Dialog) ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog()).onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            PreviewActivityTest.tapWhenReady(preview);
            FirstLaunchTest.allowAsked(preview);
            assertTrue(PreviewActivityTest.savedPhoto(preview).delete());
        }
        DialogFragment sheet = (DialogFragment) openSheet(preview).getSupportFragmentManager().findFragmentByTag("watermark");
        TabLayout tabs = sheet.requireView().findViewById(R.id.tabLayout);
        ServerSession.tap(tabs.getTabAt(tabs.getTabCount() - 1).view);
        RecyclerView list = null;
        for (Fragment page : sheet.getChildFragmentManager().getFragments()) {
            if (page instanceof UseRecentWaterMarkFragment) list = ((RecyclerItemBaseBinding) DataBindingUtil.getBinding(page.requireView())).recyclerList;
        }
        RecyclerView tiles = list;
        ServerSession.waitFor("the recent tab shows two tiles", () -> tiles.isShown() && tiles.getChildCount() == 2);
        List<String> names = Arrays.asList(texts(tiles.getChildAt(0)), texts(tiles.getChildAt(1)));
        assertTrue(names.toString(), names.contains("Time and place") && names.contains("Full info"));
        ServerSession.tap(tiles.getChildAt(names.indexOf("Time and place")));
        sheet.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("34", WatermarkHelper.getCurrentWatermark().getId());
        drawn(preview, PrefsStore.getWaterMarkName());
    }

    /** The texts of the cover that the preview's watermark frame (in fl_water_container) holds for the watermark [name], once it is drawn (off the main thread). */
    private static String drawn(PreviewActivity preview, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup frame = preview.findViewById(R.id.fl_water_container).findViewById(R.id.waterMarkLayoutRl);
        Class<?> cover = DataBindingUtil.inflate(preview.getLayoutInflater(), IWatermarkNames.WatermarkLayoutTable.getCoverLayout(name), frame, false).getClass();
        PreviewActivityTest.waitUntil(() -> frame.getChildCount() == 1 && cover.isInstance(DataBindingUtil.getBinding(frame.getChildAt(0))), 200);
        assertEquals(name + " is drawn", cover, DataBindingUtil.getBinding(frame.getChildAt(0)).getClass());
        return texts(frame, "|");
    }

    /** Whether [shown] (the texts of the shown views, each followed by "|") holds the time of a minute since the test began, in one of the forms the covers show it: the clock, its hours and minutes apart, the date, the lunar date or the weekday. */
    private static boolean showsNow(String shown) {
        for (long at = System.currentTimeMillis(); at >= started; at -= 30000) {
            SimpleDateFormat hours = new SimpleDateFormat("HH|"), minutes = new SimpleDateFormat("mm|");
            if (shown.contains(LunarUtils.getLunarDate(at))) return true;
            if (shown.contains(hours.format(new Date(at))) && shown.contains(minutes.format(new Date(at)))) return true;
            for (String form : new String[]{"HH:mm", "yyyy-MM", "M月d日", "EEEE"}) {
                if (shown.contains(new SimpleDateFormat(form).format(new Date(at)))) return true;
            }
        }
        return false;
    }

    /** The texts of the shown views in [view]. */
    public static String texts(View view) {
        return texts(view, "");
    }

    /** Whether each shown text in [view] is drawn opaque and in another colour than [plain], the theme's. */
    private static boolean reads(View view, int plain) {
        if (view.getVisibility() != View.VISIBLE) return true;
        if (view instanceof TextView) {
            int colour = ((TextView) view).getCurrentTextColor();
            return ((TextView) view).getText().toString().trim().isEmpty() || colour != plain && Color.alpha(colour) == 255;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (!reads(((ViewGroup) view).getChildAt(i), plain)) return false;
        return true;
    }

    /** Whether each shown text in [view] is drawn at a readable size: 10sp or more, laid out taller than a few pixels. */
    private static boolean readable(View view) {
        if (view.getVisibility() != View.VISIBLE) return true;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().toString().trim().isEmpty() || text.getTextSize() >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, text.getResources().getDisplayMetrics()) && text.getHeight() > 4;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (!readable(((ViewGroup) view).getChildAt(i))) return false;
        return true;
    }

    /** The texts of the shown views in [view], each followed by [end]. */
    private static String texts(View view, String end) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + end;
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i), end));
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
        return openSheet(Robolectric.buildActivity(PreviewActivity.class).setup().get());
    }

    /** [preview] with its watermark sheet opened by the watermark button, once the list is built. */
    public static PreviewActivity openSheet(PreviewActivity preview) throws Exception {
        for (int i = 0; i < 500 && WatermarkDataProcessor.getInstance().getWatermarkList().isEmpty(); i++) Thread.sleep(20);
        preview.findViewById(R.id.waterMarkTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the watermark sheet is shown", preview.getSupportFragmentManager().findFragmentByTag("watermark"));
        return preview;
    }

    /** Opens the editor of the named watermark from the sheet: a tap chooses it, a tap on the chosen one edits it. */
    public static WatermarkEditFragment openEditor(FragmentActivity preview, String name) {
        tap(preview, name);
        if (editorOf(preview) == null) tap(preview, name);
        shadowOf(Looper.getMainLooper()).idle();
        return editorOf(preview);
    }

    public static WatermarkEditFragment editorOf(FragmentActivity preview) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatermarkEditFragment) return (WatermarkEditFragment) f;
        }
        return null;
    }

    /** Taps the cover of the named watermark on the sheet's category page. */
    public static void tap(FragmentActivity preview, String name) {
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
