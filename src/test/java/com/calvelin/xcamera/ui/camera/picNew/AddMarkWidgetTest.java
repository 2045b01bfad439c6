package com.calvelin.xcamera.ui.camera.picNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.FirstLaunchTest;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.base.dialogs.base.BaseDialog;
import com.calvelin.xcamera.binding.LocationSheetBaseBinding;
import com.calvelin.xcamera.binding.PoiItemBinding2;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.widget.customdialog.TakeNumberDialog;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor;
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkCategories;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity;
import com.calvelin.xcamera.watermark.helper.LocationTextHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;
import server.PlaceRoutes;

/** The shot's place from the preview: the device's fixes bring the places near it, the place button opens them, its search finds them by name, and the one picked becomes the watermark's place, which the next shot records. */
@RunWith(RobolectricTestRunner.class)
public class AddMarkWidgetTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        PreviewActivityTest.prepareTheDevice();
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    public void thePlacePickedNearTheDeviceBecomesTheWatermarksPlace() throws Exception {
        server.places.add(new PlaceRoutes.Place("Harbour Cafe", "1 Quay St", "Harbourside", 51.5000, -0.1200));
        server.places.add(new PlaceRoutes.Place("Ferry Pier", "3 Quay St", "Harbourside", 51.5010, -0.1210));
        server.places.add(new PlaceRoutes.Place("Museum Gate", "8 Hill Rd", "Old Town", 51.5300, -0.1000));
        server.places.add(new PlaceRoutes.Place("Garden Kiosk", "9 Hill Rd", "Old Town", 51.5305, -0.1005));
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View placeButton = preview.findViewById(R.id.locationIcon);
        assertEquals("no place button before a fix", View.GONE, placeButton.getVisibility());
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(fix(51.5001, -0.1201));
        waitFor(() -> names().contains("Harbour Cafe"));
        // The default watermark (Time and place), drawn before the fix, shows the place near it without being chosen again.
        waitFor(() -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Harbourside·Harbour Cafe"));
        // The device moves on: at the service's next request, the places near its new fix replace the first ones.
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(fix(51.5302, -0.1002));
        waitFor(() -> names().contains("Museum Gate"));
        assertTrue(names().contains("Garden Kiosk"));

        assertEquals("the place button shows", View.VISIBLE, placeButton.getVisibility());
        placeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationBottomSheetFragment sheet = (LocationBottomSheetFragment) preview.getSupportFragmentManager().findFragmentByTag("location");
        assertNotNull("the place sheet is shown", sheet);
        LocationSheetBaseBinding views = DataBindingUtil.getBinding(sheet.requireView());
        assertNotNull("the sheet lists the places near the device", row(views.locationRecyclerView, "Garden Kiosk"));

        // The sheet's search asks the server for the places near the device whose name holds the text.
        views.atvSearchClick.performClick();
        Thread.sleep(300); // the search box reads the text once typing has paused (200 ms)
        views.searchEdit.setText("Gate");
        waitFor(() -> row(views.locationSearchRecyclerView, "Museum Gate") != null && row(views.locationSearchRecyclerView, "Garden Kiosk") == null);
        row(views.locationSearchRecyclerView, "Museum Gate").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the sheet closes on a pick", sheet.isAdded());
        assertEquals("Old Town·Museum Gate", PrefsStore.getWaterMarkLocationText());
        // The preview draws its watermark again, inflated off the main thread.
        waitFor(() -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Museum Gate"));
        File photo = PreviewActivityTest.shootOne(preview);
        assertEquals("the next shot records the place", "Old Town·Museum Gate",
                WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getBaseInfo().getLocation());
    }

    /** Two projects, stored as the project editor stores each new one: with the project watermark chosen, the preview's "Change project" tip opens the projects' sheet, and the project picked there is drawn in the watermark. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void theProjectPickedFromTheTipIsDrawnInTheWatermark() throws Exception {
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        for (String name : new String[]{"Harbour Bridge", "Hill Tunnel"}) {
            WatermarkContent project = WatermarkDataProcessor.getInstance().createNewProjectWatermark();
            for (WatermarkContent.ItemsBean item : project.getItems()) if (item.getId() == 13) item.setContent(name);
            WatermarkDataProcessor.getInstance().insertUserMakeProject(project);
            PrefsStore.setProjectWaterMarkId(project.getId());
        }
        WatermarkListFragmentTest.tap(preview, "Project");
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog().onBackPressed();
        waitFor(() -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Hill Tunnel"));

        ServerSession.tapText(preview, preview.getString(R.string.change_building));
        ServerSession.waitFor("the projects' sheet is shown", () -> preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose") != null);
        DialogFragment sheet = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose");
        ServerSession.waitFor("the sheet lists both projects", () -> ServerSession.find(sheet.getDialog().getWindow().getDecorView(), "Hill Tunnel") != null
                && ServerSession.find(sheet.getDialog().getWindow().getDecorView(), "Harbour Bridge") != null);
        ServerSession.tap((View) ServerSession.find(sheet.getDialog().getWindow().getDecorView(), "Harbour Bridge").getParent().getParent());
        assertFalse("the sheet closes on a pick", sheet.isAdded());
        waitFor(() -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Harbour Bridge"));
    }

    /** Two projects made from the project watermark's tip, the first from the tip, the second from the sheet it then opens, each named in the editor and saved, are the two stored; one deleted in the open sheet leaves the other alone in its rows. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void twoProjectsMadeFromTheTipAreTwoAndADeletedOneLeavesTheSheet() throws Exception {
        WatermarkEditFragmentTest.startApp();
        // A new user's phone, as the launcher finds it: nothing allowed yet, the splash asks.
        PreviewActivityTest.forgetTheDevice();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreviewActivity preview = WatermarkListFragmentTest.openSheet(FirstLaunchTest.start());
        WatermarkListFragmentTest.tap(preview, "Project");
        // Chosen the first time, it opens its editor: the user closes it, then the sheet.
        WatermarkEditFragment chosen = WatermarkListFragmentTest.editorOf(preview);
        ServerSession.tap(chosen.requireView().findViewById(R.id.tv_edit_complete));
        ServerSession.waitFor("the editor closes", () -> !chosen.isAdded());
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog().onBackPressed();
        for (String name : new String[]{"Harbour Bridge", "Hill Tunnel"}) {
            ServerSession.tapText(preview, preview.getString(R.string.create_new_building));
            // With no project the tip opens the editor, with one the projects' sheet, whose add button opens it.
            ServerSession.waitFor("the editor or the sheet", () -> WatermarkListFragmentTest.editorOf(preview) != null || preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose") != null);
            DialogFragment projects = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose");
            if (projects != null) ServerSession.tap(projects.getDialog().findViewById(R.id.formAdd));
            ServerSession.waitFor("the editor opens", () -> WatermarkListFragmentTest.editorOf(preview) != null);
            WatermarkEditFragment editor = WatermarkListFragmentTest.editorOf(preview);
            ServerSession.tap(WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), "工程名称"));
            View dialog = WatermarkEditFragmentTest.find(preview, BaseDialog.class).requireView();
            ((TextView) dialog.findViewById(R.id.contentEdit)).setText(name);
            ServerSession.tap(dialog.findViewById(R.id.confirm));
            ServerSession.tap(editor.requireView().findViewById(R.id.tv_edit_complete));
            ServerSession.waitFor("the editor closes", () -> !editor.isAdded());
        }
        java.util.List<String> stored = new java.util.ArrayList<>();
        for (CloudWaterMarkEntity row : StoreLocator.getService(CloudWatermarkDao.class).getByCategoryId("user_make_project")) {
            for (WatermarkContent.ItemsBean item : GsonHolder.getGson().fromJson(row.getWatermarkContent(), WatermarkContent.class).getItems()) if (item.getId() == 13) stored.add(item.getContent());
        }
        java.util.Collections.sort(stored);
        assertEquals(java.util.Arrays.asList("Harbour Bridge", "Hill Tunnel"), stored);

        ServerSession.tapText(preview, preview.getString(R.string.change_building));
        ServerSession.waitFor("the projects' sheet", () -> preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose") != null);
        View sheet = ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("tagbuildingchoose")).getDialog().getWindow().getDecorView();
        ServerSession.waitFor("the sheet lists both", () -> ServerSession.find(sheet, "Harbour Bridge") != null && ServerSession.find(sheet, "Hill Tunnel") != null);
        ServerSession.tap(((ViewGroup) ServerSession.find(sheet, "Harbour Bridge").getParent().getParent()).getChildAt(1));
        ServerSession.confirm(preview);
        ServerSession.waitFor("the sheet's rows are the other alone", () -> ServerSession.find(sheet, "Harbour Bridge") == null && ServerSession.find(sheet, "Hill Tunnel") != null
                && ((RecyclerView) ((ViewGroup) sheet.findViewById(R.id.formAdd).getParent()).getChildAt(2)).getChildCount() == 1);
    }

    /** The Baby 2 watermark's tip "Add a second baby" opens the baby editor; the baby typed and saved there is on the preview's watermark as soon as the preview shows again. */
    @Test
    public void theBabySavedInTheBaby2EditorIsOnThePreviewWhenItResumes() throws Exception {
        ActivityController<PreviewActivity> camera = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = camera.get();
        ActivityController<BabyWatermarkEditActivity> editing = Robolectric.buildActivity(BabyWatermarkEditActivity.class, openTheBaby2Editor(camera)).setup();
        BabyWatermarkEditActivity editor = editing.get();
        ((EditText) editor.findViewById(R.id.titleEdit)).setText("Rosa");
        for (String[] field : new String[][]{{editor.getString(R.string.stature), "52"}, {editor.getString(R.string.weight), "3.6"}}) {
            ServerSession.tapText(editor, field[0]);
            java.util.List<Fragment> shown = editor.getSupportFragmentManager().getFragments();
            ((EditText) ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.dialogInputEt)).setText(field[1]);
            ServerSession.confirm(editor);
        }
        ServerSession.tapText(editor, editor.getString(R.string.save));
        assertTrue("the editor closes on save", editor.isFinishing());
        editing.pause().stop().destroy();

        camera.restart().resume();
        waitFor(() -> WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl)).contains("Rosa"));
        String watermark = WatermarkListFragmentTest.texts(preview.findViewById(R.id.waterMarkLayoutRl));
        assertTrue(watermark, watermark.contains("52cm") && watermark.contains("3.6kg"));
    }

    /** In the baby editor the zodiac row's sheet switches the star sign to the Chinese zodiac: the baby saved keeps the Chinese zodiac. */
    @Test
    public void theChineseZodiacPickedInTheBabyEditorIsTheOneSaved() throws Exception {
        BabyWatermarkEditActivity editor = Robolectric.buildActivity(BabyWatermarkEditActivity.class,
                openTheBaby2Editor(Robolectric.buildActivity(PreviewActivity.class).setup())).setup().get();
        ((EditText) editor.findViewById(R.id.titleEdit)).setText("Rosa");
        ServerSession.tapText(editor, editor.getString(R.string.zodiac_start));
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("stringList");
        View zodiac = ServerSession.find(sheet.getDialog().getWindow().getDecorView(), editor.getString(R.string.zodiac));
        while (!zodiac.hasOnClickListeners()) zodiac = (View) zodiac.getParent();
        ServerSession.tap(zodiac);
        ServerSession.tapText(editor, editor.getString(R.string.save));
        assertFalse("saved with the Chinese zodiac", StoreLocator.getService(BabyInfoDao.class).getById(PrefsStore.getBabyShowId()).isPlanet_first_show());
    }

    /** From the preview, with Baby 2 chosen in the watermark sheet, its tip "Add a second baby": the intent of the baby editor it opens. */
    private static Intent openTheBaby2Editor(ActivityController<PreviewActivity> camera) throws Exception {
        WatermarkDataProcessor.getInstance().buildWatermarkListAsync();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet(camera.get());
        String baby2 = preview.getString(R.string.baby_2);
        java.util.List<WatermarkCategories> categories = WatermarkDataProcessor.getInstance().getWatermarkList();
        int category = 0;
        while (categories.get(category).watermarkItems.stream().noneMatch(item -> baby2.equals(item.name))) category++;
        ServerSession.tap(((TabLayout) preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView().findViewById(R.id.tlCategories)).getTabAt(category).view);
        WatermarkListFragmentTest.tap(preview, baby2);
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog().onBackPressed();
        ServerSession.tapText(preview, preview.getString(R.string.add_two_baby));
        Intent opened = ServerSession.next(preview);
        camera.pause().stop();
        return opened;
    }

    /** The serial number button: not shown at start under the default watermark (Time and place, no number); shown once Full info's number is switched on and set in its editor, and its tap opens the number sheet with that number. */
    @Test
    public void theNumberButtonShowsForAWatermarkWithANumberAndOpensTheNumberSheet() throws Exception {
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        View numberButton = preview.findViewById(R.id.loCountIv);
        assertEquals("no number button under Time and place", View.GONE, numberButton.getVisibility());
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        ServerSession.tap(WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), preview.getString(R.string.number)).findViewById(R.id.switch_edit));
        View dialog = ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("NumberSetFragment")).requireView();
        ((TextView) dialog.findViewById(R.id.etInputNum)).setText("007");
        ServerSession.tap(dialog.findViewById(R.id.atvNumSave));
        ServerSession.tap(editor.requireView().findViewById(R.id.tv_edit_complete));
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog().onBackPressed();
        ServerSession.tap(numberButton);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the number sheet: " + sheet, sheet instanceof TakeNumberDialog && sheet.isShowing());
        assertEquals("007", ((TextView) sheet.findViewById(R.id.etInputNum)).getText().toString());
    }

    /** In the number sheet the user presses plus, then types a new number on the keyboard still open, without touching the field again, and closes the sheet: the number typed is the one kept. */
    @Test
    public void theNumberTypedAfterPlusIsKeptWhenTheNumberSheetCloses() throws Exception {
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        ServerSession.tap(WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), preview.getString(R.string.number)).findViewById(R.id.switch_edit));
        View dialog = ((DialogFragment) editor.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("NumberSetFragment")).requireView();
        ((TextView) dialog.findViewById(R.id.etInputNum)).setText("007");
        ServerSession.tap(dialog.findViewById(R.id.atvNumSave));
        ServerSession.tap(editor.requireView().findViewById(R.id.tv_edit_complete));
        ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("watermark")).getDialog().onBackPressed();
        ServerSession.tap(preview.findViewById(R.id.loCountIv));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ServerSession.tap(sheet.findViewById(R.id.ivPlusNum));
        assertEquals("008", ((TextView) sheet.findViewById(R.id.etInputNum)).getText().toString());
        ((TextView) sheet.findViewById(R.id.etInputNum)).setText("25");
        ServerSession.tap(sheet.findViewById(R.id.ivCloseNum));
        assertFalse(sheet.isShowing());

        ServerSession.tap(preview.findViewById(R.id.loCountIv));
        android.app.Dialog reopened = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("25", ((TextView) reopened.findViewById(R.id.etInputNum)).getText().toString());
    }

    public static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            PoiItemBinding2 row = DataBindingUtil.getBinding(list.getChildAt(i));
            if (row != null && name.contentEquals(row.locationName.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static java.util.List<String> names() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (PlaceItem item : LocationTextHelper.getPlaceItems()) names.add(item.name);
        return names;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain, places: " + names(), done.getAsBoolean());
    }
}
