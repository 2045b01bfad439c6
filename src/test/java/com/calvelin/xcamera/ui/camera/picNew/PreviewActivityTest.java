package com.calvelin.xcamera.ui.camera.picNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.media.MediaActionSound;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.BaseSettingItemBinding;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus;
import com.calvelin.xcamerasdk.beauty.FilterParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The camera preview's jobs, from the preview as the user does them. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    private PreviewActivity preview;

    /**
     * A device after its first launch: the permissions granted, room on the mounted storage, the
     * system camera's album in place, and the server's media config for this device, which has
     * the camera work through Camera1 (the host has no CameraX camera).
     */
    @Before
    public void openThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        album.mkdirs();
        PrefsStore.setPermissionDisplayed(true);
        PrefsStore.setCameraXAb(0);
        preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        waitFor("the camera preview starts", () -> preview.getCameraView().isPreviewReady());
    }

    private static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    private File[] saved(String suffix) {
        File[] files = album.listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    private int shootStatus() {
        ShootStatus status = DataStores.INSTANCE.get(StoreKey.valueOf("key_shoot_status", preview));
        return status == null ? -1 : status.getStatus();
    }

    private void tapShutter() {
        preview.findViewById(R.id.shootIv).performClick();
    }

    private void tapShutterUntilSaved(int photos) {
        tapShutter();
        waitFor("photo " + photos + " is saved", () -> saved(".jpg").length == photos && shootStatus() == 2);
    }

    @Test
    public void twoTapsOnTheShutterLeaveTwoPhotosWithTheCurrentWatermarkInTheAlbum() {
        tapShutterUntilSaved(1);
        tapShutterUntilSaved(2);

        String watermark = PrefsStore.getWaterMarkName();
        for (File photo : saved(".jpg")) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), size);
            assertEquals("a photo in the camera's picture size", preview.getCameraView().pictureWidth * preview.getCameraView().pictureHeight,
                    size.outWidth * size.outHeight);
            assertEquals("the photo records the watermark on it", watermark,
                    "water_mark_des_" + WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getWatermarkBaseID());
        }
    }
}
