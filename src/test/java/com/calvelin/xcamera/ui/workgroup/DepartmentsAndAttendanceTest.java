package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog;
import com.calvelin.xcamera.ui.workspace.department.org.AddMemberActivity;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;
import com.calvelin.xcamera.ui.workspace.department.search.SearchUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.AppServerStandIn;
import server.ServerState;

/**
 * The team's departments, attendance rules and exports, and deleting team photos, from the team
 * home: an admin fills and renames a department and finds its member; a member deletes their own
 * photo, which only an admin may do to another's.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentsAndAttendanceTest {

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
    public void aDepartmentIsFilledRenamedAndSearched() {
        ServerState.Group group = server.state.groupMadeBy("13800000051", "Harbour crew", "13800000052", "13800000053");
        Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000051")).setup();
        // The photos tab the team home opens on learns the user's role, which the members tab reads when made: the next visit shows it.
        waitFor(() -> TodayApplication.getApplicationModel().groupRole == 1);
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.teamButton()).setup().get();
        tap(home.findViewById(R.id.layout_attendance));
        assertTrue(home.findViewById(R.id.departManage).isShown());
        tap(home.findViewById(R.id.departManage));
        ActivityController<ListOrgActivity> orgPage = Robolectric.buildActivity(ListOrgActivity.class, next(home)).setup();
        ListOrgActivity org = orgPage.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseAddDialog);
        BaseAddDialog add = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.depart_edit)).setText("Crane crew");
        tap(add.findViewById(R.id.add));
        waitFor(() -> group.departments.size() == 1);
        ServerState.Department cranes = group.departments.values().iterator().next();

        // The department, opened, gets a member from the group's list.
        tapText(org, "Crane crew");
        waitFor(() -> "Crane crew".contentEquals(((TextView) org.findViewById(androidx.core.R.id.title)).getText()));
        tap(org.findViewById(R.id.add_member));
        AddMemberActivity picker = Robolectric.buildActivity(AddMemberActivity.class, next(org)).setup().get();
        tapText(picker, "User 0052");
        tap(picker.findViewById(R.id.ok));
        ServerState.Member member = member(group, "13800000052");
        waitFor(() -> member.departmentIds.contains(cranes.id));
        orgPage.pause().resume();
        waitFor(() -> ServerSession.shows(org, "User 0052"));
        assertFalse(ServerSession.shows(org, "User 0053"));

        // Renamed from its settings.
        tap(org.findViewById(R.id.depart_setting));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rename_depart));
        BaseAddDialog rename = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.depart_edit)).setText("Cranes");
        tap(rename.findViewById(R.id.add));
        waitFor(() -> "Cranes".equals(cranes.name));

        // The member search finds the member.
        tap(org.findViewById(R.id.search));
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next(org)).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("0052");
        waitFor(() -> ServerSession.shows(search, "User 0052"));
        assertFalse(ServerSession.shows(search, "User 0053"));
    }

    @Test
    public void aMemberDeletesTheirOwnPhotoFromTheFeed() {
        ServerState.Group group = server.state.groupMadeBy("13800000061", "Yard crew", "13800000062");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000062", System.currentTimeMillis() / 1000, "own.jpg");
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000062")).setup().get();
        WorkInfoPicPreviewActivity viewer = openPhoto(home, 0);
        View delete = viewer.findViewById(R.id.aiv_preview_del);
        assertTrue(delete.isShown() && delete.isEnabled());
        tap(delete);
        confirm(viewer);
        waitFor(() -> !group.photos.contains(photo));
        waitFor(viewer::isFinishing);
    }

    @Test
    public void onlyAnAdminDeletesAnothersPhoto() {
        ServerState.Group group = server.state.groupMadeBy("13800000071", "Dock crew", "13800000072", "13800000073");
        ServerState.Photo photo = server.state.photoSyncedBy(group, "13800000073", System.currentTimeMillis() / 1000, "theirs.jpg");
        // Another member's photo offers no delete.
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000072")).setup().get();
        assertFalse(openPhoto(home, 0).findViewById(R.id.aiv_preview_del).isShown());
        ServerSession.logOut();

        // The admin deletes it.
        WorkGroupActivity adminHome = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, "13800000071")).setup().get();
        WorkInfoPicPreviewActivity viewer = openPhoto(adminHome, 0);
        tap(viewer.findViewById(R.id.aiv_preview_del));
        confirm(viewer);
        waitFor(() -> !group.photos.contains(photo));
    }

    /** The group's member with this phone. */
    private ServerState.Member member(ServerState.Group group, String mobile) {
        for (ServerState.Member member : group.members.values()) if (server.state.user(member.userId).mobile.equals(mobile)) return member;
        throw new AssertionError(mobile);
    }

    /** The photo viewer that the feed's photo (in order on the team home's photos tab) opens. */
    private static WorkInfoPicPreviewActivity openPhoto(WorkGroupActivity home, int index) {
        tap(home.findViewById(R.id.layout_workgroup));
        List<View> photos = new ArrayList<>();
        waitFor(() -> {
            photos.clear();
            collect(home.getWindow().getDecorView(), R.id.acivPhoto, photos);
            return photos.size() > index;
        });
        tap(photos.get(index));
        ShadowActivity.IntentForResult opened = ServerSession.started(shadowOf(home), WorkInfoPicPreviewActivity.class);
        return Robolectric.buildActivity(WorkInfoPicPreviewActivity.class, opened.intent).setup().get();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Confirms the delete dialog the viewer shows. */
    private static void confirm(WorkInfoPicPreviewActivity viewer) {
        List<Fragment> shown = viewer.getSupportFragmentManager().getFragments();
        Dialog dialog = ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
        tap(dialog.findViewById(xhey.com.share.R.id.confirm));
    }
}
