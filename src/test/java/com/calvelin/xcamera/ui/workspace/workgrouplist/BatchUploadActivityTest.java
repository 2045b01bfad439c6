package com.calvelin.xcamera.ui.workspace.workgrouplist;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;

import com.calvelin.xcamera.PhoneGallery;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServerStandIn;
import server.ServerState;
import xhey.com.common.utils.CommonUtils;

/** The team page's batch upload: a video picked from the phone's gallery goes to the cloud store and the team album lists it. */
@RunWith(RobolectricTestRunner.class)
public class BatchUploadActivityTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() {
        ServerSession.logOut();
        server.stop();
    }

    @Test
    public void aVideoFromTheGalleryIsSyncedToTheGroup() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Jetty crew", "13800000062");
        // A colleague's photo is in the album: a group with none shows its example, without the search and batch upload menu.
        server.state.photoSyncedBy(group, "13800000062", System.currentTimeMillis() / 1000 - 60, "colleague.jpg");
        AlbumFixture.putPhotos();
        File video = new File(CommonUtils.StoragePaths.getPictureDir(), "VID_0.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // What the phone's media framework reads from the clip: five seconds of 640x480.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.DURATION, 5000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        Intent teamHome = ServerSession.logInFromPreview(server, "13800000061");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, teamHome).setup().get();
        tap(home.findViewById(R.id.layout_workgroup));
        View upload = home.findViewById(R.id.atvGroupPicUpload);
        waitFor(upload::hasOnClickListeners);
        tap(upload);
        BatchUploadActivity batch = Robolectric.buildActivity(BatchUploadActivity.class, next(home)).setup().get();
        tap(batch.findViewById(R.id.atvBatchChoose));
        PhoneGallery.choose(batch, 1);
        waitFor(() -> group.photos.size() == 2);
        ServerState.Photo synced = group.photos.get(1);
        assertEquals(1, synced.mediaType);
        assertTrue("the video is in the cloud store", server.oss.objects.containsKey("net-cloud/group/photo/" + synced.fileName));

        WorkGroupActivity album = Robolectric.buildActivity(WorkGroupActivity.class, teamHome).setup().get();
        tap(album.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(album, "User 0061"));
    }
}
