package com.calvelin.xcamera.ui.localpreview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.databinding.DataBindingUtil;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xhey.com.common.utils.CommonUtils;

/**
 * The local album as a user reaches it: photos where the app saves them, listed in the phone's
 * media store, and the album opened with the preview's album button.
 */
public final class AlbumFixture {
    public final GeneralActivity album;
    public final FragmentLocalPicPreviewBinding views;

    private AlbumFixture(GeneralActivity album) {
        this.album = album;
        this.views = DataBindingUtil.getBinding(album.getSupportFragmentManager().getFragments().get(0).requireView());
    }

    /** Photos of the given colours, the last one the newest, where the app saves them. */
    public static File[] putPhotos(int... colors) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(CommonUtils.StoragePaths.getPictureDir());
        dir.mkdirs();
        File[] photos = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            photos[i] = new File(dir, "IMG_" + i + ".jpg");
            // Grained, so that its JPEG passes the pickers' smallest file size (1 KB).
            int[] pixels = new int[320 * 240];
            for (int p = 0; p < pixels.length; p++) pixels[p] = colors[i] ^ (p * 7919 % 64);
            Bitmap bitmap = Bitmap.createBitmap(pixels, 320, 240, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photos[i].getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return photos;
    }

    /** The album, opened from the preview, once it shows the given number of pages. */
    public static AlbumFixture openFromPreview(int pages) throws Exception {
        // The app's double-tap guard keeps the time of the last tap in a static, which outlives a
        // test in Robolectric, whose clock starts anew with each test: forget earlier tests' taps.
        java.lang.reflect.Field lastTap = CommonUtils.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        return openFrom(Robolectric.buildActivity(PreviewActivity.class).setup().get(), pages);
    }

    /** The album, opened with the album button of the given preview, once it shows the given number of pages. */
    public static AlbumFixture openFrom(PreviewActivity preview, int pages) throws Exception {
        preview.findViewById(R.id.iv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent albumIntent = shadowOf(preview).getNextStartedActivity();
        assertNotNull("the album opens", albumIntent);
        AlbumFixture fixture = new AlbumFixture(Robolectric.buildActivity(GeneralActivity.class, albumIntent).setup().get());
        waitFor(() -> fixture.views.viewPager.getAdapter().getCount() == pages);
        return fixture;
    }

    /** Runs the main looper while the io threads work, up to ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", done.getAsBoolean());
    }
}
