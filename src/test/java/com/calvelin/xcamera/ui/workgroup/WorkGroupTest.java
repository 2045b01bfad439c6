package com.calvelin.xcamera.ui.workgroup;

import static com.calvelin.xcamera.ServerSession.idle;
import static com.calvelin.xcamera.ServerSession.next;
import static com.calvelin.xcamera.ServerSession.tap;
import static com.calvelin.xcamera.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.ServerSession;
import com.calvelin.xcamera.binding.WorkGroupNameBinding;
import com.calvelin.xcamera.binding.WorkgroupBinding2;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity;
import com.calvelin.xcamera.ui.workspace.Industrytype.IndustryTypesActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog;
import com.calvelin.xcamera.ui.workspace.department.org.ListOrgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.AppServerStandIn;
import server.ServerState;

/** A work group made with an industry and a name, joined by a second user by its number, a member invited; members and a department show; the maker's preview counts the group, as does the camera a member with a team logs in from. */
@RunWith(RobolectricTestRunner.class)
public class WorkGroupTest {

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
    public void aGroupIsMadeJoinedAndFilled() {
        Intent entry = ServerSession.logInFromPreview(server, "13800000001");
        assertEquals(JoinOrCreateEntryActivity.class.getName(), entry.getComponent().getClassName());
        ServerState.Group group = makeGroup(entry, "Riverside crew");
        assertEquals("Riverside crew", group.name);
        assertEquals("2", group.industryCode);

        // The team home, from the preview's team button: the members tab invites a member by number.
        Intent home = ServerSession.teamButton();
        assertEquals(WorkGroupActivity.class.getName(), home.getComponent().getClassName());
        WorkGroupActivity homePage = Robolectric.buildActivity(WorkGroupActivity.class, home).setup().get();
        idle();
        while (shadowOf(homePage).getNextStartedActivity() != null) ; // the add-members page the new group opened, passed over
        tap(homePage.findViewById(R.id.layout_attendance));
        waitFor(() -> ServerSession.shows(homePage, "User 0001"));
        tap(homePage.findViewById(R.id.rlInviteMember));
        InviteEntryListActivity invite = Robolectric.buildActivity(InviteEntryListActivity.class, next(homePage)).setup().get();
        // The page asks the stand-in for the user's role as it opens; the user taps once it is in.
        waitFor(() -> (int) held(invite, "memberRole") != -1);
        tap(invite.findViewById(R.id.phoneNameTv));
        android.view.View sheet = invite.getSupportFragmentManager().getFragments().get(0).requireView();
        ((EditText) sheet.findViewById(R.id.nameEt)).setText("Li Wei");
        ((EditText) sheet.findViewById(R.id.phoneEt)).setText("13800000003");
        tap(sheet.findViewById(R.id.addBtn));
        waitFor(() -> group.members.size() == 2);

        // A department, from the members tab's department management: its first visit offers to add one.
        invite.finish();
        tap(homePage.findViewById(R.id.departManage));
        Robolectric.buildActivity(ListOrgActivity.class, next(homePage)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseAddDialog);
        BaseAddDialog add = (BaseAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.depart_edit)).setText("Site team");
        tap(add.findViewById(R.id.add));
        waitFor(() -> group.departments.size() == 1);

        // A second user, on another phone, joins by the group's number.
        WorkGroupManager.getInstance().exitWorkGroup();
        Intent entry2 = ServerSession.logInFromPreview(server, "13800000002");
        JoinOrCreateEntryActivity entryPage2 = Robolectric.buildActivity(JoinOrCreateEntryActivity.class, entry2).setup().get();
        tap(((WorkgroupBinding2) DataBindingUtil.findBinding(entryPage2.findViewById(R.id.title_bar))).headerLayout);
        JoinWorkGroupActivity join = Robolectric.buildActivity(JoinWorkGroupActivity.class, next(entryPage2)).setup().get();
        tap(join.findViewById(R.id.clGroupSearchNum));
        ((EditText) join.findViewById(R.id.aetSearchName)).setText(group.inviteId);
        tap(join.findViewById(R.id.atvSearch));
        waitFor(() -> ServerSession.shows(join, "Riverside crew"));
        tap(join.findViewById(R.id.tvJoin));
        waitFor(() -> group.members.size() == 3);

        // Their team home's members tab shows the department and everyone in the group.
        while (shadowOf(join).getNextStartedActivity() != null) ; // the pages the join opened, passed over
        WorkGroupActivity homePage2 = Robolectric.buildActivity(WorkGroupActivity.class, ServerSession.teamButton()).setup().get();
        tap(homePage2.findViewById(R.id.layout_attendance));
        waitFor(() -> ServerSession.shows(homePage2, "Site team"));
        for (String name : new String[]{"User 0001", "Li Wei", "User 0002"}) {
            assertTrue(name, ServerSession.shows(homePage2, name));
        }
    }

    /** The maker of a group, on the camera opened again, sees the count of teams the shots sync to, not the login label. */
    @Test
    public void theMakerOfAGroupSeesTheSyncCountOnTheReopenedPreview() {
        makeGroup(ServerSession.logInFromPreview(server, "13800000004"), "Harbour crew");
        ServerSession.preview.finish();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TextView label = preview.findViewById(R.id.syncPicTv);
        waitFor(() -> "Photos syncing to 1 teams".contentEquals(label.getText()));
    }

    /** A user with a team logs in from the camera; the team opens, and back on the same camera the label counts the team, not "Log in". */
    @Test
    public void aUserWithATeamLoggedInFromTheCameraSeesTheSyncCountOnIt() {
        server.state.groupMadeBy("13800000005", "Dock crew");
        Intent team = ServerSession.logInFromPreview(server, "13800000005");
        Robolectric.buildActivity(WorkGroupActivity.class, team).setup().get().finish();
        TextView label = ServerSession.preview.findViewById(R.id.syncPicTv);
        waitFor(() -> "Photos syncing to 1 teams".contentEquals(label.getText()));
    }

    /** The user, on the join-or-create page the login opened, makes a group with an industry and the name. */
    private ServerState.Group makeGroup(Intent entry, String name) {
        JoinOrCreateEntryActivity entryPage = Robolectric.buildActivity(JoinOrCreateEntryActivity.class, entry).setup().get();
        WorkgroupBinding2 entryViews = DataBindingUtil.findBinding(entryPage.findViewById(R.id.title_bar));
        tap(entryViews.contentLayout);

        JoinOrCreateWorkGroupActivity create = Robolectric.buildActivity(JoinOrCreateWorkGroupActivity.class, next(entryPage)).setup().get();
        WorkGroupNameBinding createViews = DataBindingUtil.findBinding(create.findViewById(R.id.llGroupName));
        // The page asks the stand-in for the industries as it opens; the user picks once they are in.
        waitFor(() -> held(create, "industryTypeData") != null);
        tap(createViews.llSection);
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        waitFor(() -> pick != null);
        IndustryTypesActivity industries = Robolectric.buildActivity(IndustryTypesActivity.class, pick.intent).setup().get();
        ServerSession.tapText(industries, "Property management");
        shadowOf(create).receiveResult(pick.intent, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        assertEquals("Property management", createViews.atvIndustryName.getText().toString());
        createViews.name.setText(name);
        tap(createViews.tvTitle);
        waitFor(() -> !PrefsStore.WorkGroupSettings.getGroupId().isEmpty());
        return server.state.group(PrefsStore.WorkGroupSettings.getGroupId());
    }

    /** What the page holds of the stand-in's answers (the industries for its picker, the user's role). */
    private static Object held(android.app.Activity page, String name) {
        try {
            java.lang.reflect.Field field = page.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
