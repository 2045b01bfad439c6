package com.calvelin.xcamera.ui.workspace.workgrouplist;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ShadowMicrophone;
import com.calvelin.xcamera.binding.PreviewBottomFuncBinding;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import server.AppServerStandIn;
import server.ServerState;
import xhey.com.common.utils.CommonUtils;

/** A member who syncs nothing by itself uploads a photo, and a member whose shot synced uploads a clip recorded after it, from the album to the group: it goes to the cloud store and the team album lists it. */
@RunWith(RobolectricTestRunner.class)
public class WorkGroupCheckActivityTest {

    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.startServer();
    }

    @After
    public void stopServer() throws Exception {
        ServerSession.logOut();
        PreviewActivityTest.forgetTheDevice();
        server.stop();
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedToTheGroup() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000051", "Pier crew");
        group.members.values().iterator().next().sync = false;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PreviewActivityTest.prepareTheDevice();
        Intent teamHome = ServerSession.logInFromPreview(server, "13800000051");
        PreviewActivityTest.shootOne(ServerSession.preview);

        // The album's upload button opens the group list; the group picked, the photo is sent.
        AlbumFixture album = AlbumFixture.openFrom(ServerSession.preview, 1);
        tap(album.views.uploadText);
        WorkGroupCheckActivity check = Robolectric.buildActivity(WorkGroupCheckActivity.class, next(album.album)).setup().get();
        waitFor(() -> ServerSession.shows(check, "Pier crew"));
        View row = (View) ServerSession.find(check.findViewById(R.id.rv_work_group_pic), "Pier crew").getParent();
        tap(row.findViewById(R.id.rlGroupCheck));
        tap(check.findViewById(R.id.btn_check_pic_workgroup_submit));
        waitFor(check::isFinishing);
        assertEquals(1, group.photos.size());
        assertTrue("the photo is in the cloud store", server.oss.objects.containsKey("net-cloud/group/photo/" + group.photos.get(0).fileName));

        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, teamHome).setup().get();
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(home, "User 0051"));
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void aRecordedClipUploadedFromTheAlbumReachesTheGroupWithItsBytes() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000052", "Quay crew");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PreviewActivityTest.prepareTheDevice();
        ServerSession.logInFromPreview(server, "13800000052");
        PreviewActivity preview = ServerSession.preview;
        // A photo shot first, which syncs to the group.
        PreviewActivityTest.tapWhenReady(preview);
        PreviewActivityTest.waitFor("the shot reaches the group", () -> group.photos.size() == 1);
        // The Video tab; the system asks for the microphone and the user allows it.
        ViewGroup tabBar = preview.findViewById(R.id.view_camera_fun);
        tap(((PreviewBottomFuncBinding) DataBindingUtil.getBinding(tabBar.getChildAt(0))).hintText);
        Intent ask = next(preview);
        String[] asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(preview).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
        // A clip recorded: the shutter, a moment, the recording bar's stop.
        PreviewActivityTest.tapWhenReady(preview);
        PreviewActivityTest.waitFor("the recording starts", () -> PreviewActivityTest.shootStatus(preview) == 3);
        PreviewActivityTest.waitUntil(() -> false, 40);
        tap(preview.findViewById(R.id.recordIv));
        File album = new File(CommonUtils.StoragePaths.getPictureDir());
        PreviewActivityTest.waitFor("the clip is saved", () -> PreviewActivityTest.shootStatus(preview) == 4 && album.list((dir, name) -> name.endsWith(".mp4")).length == 1);
        File clip = album.listFiles((dir, name) -> name.endsWith(".mp4"))[0];
        long recorded = clip.length();

        // The album's upload button opens the group list; the group picked, the clip is sent.
        AlbumFixture albumPage = AlbumFixture.openFrom(preview, 2);
        tap(albumPage.views.uploadText);
        WorkGroupCheckActivity check = Robolectric.buildActivity(WorkGroupCheckActivity.class, next(albumPage.album)).setup().get();
        waitFor(() -> ServerSession.shows(check, "Quay crew"));
        View row = (View) ServerSession.find(check.findViewById(R.id.rv_work_group_pic), "Quay crew").getParent();
        tap(row.findViewById(R.id.rlGroupCheck));
        tap(check.findViewById(R.id.btn_check_pic_workgroup_submit));
        waitFor(() -> group.photos.size() == 2);
        // The uploader sends a copy: the store holds the clip's bytes, and the clip on the phone keeps its own.
        assertEquals(1, group.photos.get(1).mediaType);
        assertEquals("the clip's bytes in the cloud store", recorded, server.oss.objects.get("net-cloud/group/photo/" + group.photos.get(1).fileName).bytes.length);
        assertEquals("the clip keeps its size", recorded, clip.length());
    }
}
