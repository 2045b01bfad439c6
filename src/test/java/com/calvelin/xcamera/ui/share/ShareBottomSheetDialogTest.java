package com.calvelin.xcamera.ui.share;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.activitymanage.GeneralActivity;
import com.calvelin.xcamera.binding.FragmentLocalPicPreviewBinding;
import com.calvelin.xcamera.binding.ShareDialogBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import xhey.com.common.utils.CommonUtils;

/**
 * Sharing a photo from the album to the chat apps: WeChat, QQ and DingTalk are not on this phone
 * (their SDKs' stand-ins say so), so nothing is handed to them and the sheet closes. (The
 * sheet's "more", to the system's share sheet, is the album's own test.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBottomSheetDialogTest {

    @Test
    public void thePhotoIsNotHandedToChatAppsThatAreNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File photo = new File(CommonUtils.StoragePaths.getPictureDir(), "IMG_share.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.findViewById(R.id.iv_album).performClick();
        idle();
        GeneralActivity album = Robolectric.buildActivity(GeneralActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        FragmentLocalPicPreviewBinding views = DataBindingUtil.getBinding(album.getSupportFragmentManager().getFragments().get(0).requireView());
        waitFor(() -> views.viewPager.getAdapter() != null && views.viewPager.getAdapter().getCount() == 1);

        Function<Function<ShareDialogBinding, View>, Intent> shareWith = button -> {
            views.shareButton.performClick();
            FragmentManager fragments = album.getSupportFragmentManager();
            String tag = ShareBottomSheetDialog.class.getSimpleName();
            waitFor(() -> fragments.findFragmentByTag(tag) != null);
            ShareBottomSheetDialog sheet = (ShareBottomSheetDialog) fragments.findFragmentByTag(tag);
            button.apply(DataBindingUtil.getBinding(sheet.requireView())).performClick();
            waitFor(() -> fragments.findFragmentByTag(tag) == null);
            return shadowOf(album).getNextStartedActivity();
        };
        assertNull("WeChat is not installed", shareWith.apply(sheet -> sheet.rlWechat));
        assertNull("QQ is not installed", shareWith.apply(sheet -> sheet.rlQq));
        assertNull("DingTalk is not installed", shareWith.apply(sheet -> sheet.rlCopy));
    }

    /** Runs the main looper while the io threads work, up to ten seconds. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("in time", done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
