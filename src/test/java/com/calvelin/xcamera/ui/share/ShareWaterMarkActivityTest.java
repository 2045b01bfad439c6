package com.calvelin.xcamera.ui.share;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServerStandIn;

/**
 * A photo's watermark shared from the album: the watermark and its picture are uploaded to the
 * cloud store and the server gives out a link to a page of it, handed to WeChat (not on this
 * phone, so the link goes no further here).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWaterMarkActivityTest {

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
    public void aPhotosWatermarkIsSharedAsALinkToAPageOfIt() throws Exception {
        PreviewActivityTest.prepareTheDevice();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ServerSession.logInFromPreview(server, "13800000071");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        PreviewActivityTest.shootOne(preview);
        AlbumFixture album = AlbumFixture.openFrom(preview, 1);

        // The share sheet of the photo offers its watermark; its page shares it to WeChat.
        tap(album.views.shareButton);
        waitFor(() -> album.album.getSupportFragmentManager().findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName()) != null);
        tap(album.album.getSupportFragmentManager().findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName()).requireView().findViewById(R.id.clWaterMarkShare));
        ShareWaterMarkActivity share = Robolectric.buildActivity(ShareWaterMarkActivity.class, next(album.album)).setup().get();
        tap(share.findViewById(R.id.atvWechatShare));
        waitFor(() -> server.oss.sharedPages.size() == 1);

        // The link's page shows the watermark's picture, read back from the store.
        String page = read("http://localhost:" + AppServerStandIn.PORT + "/share/1");
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
        assertTrue(page, image.find());
        try (InputStream in = new URL(image.group(1)).openStream()) {
            assertNotNull(image.group(1), BitmapFactory.decodeStream(in));
        }
    }

    private static String read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
