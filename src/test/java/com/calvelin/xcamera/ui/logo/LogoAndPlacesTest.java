package com.calvelin.xcamera.ui.logo;

import static com.calvelin.xcamera.ServerSession.started;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import com.calvelin.android.framework.ui.load.LoadLayout;
import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.LocationSheetBaseBinding;
import com.calvelin.xcamera.binding.WorkGroupDialogBinding;
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSheetFragment;
import com.calvelin.xcamera.ui.workspace.HdGroupListActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.SyncRawSettingActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.bottomsheet.location.LocationBottomSheetFragment;
import com.calvelin.xcamera.ui.camera.picNew.AddMarkWidgetTest;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.workspace.accurate.AccurateLocAddActivity;
import com.calvelin.xcamera.ui.workspace.accurate.AccurateLocSearchActivity;
import com.calvelin.xcamera.data.model.bean.logo.LogoItem;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.crop.CropImageViewActivity;
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment;
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragmentTest;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamera.ui.watermark.logo.LogoAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServerStandIn;
import server.LogoRoutes;
import server.OssRoutes;
import server.PlaceRoutes;

/** Logos from the server's library and cut out by it, the accurate places, the recommendation to a friend, and VIP for a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class LogoAndPlacesTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() throws Exception {
        ServerSession.logOut();
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    /** The logo page that the full-info watermark's logo row opens, from the preview's watermark sheet. */
    private static LogoAddActivity logoPage() throws Exception {
        WatermarkEditFragmentTest.startApp();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkEditFragment editor = WatermarkListFragmentTest.openEditor(preview, "Full info");
        tap(WatermarkEditFragmentTest.row(editor.requireView().findViewById(R.id.rv_edit), "品牌"));
        SetLogoActivity setLogo = Robolectric.buildActivity(SetLogoActivity.class, started(shadowOf(preview), SetLogoActivity.class).intent).setup().get();
        tap(setLogo.findViewById(R.id.atvChangeLogo));
        return Robolectric.buildActivity(LogoAddActivity.class, started(shadowOf(setLogo), LogoAddActivity.class).intent).setup().get();
    }

    private static byte[] png(int color) {
        Bitmap picture = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Job 5: the logo search finds the library's logos named by the word, a page at a time, the next as the user asks for more below the list. */
    @Test
    public void theLogoSearchPagesThroughTheLibrarysLogosOfTheWord() throws Exception {
        List<String> harbour = new ArrayList<>();
        for (int i = 0; i < 12; i++) harbour.add(LogoRoutes.addLogo(server, "Harbour Works " + i, png(Color.BLUE)).id);
        LogoRoutes.addLogo(server, "Mill Bakery", png(Color.RED));
        LogoAddActivity page = logoPage();
        tap(page.findViewById(R.id.searchLogoTv));
        ((EditText) page.findViewById(R.id.searchEt)).setText("Harbour");
        tap(page.findViewById(R.id.cancelTv));
        LoadLayout list = page.findViewById(R.id.loadLayout);
        waitFor(() -> list.getAdapter().getItems().size() == 10);
        // Below the first page, "search more" brings the next.
        ServerSession.tapText(page, page.getString(R.string.click_to_search_more));
        waitFor(() -> list.getAdapter().getItems().size() == 12);
        List<String> shown = new ArrayList<>();
        for (Object item : list.getAdapter().getItems()) shown.add(((LogoItem) item).getId());
        assertEquals(harbour, shown);
    }

    /** Job 5: a picked picture's background is taken off by the server: the crop page shows the cut-out, the shape on clear ground. */
    @Test
    public void theCropPagesRemoveBackgroundLeavesTheShapeOnClearGround() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri picture = PhoneGallery.picture("shop_sign.jpg", 200, 100);
        // The photo of a sign: a red board on white.
        Bitmap sign = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        sign.eraseColor(Color.WHITE);
        for (int x = 50; x < 150; x++) for (int y = 25; y < 75; y++) sign.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "shop_sign.jpg"))) {
            sign.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        LogoAddActivity page = logoPage();
        tap(page.findViewById(R.id.selectPicTv));
        PhoneGallery.pick(page, picture);
        ShadowActivity.IntentForResult request = started(shadowOf(page), CropImageViewActivity.class);
        CropImageViewActivity crop = Robolectric.buildActivity(CropImageViewActivity.class, request.intent).setup().get();
        ServerSession.shows(crop, "");
        tap(crop.findViewById(R.id.changeBgTv));
        // The picture goes to the cloud store, the server cuts it out, and the page shows the cut-out (its button selected).
        waitFor(() -> crop.findViewById(R.id.changeBgTv).isSelected());
        OssRoutes.StoredObject cutout = server.oss.objects.entrySet().stream().filter(o -> o.getKey().endsWith("_cutout.png")).findFirst().get().getValue();
        java.awt.image.BufferedImage logo = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(cutout.bytes));
        assertEquals("the sign's white ground is clear", 0, logo.getRGB(2, 2) >>> 24);
        int board = logo.getRGB(100, 50);
        assertTrue("its red board stays", board >>> 24 == 255 && (board >> 16 & 0xff) > 200 && (board >> 8 & 0xff) < 60);
    }

    /** The preview at the harbour, its place the cafe, once the phone's first fix there is answered. */
    private static PreviewActivity previewAtTheCafe(AppServerStandIn server, LocationManager locations) throws Exception {
        PreviewActivityTest.prepareTheDevice();
        server.places.add(new PlaceRoutes.Place("Harbour Cafe", "1 Quay St", "Harbourside", 51.5000, -0.1200));
        server.places.add(new PlaceRoutes.Place("Ferry Pier", "3 Quay St", "Harbourside", 51.5010, -0.1210));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5001, -0.1201));
        waitFor(() -> "Harbourside·Harbour Cafe".equals(PrefsStore.getWaterMarkLocationText()));
        return preview;
    }

    /** From the preview's place sheet, the pier found by its name and saved on the accurate-location page; the user closes the page, back on the sheet. */
    private static LocationBottomSheetFragment saveThePierOnTheAccuratePage(PreviewActivity preview) throws InterruptedException {
        tap(preview.findViewById(R.id.locationIcon));
        LocationBottomSheetFragment sheet = (LocationBottomSheetFragment) preview.getSupportFragmentManager().findFragmentByTag("location");
        tap(((LocationSheetBaseBinding) DataBindingUtil.getBinding(sheet.requireView())).atvAccurateToLoc);
        ShadowActivity.IntentForResult accurate = started(shadowOf(preview), AccurateLocAddActivity.class);
        AccurateLocAddActivity page = Robolectric.buildActivity(AccurateLocAddActivity.class, accurate.intent).setup().get();
        waitFor(() -> ServerSession.shows(page, "└  Cafes"));
        ServerSession.tapText(page, page.getString(R.string.add));
        ShadowActivity.IntentForResult search = started(shadowOf(page), AccurateLocSearchActivity.class);
        AccurateLocSearchActivity searchPage = Robolectric.buildActivity(AccurateLocSearchActivity.class, search.intent).setup().get();
        // A user starts typing a moment after the page opens: the page skips the empty text its search field first gives after a 15 ms quiet spell, so a word typed within it would be skipped instead.
        Thread.sleep(100);
        ((EditText) searchPage.findViewById(R.id.accurateLocSearch)).setText("Pier");
        ServerSession.tapText(searchPage, "Ferry Pier");
        PhoneGallery.back(searchPage, search, page);
        assertTrue("the page lists the saved place", ServerSession.shows(page, "Ferry Pier"));
        tap(page.findViewById(R.id.ivClose));
        PhoneGallery.back(page, accurate, preview);
        return sheet;
    }

    /** Job 6: on the accurate-location page the server's kinds of place show; a place found by its name and saved there becomes the watermark's place at the next fix. */
    @Test
    public void aPlaceSavedOnTheAccurateLocationPageBecomesTheWatermarksPlace() throws Exception {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        saveThePierOnTheAccuratePage(previewAtTheCafe(server, locations));

        // The phone moves on a little, still nearest the cafe: at its next fix the saved place near it is its place.
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5004, -0.1203));
        waitFor(() -> "Harbourside·Ferry Pier".equals(PrefsStore.getWaterMarkLocationText()));
    }

    /** With the server out of reach, the accurate-location page says that its kinds of place did not load. */
    @Test
    public void theAccurateLocationPageSaysSoWhenTheServerIsOutOfReach() throws Exception {
        PreviewActivity preview = previewAtTheCafe(server, RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        tap(preview.findViewById(R.id.locationIcon));
        LocationBottomSheetFragment sheet = (LocationBottomSheetFragment) preview.getSupportFragmentManager().findFragmentByTag("location");
        tap(((LocationSheetBaseBinding) DataBindingUtil.getBinding(sheet.requireView())).atvAccurateToLoc);
        ShadowActivity.IntentForResult accurate = started(shadowOf(preview), AccurateLocAddActivity.class);
        server.stop();
        ShadowToast.reset();
        AccurateLocAddActivity page = Robolectric.buildActivity(AccurateLocAddActivity.class, accurate.intent).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null && page.getString(R.string.network_error_try_again)
                .contentEquals(((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_alter_message)).getText()));
    }

    /** The recommendation to a friend, from the preview's menu > app settings > Recommend: the WeChat share gets the server's download link. */
    @Test
    public void theRecommendationSharesTheServersDownloadLinkOnWeChat() throws Exception {
        PreviewActivityTest.prepareTheDevice();
        // WeChat is on the phone, signed with its maker's certificate, which the WeChat SDK checks.
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ServerSession.tap(preview.findViewById(R.id.menuIv));
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ServerSession.tap(((com.calvelin.xcamera.binding.BaseSettingItemBinding) DataBindingUtil.getBinding(menu.getContentView())).modeLayout);
        View settings = preview.getSupportFragmentManager().findFragmentByTag("applicationSetting").requireView();
        ServerSession.tap(row(ServerSession.find(settings, preview.getString(R.string.screens1_settings_recommend))));
        com.calvelin.xcamera.QRCodeRecommendActivity recommend = Robolectric.buildActivity(com.calvelin.xcamera.QRCodeRecommendActivity.class, ServerSession.next(preview)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recommend.getString(R.string.share_download_link_to_wechat)) != null);
        ServerSession.tap(ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recommend.getString(R.string.share_download_link_to_wechat)));
        // WeChat is handed the page to share: the server's download link.
        android.content.Intent[] shared = new android.content.Intent[1];
        waitFor(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", shared[0].getComponent().getPackageName());
        assertEquals("http://localhost:" + AppServerStandIn.PORT + "/download", shared[0].getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    /** The row that holds the view: the first that takes taps. */
    private static View row(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** Job 6: back on the place sheet with a saved place, the sheet refreshes the places where the phone stands: the saved place is in its list and is the watermark's place. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void theSheetsRefreshBringsTheSavedPlaceWithThePhoneStandingStill() throws Exception {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        LocationBottomSheetFragment sheet = saveThePierOnTheAccuratePage(previewAtTheCafe(server, locations));

        // The phone has not moved: its new fix is where the first was.
        waitFor(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(locations).simulateLocation(AddMarkWidgetTest.fix(51.5001, -0.1201));
        waitFor(() -> "Harbourside·Ferry Pier".equals(PrefsStore.getWaterMarkLocationText()));
        View list = ((LocationSheetBaseBinding) DataBindingUtil.getBinding(sheet.requireView())).locationRecyclerView;
        // Its rows as the sheet's window lays them out on the phone's screen.
        waitFor(() -> ServerSession.find(list, "Ferry Pier") != null);
    }

    /** The sync sheet's originals row from the preview, for the user logged in from its team button: the page of their groups for originals. */
    private static HdGroupListActivity originalsPage(AppServerStandIn server, String phone) {
        // The login opens the team's home; the user goes back to the camera.
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup();
        waitFor(() -> !PrefsStore.WorkGroupSettings.getGroupId().isEmpty() && !PrefsStore.WorkGroupSettings.getWorkGroupSyncList().isEmpty());
        PreviewActivity preview = ServerSession.preview;
        tap(preview.findViewById(R.id.syncPicTv));
        WorkGroupSheetFragment sheet = (WorkGroupSheetFragment) preview.getSupportFragmentManager().findFragmentByTag("tagworkgroup");
        tap(((WorkGroupDialogBinding) DataBindingUtil.getBinding(sheet.requireView())).tvSyncRaw);
        return Robolectric.buildActivity(HdGroupListActivity.class, ServerSession.next(preview)).setup().get();
    }


    /** Job 8: the admin of a group that has not paid switches originals on: the server refuses, the page offers VIP and stays off. */
    @Test
    public void originalsForAGroupThatHasNotPaidOfferVipAndStayOff() {
        server.state.groupMadeBy("13800000061", "Dock crew", "13800000062");
        HdGroupListActivity list = originalsPage(server, "13800000061");
        waitFor(() -> ServerSession.shows(list, "Dock crew"));
        assertTrue(ServerSession.shows(list, list.getString(R.string.no_open)));
        ServerSession.tapText(list, "Dock crew");
        SyncRawSettingActivity setting = Robolectric.buildActivity(SyncRawSettingActivity.class, ServerSession.next(list)).setup().get();
        waitFor(() -> ServerSession.shows(setting, "Dock crew"));
        tap(setting.findViewById(R.id.onCheckTv));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.learn_about_vip)) != null);
        assertTrue("originals stay off", ((CheckedTextView) setting.findViewById(R.id.offCheckTv)).isChecked());
        assertFalse(((CheckedTextView) setting.findViewById(R.id.onCheckTv)).isChecked());
    }

    /** Job 8's rule: only a group's admin may set its originals; a member finds the group among those they can't set and is told so. */
    @Test
    public void aMemberMayNotSetTheGroupsOriginals() {
        server.state.groupMadeBy("13800000071", "Dock crew", "13800000072");
        HdGroupListActivity list = originalsPage(server, "13800000072");
        waitFor(() -> ServerSession.shows(list, list.getString(R.string.can_not_set_as_you_are_not_admin)));
        ServerSession.tapText(list, "Dock crew");
        assertTrue("no setting page opens", shadowOf(list).getNextStartedActivity() == null);
        assertTrue(ServerSession.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.you_has_no_set_right)) != null);
    }
}
