package com.calvelin.xcamera.ui.camera.picNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.framework.store.DataStores;
import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ShadowMicrophone;
import com.calvelin.xcamera.binding.BaseSettingItemBinding;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding;
import com.calvelin.xcamera.binding.WatermarkPanelBinding;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.ThirdLaunchEntryActivity;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus;
import com.calvelin.xcamera.ui.camera.thirdapp.TakePicShowActivity;
import com.calvelin.xcamera.ui.filter.wedgit.BeautyFilterProgress;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.android.providers.media.MediaProvider;
import com.calvelin.xcamerasdk.beauty.FilterParams;
import com.calvelin.xcamerasdk.beauty.WatermarkRender;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.product.CameraHelper;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import com.calvelin.xcamera.ui.widget.RotateLayout;

import java.io.File;
import java.nio.file.Files;

import xhey.com.common.utils.CommonUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The camera preview's jobs, from the preview as the user does them. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /** Where the app saves photos and videos. */
    private File album;
    private PreviewActivity preview;

    @Before
    public void setUp() throws ReflectiveOperationException {
        prepareTheDevice();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        forgetTheDevice();
    }

    /**
     * A device after its first launch: the permissions granted (the microphone's is asked when
     * first needed), room on the mounted storage, the system camera's album in place and no folder
     * of the user's own to save in, and the server's media config for this device, which has the
     * camera work through Camera1 (the host has no CameraX camera).
     */
    public static void prepareTheDevice() throws ReflectiveOperationException {
        forgetTheDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        prepareTheHost();
        PrefsStore.setPermissionDisplayed(true);
    }

    /** The phone, before the user's first launch: room on the mounted storage, its media store, the system camera's album in place and no folder of the user's own to save in, and the camera working through Camera1. */
    public static void prepareTheHost() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        PrefsStore.setCustomPathSave("");
        PrefsStore.setCameraXAb(0);
    }

    /** Opens the preview with [intent] (none: as the app starts it) and waits for its camera. */
    private void open(Intent intent) {
        preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        album = new File(CommonUtils.StoragePaths.getPictureDir());
        waitFor("the camera preview starts", () -> preview.getCameraView().isPreviewReady());
    }

    /**
     * What earlier shots and taps leave in the process (the camera opened, the folder saved in,
     * the double-tap guard's last tap, whose time a test's new clock would put in the future) is
     * forgotten between tests, as a new start of the app has none of it; so are the first
     * launch's answers that the tests give.
     */
    public static void forgetTheDevice() throws ReflectiveOperationException {
        CameraHelper.getInstance().releaseApi(null);
        CommonUtils.StoragePaths.updateSavePath(null);
        java.lang.reflect.Field lastTap = CommonUtils.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        PrefsStore.setPermissionDisplayed(false);
        PrefsStore.setAgreeProtocol(false);
    }

    public static boolean waitUntil(BooleanSupplier done, int steps) {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The camera, GL and writer threads run in real time: up to half a minute on a busy host. */
    public static void waitFor(String what, BooleanSupplier done) {
        assertTrue(what, waitUntil(done, 1000));
    }

    private File[] saved(String suffix) {
        File[] files = album.listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    public static int shootStatus(PreviewActivity preview) {
        ShootStatus status = DataStores.INSTANCE.get(StoreKey.valueOf("key_shoot_status", preview));
        return status == null ? -1 : status.getStatus();
    }

    /** One shot on [preview] (tapWhenReady); returns the photo saved. */
    public static File shootOne(PreviewActivity preview) {
        tapWhenReady(preview);
        return savedPhoto(preview);
    }

    /** Waits for the shot under way on [preview] to be saved as the album's one photo; returns it. */
    public static File savedPhoto(PreviewActivity preview) {
        File album = new File(CommonUtils.StoragePaths.getPictureDir());
        waitFor("the photo is saved", () -> shootStatus(preview) == 2 && album.list((dir, name) -> name.endsWith(".jpg")).length == 1);
        return album.listFiles((dir, name) -> name.endsWith(".jpg"))[0];
    }

    /**
     * As a user does: waits until the camera is ready for the next shot (its preview shown, no shot
     * under way, and the camera started capturing, before which a tap only says that it is
     * starting), then taps the shutter once.
     */
    public static void tapWhenReady(PreviewActivity preview) {
        waitFor("the camera is ready for the next shot", () -> preview.getCameraView().isPreviewReady()
                && CameraHelper.getInstance().takingPicture && !CameraHelper.getInstance().isTakingPicture() && shootStatus(preview) != 1);
        tap(preview.findViewById(R.id.shootIv));
    }

    /** Taps the shutter once the camera is ready (tapWhenReady) and waits until [files] more pictures are saved. */
    private void tapShutterUntilSaved(int files) {
        int before = saved(".jpg").length;
        tapWhenReady(preview);
        waitFor("the photo is saved", () -> saved(".jpg").length == before + files && shootStatus(preview) == 2);
    }

    private View openMenuItem(java.util.function.Function<BaseSettingItemBinding, View> item) {
        preview.findViewById(R.id.menuIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the menu opens", menu != null && menu.isShowing());
        BaseSettingItemBinding items = DataBindingUtil.getBinding(menu.getContentView());
        return item.apply(items);
    }

    /** Taps [view] as a finger does, once it is shown and enabled. */
    private static void tap(View view) {
        assertTrue("the view can be tapped", view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment sheet(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return preview.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void twoTapsOnTheShutterLeaveTwoPhotosWithTheCurrentWatermarkInTheAlbum() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        open(null);
        List<File> before = Arrays.asList(saved(".jpg"));
        tapShutterUntilSaved(1);
        tapShutterUntilSaved(1);
        List<File> photos = new ArrayList<>(Arrays.asList(saved(".jpg")));
        photos.removeAll(before);

        assertEquals("two new photos", 2, photos.size());
        for (File photo : photos) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), size);
            assertEquals("a photo in the camera's picture size", preview.getCameraView().pictureWidth * preview.getCameraView().pictureHeight,
                    size.outWidth * size.outHeight);
            assertEquals("the photo records the current watermark", PrefsStore.getWaterMarkId(),
                    WaterMarkUtil.readExifUserComment(photo.getPath()).getData().getWatermarkBaseID());
        }
        AlbumFixture.openFrom(preview, 2);
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void theTabBarSwitchesToVideoAsksForTheMicrophoneAndTwoRecordingsLeaveTwoVideosInTheAlbum() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        open(null);
        ViewGroup tabBar = preview.findViewById(R.id.view_camera_fun);
        PreviewBottomFuncBinding tabs = DataBindingUtil.getBinding(tabBar.getChildAt(0));
        assertNotEquals("the tab labels take the style's colours", 0, Color.alpha(tabs.hintText.getCurrentTextColor()));
        assertTrue("no Cancel on a normal start", !preview.findViewById(R.id.cancelThirdLaunchTv).isShown());
        toVideo(tabs);

        for (int recording = 1; recording <= 2; recording++) {
            int videos = saved(".mp4").length;
            // The user waits a moment between taps (the shutter drops a second tap within 1.5 s).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tapWhenReady(preview);
            waitFor("the recording starts", () -> shootStatus(preview) == 3);
            for (int word : new int[]{R.id.tv_video_state, R.id.tv_change_camera, R.id.recordDurationTv}) {
                assertEquals("the recording bar's words read on its black", Color.WHITE, ((TextView) preview.findViewById(word)).getCurrentTextColor());
            }
            waitUntil(() -> false, 40); // a moment of recording, with the microphone's sound
            tap(preview.findViewById(R.id.recording_ctr_iv)); // the recording bar's pause
            waitFor("the recording pauses", () -> shootStatus(preview) == 6);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tap(preview.findViewById(R.id.recordIv)); // the recording bar's stop
            waitFor("the recording stops with its video file", () -> shootStatus(preview) == 4 && saved(".mp4").length == videos + 1);
        }
        for (File video : saved(".mp4")) {
            byte[] head = Arrays.copyOf(Files.readAllBytes(video.toPath()), 8);
            assertEquals("an MP4", "ftyp", new String(head, 4, 4, "US-ASCII"));
            assertTrue("with a sound track", MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getAudioTracks().get(0).getMeta().getTotalDuration() > 0);
        }
        try (Cursor rows = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals("the media store lists both", 2, rows.getCount());
        }
        AlbumFixture.openFrom(preview, 2);
    }

    /** Taps the tab bar's Video and allows the microphone where the system asks for it, as it asks a new user. */
    private void toVideo(PreviewBottomFuncBinding tabs) {
        tap(tabs.hintText);
        waitFor("the preview is in video mode", () -> Integer.valueOf(3).equals(
                DataStores.INSTANCE.get(StoreKey.valueOf("key_preview_tab_mode", preview))));
        Intent ask = shadowOf(preview).getNextStartedActivity();
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(preview).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[1]));
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void aFrontCameraRecordingConfirmedWithTheTickIsListedUnderItsNameWithoutTheTemporarySuffix() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        open(null);
        toVideo(DataBindingUtil.getBinding(((ViewGroup) preview.findViewById(R.id.view_camera_fun)).getChildAt(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the switch's 1 s guard
        tap(preview.findViewById(R.id.cam_switchTv));
        waitFor("the front camera previews", () -> !CameraHelper.getInstance().isBackCamera() && preview.getCameraView().isPreviewReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapWhenReady(preview);
        waitFor("the recording starts", () -> shootStatus(preview) == 3);
        waitUntil(() -> false, 40);
        tap(preview.findViewById(R.id.recordIv)); // the recording bar's stop
        View tick = preview.findViewById(R.id.iv_confirm);
        waitFor("the confirm bar shows its tick", tick::isShown);
        tap(tick);
        waitFor("the video stands under its own name", () -> saved(".mp4").length == 1 && !tick.isShown());
        try (Cursor rows = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue("the media store lists it", rows.moveToFirst());
            assertEquals(saved(".mp4")[0].getPath(), rows.getString(0));
        }
        AlbumFixture.openFrom(preview, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoShotsOnTheCollageTabAreSavedByDoneAsOnePictureHoldingBoth() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        open(null);
        PreviewBottomFuncBinding tabs = DataBindingUtil.getBinding(((ViewGroup) preview.findViewById(R.id.view_camera_fun)).getChildAt(0));
        tap(tabs.dateText); // 边拍边拼
        TextView counter = preview.findViewById(R.id.shootCntTv);
        for (int shot = 1; shot <= 2; shot++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tapWhenReady(preview);
            String taken = "已拍：" + shot;
            waitFor("the counter shows " + taken, () -> taken.contentEquals(counter.getText()) && shootStatus(preview) == 2);
        }
        List<File> shots = Arrays.asList(saved(".jpg")); // with any picture an earlier run left in the folder
        tap(preview.findViewById(R.id.puzzleShootFinishTv));
        waitFor("the two shots give way to the collage and the bar is left", () -> saved(".jpg").length == shots.size() - 1
                && !shots.containsAll(Arrays.asList(saved(".jpg"))) && !counter.isShown());

        // The GL stand-in draws the shots black, so the collage is read back by its layout and its record of both shots.
        File collage = Arrays.stream(saved(".jpg")).filter(file -> !shots.contains(file)).findFirst().get();
        Bitmap picture = BitmapFactory.decodeFile(collage.getPath());
        assertEquals("two 3:4 shots side by side", 2000 + "x" + 2000 / 2 * 4 / 3, picture.getWidth() + "x" + picture.getHeight());
        assertEquals("the first shot's watermark", PrefsStore.getWaterMarkId(), WaterMarkUtil.readExifUserComment(collage.getPath()).getData().getWatermarkBaseID());
        assertTrue("and the second shot's", WaterMarkUtil.readExifUserComment(collage.getPath()).getOthers().length() > 0);
    }

    /** Logged out (no synced team), a shot leaves the team area's label as it was: nothing is synced, so no "Syncing" stays. */
    @Test
    public void loggedOutAShotLeavesTheTeamAreasLabelAsItWas() {
        open(null);
        TextView team = preview.findViewById(R.id.syncStatusTv);
        String before = team.getText().toString();
        shootOne(preview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("the team area reads as before the shot", before, team.getText().toString());
    }

    @Test
    public void twoFiltersAndABeautyLevelChosenInTheMenusFilterSheetAreAppliedToThePreview() {
        open(null);
        openMenuItem(items -> items.filterLayout).performClick();
        Fragment filters = sheet("filter");
        assertTrue("the filter sheet opens", filters != null && filters.isAdded());
        RecyclerView list = ((WatermarkPanelBinding) DataBindingUtil.getBinding(filters.requireView())).headerBinding.recyclerView;

        java.util.Set<String> picked = new java.util.HashSet<>();
        for (int position : new int[]{1, 2}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            String chosen = PrefsStore.getFilterInfo().path;
            assertEquals("the filter picked is kept", "filters/", chosen.substring(0, 8));
            boolean applied = false;
            for (FilterParams effect : preview.getCameraView().filterMap.values()) {
                applied |= chosen.equals(effect.lutAssetName);
            }
            assertTrue("the preview applies " + chosen, applied);
            picked.add(chosen);
        }
        assertEquals("two different filters", 2, picked.size());

        // On the beauty tab, a tap a quarter along the slider sets the selected smoothing's level.
        WatermarkPanelBinding panel = DataBindingUtil.getBinding(filters.requireView());
        tap(panel.beautyTab);
        BeautyFilterProgress slider = panel.footerBinding.beautyProgressBar;
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        slider.layout(0, 0, 1080, slider.getMeasuredHeight());
        assertTrue("the slider can be touched", slider.isShown() && slider.isEnabled());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 270, slider.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Float level = null;
        for (java.util.Map.Entry<String, FilterParams> effect : preview.getCameraView().filterMap.entrySet()) {
            if ("BEAUTIFY_SMOOTH".equals(effect.getValue().typeName)) level = preview.getCameraView().effectValues.get(effect.getKey());
        }
        assertNotEquals("the level moved", 40, slider.getProgress());
        assertEquals("the camera's smoothing takes the level", Float.valueOf(slider.getProgress() / 100f), level);
    }

    @Test
    public void shutterSoundOriginalPictureAndGridTurnedOnInTheCameraSettingsApplyToThePreview() {
        open(null);
        openMenuItem(items -> items.modeLayout).performClick();
        Fragment settings = sheet("applicationSetting");
        assertTrue("the camera settings open", settings != null && settings.isAdded());
        View grid = preview.findViewById(R.id.composition_line);
        tap(settings.requireView().findViewById(R.id.stCompositionLine));
        assertTrue("the grid shows over the camera view", grid.isShown());
        tap(settings.requireView().findViewById(R.id.stCompositionLine));
        assertEquals("the grid hides", View.GONE, grid.getVisibility());
        ((CompoundButton) settings.requireView().findViewById(R.id.sw_camera_sound)).setChecked(true);
        ((CompoundButton) settings.requireView().findViewById(R.id.save_origin_picture_switch)).setChecked(true);
        assertTrue("both settings are stored", PrefsStore.isCameraSound() && PrefsStore.isSaveOriginalPic());

        int originals = saved("_original.jpg").length;
        tapShutterUntilSaved(2);
        assertEquals("the shutter sounds", 1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals("the original is kept beside the photo", originals + 1, saved("_original.jpg").length);
    }

    @Test
    public void theSwitchButtonTurnsThePreviewToTheFrontCameraAndBackAgain() {
        open(null);
        for (boolean front : new boolean[]{true, false}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the switch's 1 s guard
            tap(preview.findViewById(R.id.cam_switchTv));
            waitFor(front ? "the front camera previews" : "the back camera previews", () ->
                    CameraHelper.getInstance().isBackCamera() != front && preview.getCameraView().isPreviewReady());
        }
    }

    @Test
    public void flashOnChosenFromTheTopBarsFlashButtonIsTheCamerasFlashModeThroughAShot() {
        open(null);
        waitFor("the camera opens with the stored flash, off", () -> CameraHelper.getInstance().getCameraName().contains("flashMode = off"));
        tap(preview.findViewById(R.id.flashIv));
        PopupWindow flash = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap((View) flash.getContentView().findViewById(R.id.flash_on_text).getParent());
        waitFor("the camera's flash is on", () -> CameraHelper.getInstance().getCameraName().contains("flashMode = on"));
        shootOne(preview);
        assertTrue("the flash stays on after the shot", CameraHelper.getInstance().getCameraName().contains("flashMode = on"));
    }

    @Test
    public void theMenusFrameTileStoresTheNextFrameAndTheCameraViewTakesItsShape() {
        open(null);
        View frame = openMenuItem(items -> items.switchLayout); // the frame tile, 3:4 at first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the menu's 1 s guard
        tap(frame);
        assertEquals("the frame after 3:4 is stored", 0.5625f, PrefsStore.getPreviewRatio(), 0.001f);
        waitFor("the camera's surface takes the 9:16 frame", () -> Math.abs(preview.getCameraView().surfaceWidth * 1f / preview.getCameraView().surfaceHeight - 0.5625f) < 0.001f);
        shootOne(preview);
    }

    /** Two taps on the menu's frame tile (3:4, 9:16, 1:1) later, a shot is saved square, in the 1:1 frame's shape. */
    @Test
    public void aShotAtTheMenusFrameTiles1To1IsSavedSquare() {
        open(null);
        for (int taps = 0; taps < 2; taps++) tapTheFrameTile();
        waitFor("the camera's surface takes the 1:1 frame", () -> preview.getCameraView().surfaceWidth == preview.getCameraView().surfaceHeight);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shootOne(preview).getPath(), size);
        assertEquals("the 1:1 shot is square", size.outWidth + "x" + size.outWidth, size.outWidth + "x" + size.outHeight);
    }

    /** On a 360x800 dp phone the watermark frame stands on the camera view, at its bottom left, at the first 3:4 frame and at 1:1, two taps on the menu's frame tile later. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void theWatermarkStandsAtTheCameraViewsBottomLeftAt3To4AndAt1To1() {
        open(null);
        View watermark = preview.findViewById(R.id.waterMarkLayoutRl);
        waitFor("the watermark is drawn", () -> watermark.getHeight() > 0);
        for (String frame : new String[]{"3:4", "9:16", "1:1"}) {
            if (!frame.equals("3:4")) tapTheFrameTile();
            if (frame.equals("9:16")) continue;
            int[] camera = new int[2], mark = new int[2];
            preview.getCameraView().getLocationOnScreen(camera);
            watermark.getLocationOnScreen(mark);
            assertEquals("at " + frame + " the watermark's left and bottom are the camera view's", camera[0] + "," + (camera[1] + preview.getCameraView().getHeight()),
                    mark[0] + "," + (mark[1] + watermark.getHeight()));
            assertTrue("at " + frame + " the watermark stands on the camera view", mark[1] >= camera[1]);
        }
        assertEquals(1f, PrefsStore.getPreviewRatio(), 0.001f);
    }

    /** On a 360x800 dp phone a shot hands the renderer the watermark frame once, at its place in the preview, beside the app's mark. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi", shadows = HandedLayers.class)
    public void aShotCarriesTheWatermarkFrameOnceAtItsPlace() {
        open(null);
        View frame = preview.findViewById(R.id.waterMarkLayoutRl), root = preview.findViewById(R.id.fl_water_container);
        waitFor("the watermark is drawn", () -> frame.getHeight() > 0);
        HandedLayers.marks.clear();
        shootOne(preview);
        List<String> layers = new ArrayList<>();
        for (WaterMark mark : HandedLayers.marks) {
            if (mark != null) layers.add(mark.getTag() + (mark.getTag().equals("defaultWatermark") ? ""
                    : " at " + Math.round((mark.getX() + 1) / 2 * root.getWidth()) + "," + Math.round((mark.getY() + 1) / 2 * root.getHeight())));
        }
        assertEquals("[watermark at " + frame.getLeft() + "," + frame.getTop() + ", defaultWatermark]", layers.toString());
    }

    /** The layers the app hands the photo's renderer, which then draws them as before. */
    @Implements(WatermarkRender.class)
    public static class HandedLayers {
        static final List<WaterMark> marks = new ArrayList<>();
        @RealObject private WatermarkRender render;

        @Implementation
        protected void addWaterMarks(List<WaterMark> handed) {
            marks.addAll(handed);
            reflector(Renderer.class, render).addWaterMarks(handed);
        }

        @ForType(WatermarkRender.class)
        interface Renderer {
            @Direct void addWaterMarks(List<WaterMark> handed);
        }
    }

    /** On a 360x800 dp phone a tap through the window on the camera view, away from the watermark, shows the focus ring there, and the zoom is as it was once the ring is gone. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnTheCameraViewShowsTheFocusRingThereAndLeavesTheZoom() {
        open(null);
        float zoom = CameraHelper.getInstance().getCurrentZoom();
        View camera = preview.getCameraView(), window = preview.getWindow().getDecorView();
        int[] at = new int[2];
        camera.getLocationInWindow(at);
        float x = at[0] + camera.getWidth() / 2f, y = at[1] + camera.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the ring's pulse
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        float ring = 35 * preview.getResources().getDisplayMetrics().density;
        assertTrue("the focus ring shows around the tap", Color.red(screen.getPixel((int) (x + ring), (int) y)) > 100
                && Color.red(screen.getPixel((int) (x + ring / 2), (int) y)) < 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the ring fades
        waitUntil(() -> CameraHelper.getInstance().getCurrentZoom() != zoom, 40);
        assertEquals("the zoom is as it was", zoom, CameraHelper.getInstance().getCurrentZoom(), 0.001f);
    }

    /**
     * On a 360x800 dp phone at 9:16 the zoom panel stands whole on the camera view, clear of the shutter area; a tap
     * through the window on its dot opens it, and a tap on its 2x dot zooms the camera to 2x and shows "2.0x", which hides a moment later.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theZoomPanelAt9To16StandsClearOfTheShutterAreaAndIts2xDotZoomsTheCamera() {
        open(null);
        tapTheFrameTile();
        View panel = preview.findViewById(R.id.camera_scale_view), window = preview.getWindow().getDecorView();
        int[] camera = new int[2], shutter = new int[2], at = new int[2];
        preview.getCameraView().getLocationInWindow(camera);
        preview.findViewById(R.id.view_camera_action).getLocationInWindow(shutter);
        panel.getLocationInWindow(at);
        assertTrue("at 9:16 the panel stands on the camera view, clear of the shutter area", at[1] >= camera[1]
                && at[1] + panel.getHeight() <= Math.min(shutter[1], camera[1] + preview.getCameraView().getHeight()));
        float dp = preview.getResources().getDisplayMetrics().density;
        // The shut panel's chosen dot (1x) and, once it is open, its 2x dot (CameraScaleAdjustView's shrink and expand layouts).
        for (float[] dot : new float[][]{{55.5f, 154.5f}, {19f, 116f}}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the panel's tap guard and its opening
            float x = at[0] + dot[0] * dp, y = at[1] + dot[1] * dp;
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        TextView tip = preview.findViewById(R.id.camera_tips);
        assertEquals("the zoom text", "2.0x shown", tip.getText() + (tip.isShown() ? " shown" : " hidden"));
        waitUntil(() -> CameraHelper.getInstance().getCurrentZoom() == 2f, 100);
        assertEquals("the camera's zoom", 2f, CameraHelper.getInstance().getCurrentZoom(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a moment on, as after a pinch
        assertFalse("the zoom text hides a moment after the tap", tip.isShown());
    }

    /** On a 360x800 dp phone two fingers drawn apart on the camera view through the window zoom the camera in and show its zoom, and drawn together zoom it out. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void aPinchOnTheCameraViewZoomsInAndOut() {
        open(null);
        pinch(150, 550);
        waitFor("the camera zooms in", () -> CameraHelper.getInstance().getCurrentZoom() > 1.5f);
        float zoom = CameraHelper.getInstance().getCurrentZoom();
        TextView tip = preview.findViewById(R.id.camera_tips);
        assertTrue("the zoom text shows the zoom: " + tip.getText(), tip.isShown() && Float.parseFloat(tip.getText().toString().replace("x", "")) > 1.5f);
        pinch(550, 250);
        waitFor("the camera zooms out", () -> CameraHelper.getInstance().getCurrentZoom() < zoom - 0.5f);
    }

    /** Two fingers on the camera view, a third of the way down, drawn from [from] to [to] px apart through the window. */
    private void pinch(float from, float to) {
        View camera = preview.getCameraView(), window = preview.getWindow().getDecorView();
        int[] at = new int[2];
        camera.getLocationInWindow(at);
        float x = at[0] + camera.getWidth() / 2f, y = at[1] + camera.getHeight() / 3f;
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] spots = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
        for (int step = 0; step <= 12; step++) {
            float apart = from + (to - from) * step / 12;
            spots[0].x = x - apart / 2; spots[0].y = y; spots[1].x = x + apart / 2; spots[1].y = y;
            int action = step == 0 ? actions[0] : step == 1 ? actions[1] : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, step == 0 ? 1 : 2, fingers, spots, 0, 0, 1, 1, 0, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 260, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, spots, 0, 0, 1, 1, 0, 0, 0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 280, MotionEvent.ACTION_UP, 1, fingers, spots, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu's frame tile tapped once (3:4, 9:16, 1:1 in turn), the menu closed. */
    private void tapTheFrameTile() {
        View tile = openMenuItem(items -> items.switchLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the menu's 1 s guard
        tap(tile);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A watermark dragged up a little and let go snaps back to the camera view's bottom left, and keeps it, clear of the shutter area, at 9:16 and 1:1. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone's window is drawn, so the released watermark settles
    public void aDraggedWatermarkKeepsTheCameraViewsBottomLeftClearOfTheShutterAreaInEachFrame() {
        open(null);
        View watermark = preview.findViewById(R.id.waterMarkLayoutRl);
        waitFor("the watermark is drawn", () -> watermark.getHeight() > 0);
        int[] at = new int[2];
        watermark.getLocationInWindow(at);
        float x = at[0] + watermark.getWidth() / 2f, y = at[1] + watermark.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = preview.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 15, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 150, 0));
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 3; frame++) { // the phone's next frames, in which the released watermark settles
            window.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        for (String frame : new String[]{"3:4", "9:16", "1:1"}) {
            if (!frame.equals("3:4")) tapTheFrameTile();
            int[] camera = new int[2], shutter = new int[2], mark = new int[2];
            preview.getCameraView().getLocationOnScreen(camera);
            preview.findViewById(R.id.view_camera_action).getLocationOnScreen(shutter);
            watermark.getLocationOnScreen(mark);
            int bottom = Math.min(camera[1] + preview.getCameraView().getHeight(), shutter[1]);
            assertEquals("at " + frame + " the watermark's left and bottom are those of the camera view clear of the shutter area",
                    camera[0] + "," + bottom, mark[0] + "," + (mark[1] + watermark.getHeight()));
        }
    }

    @Test
    public void withManualSaveOnEachShotWaitsOnTheConfirmBarAndOnlyTheSavedOnesReachTheAlbum() {
        open(null);
        tap(openMenuItem(items -> items.saveOriginalSwitch));
        assertTrue("shots wait for confirmation", PrefsStore.isShootNeedConfirm());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        int photos = saved(".jpg").length;
        for (int button : new int[]{R.id.tv_retake, R.id.iv_confirm, R.id.iv_confirm}) {
            tapWhenReady(preview);
            View save = preview.findViewById(R.id.iv_confirm);
            View share = preview.findViewById(R.id.tv_confirm_share);
            waitFor("the confirm bar shows its save and share", () -> save.isShown() && share.isShown());
            assertEquals("nothing is saved before the confirmation", photos, saved(".jpg").length);
            tap(preview.findViewById(button));
            if (button == R.id.iv_confirm) photos++;
            int expected = photos;
            waitFor("the bar is left and exactly the saved shots are in the album", () -> !save.isShown() && saved(".jpg").length == expected);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone's window is shown, so the countdown ticks
    public void withTheMenusTimerAt5sTheShutterCountsDownAndShootsWhenTheCountRunsOut() {
        open(null);
        tap(openMenuItem(items -> items.delayLayout));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        int photos = saved(".jpg").length;
        tapWhenReady(preview);
        TextView count = preview.findViewById(R.id.camera_countdown);
        assertTrue("the countdown shows 5", count.isShown() && "5".equals(count.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("at 1 nothing is shot yet", "1 " + photos, count.getText() + " " + saved(".jpg").length);
        waitFor("the photo is shot when the count runs out", () -> !count.isShown() && saved(".jpg").length == photos + 1
                && !CameraHelper.getInstance().getPreviewStarted() && shootStatus(preview) == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheMenusTimerOnShutterTapsDuringTheCountStartNothingAndOnePhotoIsShotWhenItRunsOut() {
        open(null);
        tap(openMenuItem(items -> items.delayLayout));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The earlier tests' photos go: a test's clock starts at the same time, so this shot may take an earlier one's name.
        for (File photo : saved(".jpg")) assertTrue(photo.delete());
        int photos = saved(".jpg").length;
        tapWhenReady(preview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(preview.findViewById(R.id.shootIv));
        tap(preview.findViewById(R.id.shootIv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView count = preview.findViewById(R.id.camera_countdown);
        assertEquals("at 1 nothing is shot and taps are still refused", "1 " + photos + " true",
                count.getText() + " " + saved(".jpg").length + " " + CameraHelper.getInstance().getPreviewStarted());
        // The photo's file is there before its save ends (the EXIF step moves it aside and back), so the save is waited for.
        waitFor("the photo is shot and saved when the count runs out", () -> !count.isShown() && saved(".jpg").length == photos + 1
                && shootStatus(preview) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("one photo only", photos + 1, saved(".jpg").length);
    }

    @Test
    public void theWatermarkButtonsRedDotOnceTappedStaysOffOnTheNextStart() {
        open(null);
        assertTrue("a new user sees the dot", preview.findViewById(R.id.waterMarkRedPoint).isShown());
        assertFalse("the watermark button shows its icon", ((TextView) preview.findViewById(R.id.waterMarkTv)).getCompoundDrawables()[1].getBounds().isEmpty());
        tap(preview.findViewById(R.id.waterMarkTv));
        open(null);
        assertTrue("the dot is not back", !preview.findViewById(R.id.waterMarkRedPoint).isShown());
    }

    @Test
    public void aPhotoAnotherAppAsksForIsConfirmedAndWrittenToItsOutput() throws Exception {
        PrefsStore.setAgreeProtocol(true);
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        Intent ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        ThirdLaunchEntryActivity entry = Robolectric.buildActivity(ThirdLaunchEntryActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult toPreview = shadowOf(entry).getNextStartedActivityForResult();
        open(toPreview.intent);
        assertTrue("the caller's request can be cancelled", preview.findViewById(R.id.cancelThirdLaunchTv).isShown());
        assertFalse("no team row for another app's request", preview.findViewById(R.id.groupRl).isShown());

        tapShutterUntilSaved(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toShow = shadowOf(preview).getNextStartedActivityForResult();
        TakePicShowActivity show = Robolectric.buildActivity(TakePicShowActivity.class, toShow.intent).setup().get();
        show.findViewById(R.id.btnConfirm).performClick();
        shadowOf(preview).receiveResult(toShow.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertArrayEquals("the photo shown is written to the caller's output",
                Files.readAllBytes(new File(toShow.intent.getStringExtra(TakePicShowActivity.TAKE_PIC_PATH)).toPath()),
                Files.readAllBytes(output.toPath()));

        shadowOf(entry).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("the caller gets its photo", Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertTrue(preview.isFinishing() && entry.isFinishing());
    }

    @Test
    public void aPhotoAnotherAppAsksForAndTheUserCancelsIsReportedCancelled() {
        PrefsStore.setAgreeProtocol(true);
        Intent ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ThirdLaunchEntryActivity entry = Robolectric.buildActivity(ThirdLaunchEntryActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult toPreview = shadowOf(entry).getNextStartedActivityForResult();
        open(toPreview.intent);
        tap(preview.findViewById(R.id.cancelThirdLaunchTv));
        shadowOf(entry).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("the caller is told the photo was cancelled", Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
    }

    @Test
    public void turnedToLandscapeTheWatermarkTurnsWithThePhoneAndTheShotIsTakenTurned() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open(null);
        // The user holds the phone upright, then turns it a quarter to the left (the watermark direction is automatic).
        for (float[] gravity : new float[][]{{0, 9.8f, 0}, {9.8f, 0, 0}}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).setTimestamp(System.nanoTime()).build(), accelerometer);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the watermark turns with the phone", 270, ((RotateLayout) preview.findViewById(R.id.waterMarkLayoutRl)).getAngle());

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shootOne(preview).getPath(), size);
        assertTrue("the shot is laid along the turned side", size.outWidth > size.outHeight);
    }
}
