package com.calvelin.xcamera.ui.workspace.workgrouplist;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.localpreview.AlbumFixture;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;
import server.ServerState;

/** A member who syncs nothing by itself uploads a photo from the album to the group: it goes to the cloud store and the team album lists it. */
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
}
