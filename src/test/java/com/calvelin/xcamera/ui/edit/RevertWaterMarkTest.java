package com.calvelin.xcamera.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.AppServerStandIn;

/** Watermark removal, on a photo shot on the preview and on one from elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class RevertWaterMarkTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        PreviewActivityTest.forgetTheDevice();
    }

    /**
     * The removal page on a photo: a user with no team and no membership is offered the
     * membership, and the remove button answers that the photo has nothing to remove, opening no
     * result page. The page cuts out the photo part whose size the photo's EXIF keeps; the app's
     * photo writer keeps none apart from the picture's own size, so its own shots answer so too.
     */
    private static void nothingToRemove(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevertWaterMarkProxyActivity.class)
                .putExtra(RevertWaterMarkExtras.INSTANCE.imageFileKey(), photo);
        RevertWaterMarkProxyActivity proxy = Robolectric.buildActivity(RevertWaterMarkProxyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成为VIP会员，每月赠送20次去水印功能", ((TextView) proxy.findViewById(R.id.tv_tip)).getText().toString());
        ShadowToast.reset();
        proxy.findViewById(R.id.xhey_button).performClick();
        PreviewActivityTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 100);
        assertEquals("这张照片没有可去除的水印", ShadowToast.getTextOfLatestToast());
        assertNull("no removal result opens", shadowOf(proxy).getNextStartedActivity());
    }

    @Test
    public void thePhotoTheAppTookAndOneFromElsewhereHaveNothingToRemove() throws Exception {
        PreviewActivityTest.prepareTheDevice();
        nothingToRemove(PreviewActivityTest.shootOne(Robolectric.buildActivity(PreviewActivity.class).setup().get()));

        File elsewhere = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloaded.jpg");
        try (FileOutputStream out = new FileOutputStream(elsewhere)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A second later, past the app's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nothingToRemove(elsewhere);
    }

    /** A member who is in no team: the removal page tells the removals left, not the membership offer. */
    @Test
    public void aMemberInNoTeamIsToldTheRemovalsLeft() throws Exception {
        AppServerStandIn server = ServerSession.startServer();
        try {
            ServerSession.logInFromPreview(server, "13900139000");
            server.state.setVip(PrefsStore.WorkGroupSettings.getWechatUserId(), true, System.currentTimeMillis() / 1000 + 86400);
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "member.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevertWaterMarkProxyActivity.class)
                    .putExtra(RevertWaterMarkExtras.INSTANCE.imageFileKey(), photo);
            RevertWaterMarkProxyActivity proxy = Robolectric.buildActivity(RevertWaterMarkProxyActivity.class, intent).setup().get();
            TextView tip = proxy.findViewById(R.id.tv_tip);
            ServerSession.waitFor("the removals left show", () -> "还可使用0次「去水印」功能。".equals(tip.getText().toString()));
        } finally {
            server.stop();
            ServerSession.logOut();
        }
    }
}
