package com.calvelin.xcamera.ui.workspace;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.puzzle.PuzzleEditFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumFilterFragment;
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity;
import com.calvelin.xcamera.ui.workspace.album.AlbumMemberFragment;
import com.calvelin.xcamera.ui.workspace.album.CreateAlbumFragment;
import com.calvelin.xcamera.ui.workspace.album.SelfAlbumListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServerStandIn;
import server.ServerState;

/**
 * The team album's folders, favourites, comments, a member's photos, the photo board, the puzzle
 * picker's team photos and shake to invite, each from the team home as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAlbumFoldersTest {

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

    /** A group with a member, each of whom synced a photo a minute ago; the phone's user is logged in on the team home. */
    private ServerState.Group crew(String user) {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Pier crew", "13800000062");
        long now = System.currentTimeMillis() / 1000;
        server.state.photoSyncedBy(group, "13800000062", now - 60, "crane.jpg").url = "http://localhost:8931/files/crane.jpg";
        server.state.photoSyncedBy(group, "13800000061", now - 50, "gate.jpg").url = "http://localhost:8931/files/gate.jpg";
        return group;
    }

    private WorkGroupActivity teamHome(String phone) {
        return Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
    }

    /** The workspace's photo folders. */
    private AlbumMainActivity folders(WorkGroupActivity home) {
        tap(home.findViewById(R.id.layout_track));
        tapText(home, home.getString(R.string.team_classify));
        AlbumMainActivity album = Robolectric.buildActivity(AlbumMainActivity.class, next(home)).setup().get();
        waitFor(() -> ServerSession.shows(album, "拍摄人"));
        return album;
    }

    @Test
    public void aFolderMadeFromAMembersPhotosListsThem() {
        ServerState.Group group = crew("13800000061");
        AlbumMainActivity album = folders(teamHome("13800000061"));

        tapText(album, album.getString(R.string.album_create));
        CreateAlbumFragment create = shown(album, CreateAlbumFragment.class);
        tapIn(create.requireView().findViewById(R.id.nameEditCl));
        PuzzleEditFragment name = (PuzzleEditFragment) create.getChildFragmentManager().findFragmentByTag("PuzzleEditFragment");
        ((EditText) name.requireView().findViewById(R.id.contentEt)).setText("Crane shots");
        tapIn(name.requireView().findViewById(R.id.finishTv));
        tapIn(create.requireView().findViewById(R.id.addCl));

        // Its photos: those the member took.
        AlbumFilterFragment filter = shown(album, AlbumFilterFragment.class);
        tapIn(filter.requireView().findViewById(R.id.shooterCl));
        AlbumMemberFragment members = shown(album, AlbumMemberFragment.class);
        waitFor(() -> ServerSession.find(members.requireView(), "User 0062") != null);
        tapIn(parentWithClick(ServerSession.find(members.requireView(), "User 0062")));
        tapIn(members.requireView().findViewById(R.id.atvAlbumComplete));
        tapIn(filter.requireView().findViewById(R.id.addBtn));

        waitFor(() -> group.albums.size() == 1);
        SelfAlbumListFragment folder = shown(album, SelfAlbumListFragment.class);
        waitFor(() -> ServerSession.find(folder.requireView(), "1张") != null);
        assertEquals("Crane shots", group.albums.values().iterator().next().name);
    }

    /** The fragment of the class that the screen shows on top, once it is there. */
    static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Taps a view that a user can tap: shown, enabled and clickable. */
    static void tapIn(View view) {
        assertTrue(view + " shown", view.isShown());
        assertTrue(view + " enabled", view.isEnabled() && view.isClickable());
        tap(view);
    }

    static View parentWithClick(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
