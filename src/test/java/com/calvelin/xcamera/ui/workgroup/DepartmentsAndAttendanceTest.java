package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.tapText;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.TodayApplication;
import xhey.com.common.utils.AppFileDirs;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.monthly.AttendanceDetailActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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

    @Test
    public void theAttendanceIsExportedToASpreadsheet() throws Exception {
        server.state.photoSyncedBy(server.state.groupMadeBy("13800000081", "Quarry crew", "13800000082"), "13800000082", System.currentTimeMillis() / 1000, "shift.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AttendanceActivity statistics = openStatistics("13800000081");
        tap(statistics.findViewById(R.id.nav_statement));
        View export = statistics.findViewById(R.id.atvExportData);
        waitFor(() -> export.getAlpha() == 1f);
        tap(export);
        File[] files = new File[1];
        waitFor(() -> (files[0] = first(new File(AppFileDirs.getInstance().getExportDir()).listFiles())) != null && files[0].length() > 0);
        StringBuilder sheet = new StringBuilder();
        try (ZipFile zip = new ZipFile(files[0])) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) sheet.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(sheet.toString(), sheet.indexOf("User 0082") >= 0 && sheet.indexOf(LocalDate.now().toString()) >= 0);
    }

    @Test
    public void aMembersDayIsRecounted() {
        ServerState.Group group = server.state.groupMadeBy("13800000091", "Depot crew", "13800000092");
        server.state.photoSyncedBy(group, "13800000092", System.currentTimeMillis() / 1000, "first.jpg");
        AttendanceActivity statistics = openStatistics("13800000091");
        tapText(statistics, "User 0092");
        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class, next(statistics)).setup().get();
        waitFor(() -> ServerSession.shows(detail, "1\u5f20"));
        // A second photo of the day reaches the group from the member's other phone; the admin recounts the day.
        server.state.photoSyncedBy(group, "13800000092", System.currentTimeMillis() / 1000, "second.jpg");
        tap(detail.findViewById(R.id.atvRefreshCheckin));
        confirm(detail);
        waitFor(() -> ServerSession.shows(detail, "2\u5f20"));
    }

    /** The group's member with this phone. */
    private ServerState.Member member(ServerState.Group group, String mobile) {
        for (ServerState.Member member : group.members.values()) if (server.state.user(member.userId).mobile.equals(mobile)) return member;
        throw new AssertionError(mobile);
    }

    /** The team home's attendance statistics, from its workspace, for the user who logs in. */
    private AttendanceActivity openStatistics(String phone) {
        WorkGroupActivity home = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.logInFromPreview(server, phone)).setup().get();
        tap(home.findViewById(R.id.layout_track));
        tapText(home, TextUtils.isEmpty(WorkGroupActivity.checkInStatisticsSpace) ? home.getString(R.string.work_space_check_title) : WorkGroupActivity.checkInStatisticsSpace);
        return Robolectric.buildActivity(AttendanceActivity.class, next(home)).setup().get();
    }

    private static File first(File[] files) {
        return files == null || files.length == 0 ? null : files[0];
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

    /** Confirms the dialog the screen shows. */
    private static void confirm(FragmentActivity screen) {
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        Dialog dialog = ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
        tap(dialog.findViewById(xhey.com.share.R.id.confirm));
    }
}
