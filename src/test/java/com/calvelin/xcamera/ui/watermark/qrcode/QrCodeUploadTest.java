package com.calvelin.xcamera.ui.watermark.qrcode;

import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.BaseSettingItemBinding;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.workspace.share2.QrCodeGenerator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServerStandIn;
import server.ServerState;
import xhey.com.common.utils.CommonUtils;

/** With shots confirmed by hand, each shot with the team's QR-code watermark waits on the confirm bar; its share uploads the photo and its watermark to the cloud store, under the name its QR code's link gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCodeUploadTest.DrawnCodes.class)
public class QrCodeUploadTest {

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

    @Test
    public void eachShotSharedFromTheConfirmBarUploadsItsWatermarkUnderTheNameItsOwnQrCodeShows() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000051", "Dock crew", "13800000052");
        JsonObject saved = new JsonObject();
        saved.addProperty("id", "wm-q");
        saved.addProperty("base_id", "10");
        saved.addProperty("update_time", "1700000000");
        saved.addProperty("version", "1");
        saved.addProperty("content", "{\"id\":\"wm-q\",\"base_id\":\"10\",\"name\":\"Dock code\",\"groupId\":\"" + group.id + "\","
                + "\"theme\":{\"id\":110,\"switchStatus\":true,\"color\":\"#ffc233\",\"alpha\":\"1.0\",\"textColor\":\"#ffffff\"},"
                + "\"items\":[{\"id\":11,\"switchStatus\":true,\"title\":\"自定义文字\",\"content\":\"Gate 9\",\"editType\":2},"
                + "{\"id\":220,\"switchStatus\":true,\"title\":\"二维码\"}],\"version\":\"12\",\"watermarkType\":1}");
        group.watermarks.put("wm-q", saved);
        PreviewActivityTest.prepareTheDevice();

        // The member logs in from the watermark sheet's team tab and chooses the team's QR-code watermark.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ServerSession.tap(preview.findViewById(R.id.waterMarkTv));
        View sheet = preview.getSupportFragmentManager().findFragmentByTag("watermark").requireView();
        tap(text(sheet, preview.getString(R.string.group_share)));
        View logIn = sheet.findViewById(R.id.btnLogin);
        waitFor(logIn::hasOnClickListeners);
        tap(logIn);
        ServerSession.logIn(server, "13800000052", preview);
        waitFor(() -> ServerSession.find(sheet, "Dock code") != null);
        tap(((View) ServerSession.find(sheet, "Dock code").getParent()).findViewById(R.id.cvWaterStyle));

        // The menu's manual-save switch.
        tap(preview.findViewById(R.id.menuIv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(((BaseSettingItemBinding) DataBindingUtil.getBinding(menu.getContentView())).saveOriginalSwitch);
        assertTrue("shots wait for confirmation", PrefsStore.isShootNeedConfirm());
        menu.dismiss();

        File album = new File(CommonUtils.StoragePaths.getPictureDir());
        java.util.Set<String> stored = new java.util.HashSet<>();
        for (int shot = 1; shot <= 2; shot++) {
            int before = album.list((dir, name) -> name.endsWith(".jpg")).length;
            PreviewActivityTest.tapWhenReady(preview);
            View share = preview.findViewById(R.id.tv_confirm_share);
            PreviewActivityTest.waitFor("the confirm bar shows", share::isShown);
            assertEquals("nothing is saved before the confirmation", before, album.list((dir, name) -> name.endsWith(".jpg")).length);
            int drawn = DrawnCodes.links.size();
            tap(share);

            // The photo shared is the watermarked shot; the cloud store gets it and its watermark's information, named as its QR code's link names it.
            Intent[] sent = new Intent[1];
            PreviewActivityTest.waitFor("the photo is shared", () -> {
                for (Intent next; sent[0] == null && (next = shadowOf(preview).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_CHOOSER.equals(next.getAction())) sent[0] = next;
                }
                return sent[0] != null;
            });
            Uri photo = ((Intent) sent[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertNotNull("the share holds the photo", photo);
            String fileName = ExifUtils.readExifExtension(photo.getPath()).getExifInfoUserComment().getData().getFileName();
            PreviewActivityTest.waitFor("the photo and its watermark are uploaded", () -> server.oss.objects.containsKey("net-cloud/shareQRcode/photos/" + fileName)
                    && server.oss.objects.keySet().stream().filter(key -> key.endsWith(".json")).count() == stored.size() + 1);
            String key = server.oss.objects.keySet().stream().filter(k -> k.endsWith(".json") && !stored.contains(k)).findFirst().get();
            String link = DrawnCodes.links.get(drawn); // the code drawn on the shared picture
            assertEquals(link, "net-cloud/shareQRcode/photos/" + Uri.parse(link).getQueryParameter("name"), key);
            stored.add(key);
            JsonObject information = JsonParser.parseString(new String(server.oss.objects.get(key).bytes, "UTF-8")).getAsJsonObject();
            assertEquals("wm-q", information.getAsJsonObject("data").get("groupWatermarkID").getAsString());
            assertEquals(fileName, information.getAsJsonObject("data").get("fileName").getAsString());
            // Back from the share, the first shot is confirmed (its saved copy draws a code of its own), the second retaken.
            View next = preview.findViewById(shot == 1 ? R.id.iv_confirm : R.id.tv_retake);
            int inAlbum = album.list((dir, name) -> name.endsWith(".jpg")).length + (shot == 1 ? 1 : 0);
            tap(next);
            PreviewActivityTest.waitFor("back to the camera", () -> !next.isShown() && album.list((dir, name) -> name.endsWith(".jpg")).length == inAlbum);
        }
    }

    /** The link of each QR code the app draws: the host's GL puts no pixels on the shared picture to decode. */
    @Implements(QrCodeGenerator.class)
    public static class DrawnCodes {
        static final List<String> links = new CopyOnWriteArrayList<>();
        @RealObject private QrCodeGenerator real;

        @Implementation
        protected Bitmap createQrCodeOfSize(String content, int size) {
            links.add(content);
            return reflector(Generator.class, real).createQrCodeOfSize(content, size);
        }

        @ForType(QrCodeGenerator.class)
        interface Generator {
            @Direct Bitmap createQrCodeOfSize(String content, int size);
        }
    }

    private static View text(View root, String text) {
        waitFor(() -> ServerSession.find(root, text) != null);
        View view = ServerSession.find(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }
}
