package com.calvelin.xcamera.ui.localpreview;

import static com.calvelin.xcamera.ui.localpreview.AlbumFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.binding.DeleteLocalBinding;
import com.calvelin.xcamera.binding.ShareDialogBinding;
import com.calvelin.xcamera.ui.share.ShareBottomSheetDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local album from the preview: it shows the saved photos, shares one to the system sheet and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @Test
    public void albumShowsSharesAndDeletesTheSavedPhotos() throws Exception {
        File[] photos = AlbumFixture.putPhotos(Color.RED, Color.GREEN, Color.BLUE);
        AlbumFixture album = AlbumFixture.openFromPreview(3);

        // Share: the newest photo goes to the system share sheet through the app's own sheet.
        album.views.shareButton.performClick();
        waitFor(() -> album.album.getSupportFragmentManager().findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName()) != null);
        ShareBottomSheetDialog sheet = (ShareBottomSheetDialog) album.album.getSupportFragmentManager()
                .findFragmentByTag(ShareBottomSheetDialog.class.getSimpleName());
        ShareDialogBinding sheetViews = DataBindingUtil.getBinding(sheet.requireView());
        sheetViews.rlMore.performClick();
        waitFor(() -> shadowOf(album.album).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(album.album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete: confirmed in the app's dialog, the newest photo leaves the folder and the media store.
        album.views.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalDeleteDialog confirm = (LocalDeleteDialog) album.album.getSupportFragmentManager()
                .findFragmentByTag(LocalDeleteDialog.class.getSimpleName());
        DeleteLocalBinding confirmViews = DataBindingUtil.getBinding(confirm.requireView());
        confirmViews.icon.performClick();
        waitFor(() -> album.views.viewPager.getAdapter().getCount() == 2);
        assertFalse(photos[2].exists());
        assertTrue(photos[1].exists());
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) assertFalse(photos[2].getPath().equals(rows.getString(0)));
        }
    }
}
