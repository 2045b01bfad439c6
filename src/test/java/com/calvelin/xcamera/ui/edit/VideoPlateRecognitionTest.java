package com.calvelin.xcamera.ui.edit;

import static com.calvelin.xcamera.ui.localpreview.AlbumFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.calvelin.algorithm.VlprAlgorithm;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.watermark.WatermarkListFragmentTest;
import com.calvelin.xcamerasdk.algorithm.nn.PlateResult;
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import xhey.com.common.utils.CommonUtils;

/**
 * Plate recognition where the app runs it: a video opened in the editor under the car plate
 * watermark hands its frames to the plate recognizer, whose native library is not on this host,
 * so each frame ends in "no plate", which sets the plate back to its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlateRecognitionTest {

    @Test
    public void theVideosFramesEndInNoPlateWithoutTheRecognizersLibrary() throws Exception {
        AlbumFixture.putPhotos();
        PreviewActivity preview = WatermarkListFragmentTest.openSheet();
        WatermarkListFragmentTest.tap(preview, "Car plate");
        assertEquals("52", PrefsStore.getWaterMarkId());

        File video = new File(CommonUtils.StoragePaths.getPictureDir(), "VID_plate.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, 5000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        AlbumFixture album = AlbumFixture.openFromPreview(1);
        album.views.editLayout.performClick();
        waitFor(() -> shadowOf(album.album).peekNextStartedActivity() != null);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, shadowOf(album.album).getNextStartedActivity()).setup();
        EditActivity editor = controller.get();
        VideoEditFragment page = (VideoEditFragment) editor.getSupportFragmentManager().findFragmentByTag("videoFragment");

        // A plate that an earlier frame found; the editor's refreshes keep it.
        page.viewModel.plateNumber.setValue("京A12345");
        List<String> plates = new ArrayList<>();
        page.viewModel.plateNumber.observeForever(plates::add);
        plates.clear();
        // The player's GL renderer, which this host does not run, hands the editor each frame it draws.
        Field editorField = VideoEditFragment.class.getDeclaredField("simpleVideoEditor");
        editorField.setAccessible(true);
        ((SimpleVideoEditor) editorField.get(page)).onProgress("VideoPreviewRenderFilter", 1, 640f / 480, 0);
        waitFor(() -> plates.contains("自动识别车牌号"));
        // The editor's position timer posts to the main looper until the editor is destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void ofSeveralPlatesInAFrameTheBestScoredComesFirst() {
        // As the recognizer orders a frame's plates before it reports the first one.
        List<PlateResult> plates = Arrays.asList(new PlateResult(0, 0, 1, 1, "京A11111", 0.4f, "blue"),
                new PlateResult(0, 0, 1, 1, "京A22222", 0.9f, "blue"), new PlateResult(0, 0, 1, 1, "京A33333", 0.6f, "blue"));
        Collections.sort(plates, new VlprAlgorithm().new ScoreComparator());
        assertEquals("京A·22222", plates.get(0).getLabel());
    }
}
