package com.calvelin.xcamera.ui.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.camera.picture.JpegExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.AppServerStandIn;

/** The photo verification centre, against the server's stand-in: a photo the app took is verified as its own, a photo from elsewhere is not. */
@RunWith(RobolectricTestRunner.class)
public class PictureVerifyCenterActivityTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the centre on the photo, as the photo page does, and returns the kind and checks it reports. */
    private static String verify(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureVerifyCenterActivity.class)
                .putExtra("filePath", photo.getPath());
        PictureVerifyCenterActivity centre = Robolectric.buildActivity(PictureVerifyCenterActivity.class, intent).setup().get();
        waitFor(() -> centre.getSupportFragmentManager().findFragmentByTag("VerifyResultFragment") != null);
        return ((TextView) centre.findViewById(R.id.tv_verify_classification)).getText() + " "
                + ((TextView) centre.findViewById(R.id.tv_verify_status)).getText().toString().replace('\n', ' ');
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPhotoTheAppTookIsVerifiedAndOneFromElsewhereIsNot() throws Exception {
        // The app's photo writer stamps its EXIF on the picture it took: the time and the place.
        File taken = picture("taken.jpg");
        JpegExtension shot = new JpegExtension();
        shot.setDateTimeOriginal("2026:12:16 09:30:00");
        shot.setGpsLatitude(ExifUtils.toGpsRational(39.91));
        shot.setGpsLatitudeRef("N");
        shot.setGpsLongitude(ExifUtils.toGpsRational(116.39));
        shot.setGpsLongitudeRef("E");
        shot.setDirection(-1);
        assertTrue(ExifUtils.writeExifAttributes(taken.getPath(), shot));
        assertEquals("todayCam VERIFY_OK VERIFY_ANTI_CODE_OK VERIFY_TIME_OK VERIFY_LOCATION_OK", verify(taken));

        assertEquals("others VERIFY_ANTI_CODE_ERROR", verify(picture("downloaded.jpg")));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
