package com.calvelin.xcamera.ui.localpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.binding.DeleteLocalBinding;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.binding.ShareDialogBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xhey.com.common.utils.CommonUtils;

/** The local album from the preview: it shows the saved photos, shares one to the system sheet and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @Test
    public void albumShowsSharesAndDeletesTheSavedPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Three photos where the app saves them, listed in the phone's media store.
        File dir = new File(CommonUtils.StoragePaths.getPictureDir());
        dir.mkdirs();
        File[] photos = new File[3];
        for (int i = 0; i < 3; i++) {
            photos[i] = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photos[i].getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.findViewById(R.id.iv_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent albumIntent = shadowOf(preview).getNextStartedActivity();
        assertNotNull("the album opens", albumIntent);
        GeneralActivity album = Robolectric.buildActivity(GeneralActivity.class, albumIntent).setup().get();
        Fragment page = album.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof LocalPicPreviewFragment);
        FragmentLocalPicPreviewBinding views = DataBindingUtil.getBinding(page.requireView());
        waitFor(() -> views.viewPager.getAdapter().getCount() == 3);

        // Share: the newest photo goes to the system share sheet through the app's own sheet.
        views.shareButton.performClick();
        waitFor(() -> album.getSupportFragmentManager().findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName()) != null);
        ShareBottomSheetDialog sheet = (ShareBottomSheetDialog) album.getSupportFragmentManager()
                .findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName());
        ShareDialogBinding sheetViews = DataBindingUtil.getBinding(sheet.requireView());
        sheetViews.rlMore.performClick();
        waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete: confirmed in the app's dialog, the newest photo leaves the folder and the media store.
        views.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalDeleteDialog confirm = (LocalDeleteDialog) album.getSupportFragmentManager()
                .findFragmentByTag(LocalDeleteDialog.class.getSimpleName());
        DeleteLocalBinding confirmViews = DataBindingUtil.getBinding(confirm.requireView());
        confirmViews.icon.performClick();
        waitFor(() -> views.viewPager.getAdapter().getCount() == 2);
        assertFalse(photos[2].exists());
        assertTrue(photos[1].exists());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) assertFalse(photos[2].getPath().equals(rows.getString(0)));
        }
    }

    /** Runs the main looper while the io threads work, up to ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", done.getAsBoolean());
    }
}
