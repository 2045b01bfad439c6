package com.calvelin.xcamera.ui.verification;

import static com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServerStandIn;

/**
 * The photo verification centre, against the server's stand-in: a photo shot on the preview is
 * verified as the app's own, a downloaded one is not. Nothing in the app opens the centre yet; it is
 * opened as its manifest entry allows, on the photo, the way its photo-page scene names.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureVerifyCenterActivityTest {

    private AppServerStandIn server;

    @After
    public void tearDown() throws ReflectiveOperationException {
        server.stop();
        PreviewActivityTest.forgetTheDevice();
    }

    @Test
    public void aPhotoTheAppTookIsVerifiedAndOneFromElsewhereIsNot() throws Exception {
        server = AppServerStandIn.start();
        PreviewActivityTest.prepareTheDevice();
        File taken = PreviewActivityTest.shootOne(Robolectric.buildActivity(PreviewActivity.class).setup().get());
        assertEquals("todayCam VERIFY_OK VERIFY_ANTI_CODE_OK VERIFY_TIME_OK VERIFY_LOCATION_OK", verify(taken));

        File downloaded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloaded.jpg");
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals("others VERIFY_ANTI_CODE_ERROR", verify(downloaded));
    }

    /** Opens the centre on the photo, as its photo-page scene names, and returns the kind and checks it reports. */
    private static String verify(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureVerifyCenterActivity.class)
                .putExtra("filePath", photo.getPath());
        PictureVerifyCenterActivity centre = Robolectric.buildActivity(PictureVerifyCenterActivity.class, intent).setup().get();
        waitFor("the result page", () -> centre.getSupportFragmentManager().findFragmentByTag("VerifyResultFragment") != null);
        return ((TextView) centre.findViewById(R.id.tv_verify_classification)).getText() + " "
                + ((TextView) centre.findViewById(R.id.tv_verify_status)).getText().toString().replace('\n', ' ');
    }
}
