package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivityTest;
import com.calvelin.xcamera.ui.workspace.comment.CommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;
import server.ServerState;

/**
 * The team album: a photo taken on the preview is synced to the group, shows on the team home's
 * photo tab with the day's photo count, and a comment on it shows; the work reports' tab lists
 * the report another member synced.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumTest {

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
    public void aPhotoTakenOnThePreviewShowsAndTakesAComment() throws Exception {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Quay crew", "13800000022");
        server.state.photoSyncedBy(group, "13800000022", System.currentTimeMillis() / 1000, "report.jpg").sourceType = 4;
        PreviewActivityTest.prepareTheDevice();
        android.content.Intent teamHome = ServerSession.logInFromPreview(server, "13800000021");

        // Back on the preview, which now syncs to the group, the user takes a photo.
        PreviewActivityTest.waitFor("the camera is ready", () -> ServerSession.preview.getCameraView().isPreviewReady());
        tap(ServerSession.preview.findViewById(R.id.shootIv));
        PreviewActivityTest.waitFor("the photo reaches the group", () -> group.photos.size() == 2);
        ServerState.Photo photo = group.photos.get(1);

        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, teamHome).setup().get();
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(home, "User 0021") && home.findViewById(R.id.atvCommentTip) != null);
        waitFor(() -> "2".contentEquals(((android.widget.TextView) home.findViewById(R.id.atvProfileFigure)).getText()));

        // A comment, written in the dialog the row's comment line opens and sent with the keyboard's send key.
        tap(home.findViewById(R.id.atvCommentTip));
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.commentEdit);
        input.setText("Crane clear of the quay");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ServerSession.shows(home, "Crane clear of the quay"));
        assertEquals("Crane clear of the quay", photo.comments.get(0).content);

        android.view.View reports = ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).view;
        org.junit.Assert.assertTrue(reports.isShown() && reports.isEnabled());
        tap(reports);
        android.view.View rows = home.findViewById(R.id.rv_work_group_pic);
        waitFor(() -> ServerSession.shows(home, "User 0022") && ServerSession.find(rows, "User 0022") != null && ServerSession.find(rows, "User 0021") == null);
    }
}
