package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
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

/** The team album: a member's photo of the day shows on the team home's photo tab, and the admin's comment on it shows. */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumTest {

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
    public void aMembersPhotoShowsAndTakesAComment() {
        ServerState.Group group = server.state.groupMadeBy("13800000021", "Quay crew", "13800000022");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000022", System.currentTimeMillis() / 1000, "quay.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000021")).setup().get();
        tap(home.findViewById(R.id.layout_workgroup));
        waitFor(() -> ServerSession.shows(home, "User 0022") && home.findViewById(R.id.atvCommentTip) != null);

        // A comment, written in the dialog the row's comment line opens and sent with the keyboard's send key.
        tap(home.findViewById(R.id.atvCommentTip));
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.commentEdit);
        input.setText("Crane clear of the quay");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ServerSession.shows(home, "Crane clear of the quay"));
        assertEquals("Crane clear of the quay", photo.comments.get(0).content);
    }
}
