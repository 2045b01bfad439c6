package com.calvelin.xcamera.ui.verification;

import static com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;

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
 * The photo verification centre, against the server's stand-in: a photo shot on the preview while
 * a downloaded one is in the gallery is verified as the app's own, the downloaded one is not.
 * Nothing in the app opens the centre yet; it is opened as its manifest entry allows: on its own
 * page, where the photo is picked from the phone's gallery, and on the photo, the way its
 * photo-page scene names.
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
        // A downloaded picture is in the phone's gallery before the preview starts.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File downloaded = downloadedPicture();
        File taken = PreviewActivityTest.shootOne(Robolectric.buildActivity(PreviewActivity.class).setup().get());
        assertEquals("todayCam VERIFY_OK VERIFY_ANTI_CODE_OK VERIFY_TIME_OK VERIFY_LOCATION_OK", pick(taken));
        assertEquals("others VERIFY_ANTI_CODE_ERROR", verify(downloaded));
    }

    /** A picture saved from elsewhere into the phone's Download folder, listed in its media store. */
    private static File downloadedPicture() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloaded.jpg");
        file.getParentFile().mkdirs();
        // Grained, so that its JPEG passes the picker's smallest file size (1 KB).
        int[] pixels = new int[320 * 240];
        for (int p = 0; p < pixels.length; p++) pixels[p] = 0xff000000 | (p * 7919 % 0xffffff);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Opens the centre on its own page, picks the photo from the phone's gallery and returns the kind and checks it reports. */
    private static String pick(File photo) {
        PictureVerifyCenterActivity centre = Robolectric.buildActivity(PictureVerifyCenterActivity.class).setup().get();
        centre.findViewById(R.id.tv_verify_pick).performClick();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        waitFor("the gallery lists both pictures", () -> grid.getAdapter().getItemCount() == 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        int position = 0;
        while (!photo.getPath().equals(((PictureImageGridAdapter) grid.getAdapter()).getItem(position).getRealPath())) position++;
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnCheck).performClick();
        picker.findViewById(R.id.picture_tv_ok).performClick();
        return result(centre);
    }

    /** Opens the centre on the photo, as its photo-page scene names, and returns the kind and checks it reports. */
    private static String verify(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureVerifyCenterActivity.class)
                .putExtra("filePath", photo.getPath());
        return result(Robolectric.buildActivity(PictureVerifyCenterActivity.class, intent).setup().get());
    }

    /** The kind and checks that the centre's result page reports. */
    private static String result(PictureVerifyCenterActivity centre) {
        waitFor("the result page", () -> centre.getSupportFragmentManager().findFragmentByTag("VerifyResultFragment") != null);
        return ((TextView) centre.findViewById(R.id.tv_verify_classification)).getText() + " "
                + ((TextView) centre.findViewById(R.id.tv_verify_status)).getText().toString().replace('\n', ' ');
    }
}
